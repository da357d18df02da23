/*
 * Shows a user's profile screen. It loads either the signed-in user or another user fetched by the
 * ID in the intent, fills the header labels, avatar and cover, and hosts two fragment pages under
 * a tab indicator. For another user it adds a report menu, a like toggle and a call button; the
 * button's label and action follow the MLDate record between the two users. Server work runs
 * through background queries and cloud functions, and their callbacks update the views and the
 * instance field status. Like changes are mirrored into MLContext, NewOnlineFragment.users and two
 * broadcasts so that other screens can refresh.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvolia.MLApplication;
import com.ralvolia.MLContext;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.config.AppSettings;
import com.ralvolia.model.MLDate;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserCount;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.LoveSkillFragment;
import com.ralvolia.ui.fragments.MyProfileFragment;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.ApplyChatView;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：个人资料
 */
@ContentView(R.layout.activity_user_profile)
public class UserProfile extends BaseActivity implements OnClickListener {

    /**
     * Set in onCreate to the activity being created, so it always points at the most recently
     * opened profile screen.
     */
    public static UserProfile userProfileInstance = null;
    /**
     * 根据服务器数据 是否需要指定更新头像 默认需要
     */
    public static boolean needUpdate = true;
    /**
     * 头像细节图集合
     */
    public static ArrayList<String> imgsPath = new ArrayList<String>();

    /**
     * Shared static list of cloud files. onCreate clears it each time a profile opens, so entries
     * from a previous profile do not carry over.
     */
    public static List<AVFile> mlAVFileList = new LinkedList<AVFile>();
    /**
     * Call state between the signed-in user and the shown user, kept by each UserProfile
     * instance. -1 means no MLDate record exists. 0 is the value the code treats
     * as a pending application. 1 and 2 let the call button open ChatActivity directly. It is set
     * by isDated, by the call-button flow, and by refreshApplyStatus and refreshCancleChatStatus.
     */
    public int status;

    @ViewInject(R.id.mainHeader)
    private HeaderLayout header;

    @ViewInject(R.id.imgAvatar)
    private ImageView imgAvatar;// 用户头像
    @ViewInject(R.id.tvName)
    private TextView tvName; // 用户名
    @ViewInject(R.id.tvUserAge)
    private TextView tvUserAge;// 用户年龄
    @ViewInject(R.id.tvStar)
    private TextView tvStar;// 用户星座
    @ViewInject(R.id.tvFrom)
    private TextView tvFrom;// 用户来自
    @ViewInject(R.id.tvGrade)
    private TextView tvGrade; // 用户等级
    @ViewInject(R.id.tvisActive)
    private TextView tvisActive;// 在线/离线标示
    @ViewInject(R.id.tvIsReCommanded)
    private TextView tvIsReCommanded;// 话费情况
    @ViewInject(R.id.imgBlur)
    private ImageView imgBlur;// 模糊背景图
    /**
     * Cover image for the page. applyBlur can use its drawing cache as the source bitmap that is
     * blurred into imgBlur.
     */
    @ViewInject(R.id.imgBgPicProfile)
    private ImageView imgBgPicProfile;

    // 用户喜欢
    @ViewInject(R.id.tvLikeCount)
    private TextView tvLikeCount;
    /**
     * Row holding the like and call controls. It is hidden for the own profile; for another user
     * it becomes visible once the call state is known.
     */
    @ViewInject(R.id.llOtherView)
    private LinearLayout llOtherView;
    // 喜欢
    @ViewInject(R.id.llLike)
    private LinearLayout llLike;
    @ViewInject(R.id.linCall)
    private LinearLayout linCall;
    /**
     * Label of the call button. It switches between the apply text and the call text as status
     * changes.
     */
    @ViewInject(R.id.tvAfter)
    private TextView tvAfter;
    /**
     * Text of the like count. getUserLikeCount, initView and both like callbacks overwrite it
     * before it is shown in tvLikeCount.
     */
    private String likeCount;
    /**
     * Declared as a TextView, but only its background drawable is changed, to show the liked or
     * unliked state.
     */
    @ViewInject(R.id.ivIsLiked)
    private TextView ivIsLiked;
    /**
     * Public static, so the same dialog reference can be reached outside this class. The apply
     * branch in onClick replaces it with a new dialog.
     */
    public static LoadingDialog loading;

    /**
     * Computed in initView from the locally stored like ID. onClick reads the stored ID again
     * instead of this field.
     */
    private boolean isLiked;

    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Its length sets the pager's page count, so it must stay in step with the fragments added in
     * initPaperView.
     */
    private String[] mTitles = new String[]{"个人资料", "恋爱技能"};

    private List<Fragment> listViews;
    private FragmentPagerAdapter mAdapter;

    /**
     * Starts as an empty MLUser. It is replaced by the fetched user or by the cached current user,
     * and every view update reads it.
     */
    private MLUser mlUser = new MLUser();
    private MLVoice mlVoice = new MLVoice();
    /**
     * ID of the shown user. After onCreate it is never null, because a missing extra falls back to
     * the signed-in user's ID.
     */
    String userId;
    MLReportRecord mlReportRecord;
    /**
     * Non-null when the shown user is in the application's contact list; in that case the call
     * button opens the chat at once.
     */
    User contectUser;
    /**
     * Read from the launching intent's "position" extra.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field from the layout named by @ContentView. It must run before
        // any of those fields is read by the header setup or the callbacks below.
        ViewUtils.inject(this);
        userProfileInstance = UserProfile.this;
        AVAnalytics.onEvent(this, "个人资料页访问");
        setHeaderFunction();
        // The dialog is created with one message and then switched to the loading text. Because
        // the field is static, code outside this class can dismiss it too; here only the failed
        // user fetch dismisses it.
        loading = UiUtils.createLoadingDialog(this, "提交中..");
        loading.setMessage("加载中");
        loading.show();
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mIndicator.setTitles(mTitles);
        if (mlAVFileList != null) {
            mlAVFileList.clear();
        }
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        position = intent.getStringExtra("position");
        // Without a userId extra the screen shows the signed-in user's own profile.
        if (userId == null) {
            userId = UserHelper.getCurrentUserId();
        }
        // Forces initView to load the avatar once for this screen, even if an earlier profile had
        // already cleared the static flag.
        needUpdate = true;
        // Another user's profile: the row is fetched from the _User class first, so pages and
        // views are built only in the callback. Until then mlUser is the empty instance from field
        // initialisation.
        if (!userId.equals(UserHelper.getCurrentUserId())) {
            AVQuery<MLUser> query = new AVQuery<MLUser>("_User");
            query.getInBackground(userId, new GetCallback<MLUser>() {

                @Override
                public void done(MLUser user, AVException avException) {
                    if (avException == null) {
                        mlUser = user;
                        // Pages are created before initView, and both read the fetched mlUser.
                        initPaperView();
                        initView(true);
                    } else {
                        // On a failed fetch only the loading dialog is closed; no pages or user
                        // data are shown.
                        loading.dismiss();
                    }
                }
            });
            // The report button is set up right away, before the fetch finishes; complain reads
            // mlUser only when an item is picked.
            setHeaderRightComplain();
        } else {
            // Own profile: the cached current user is used directly, so no request is made, and
            // initView(false) hides the like and call row.
            mlUser = UserHelper.getCurrentUser();
            initPaperView();
            initView(false);
            setHeaderRightFunction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the own profile is refreshed on return, picking up changes to the cached current
        // user, for example after the edit screen started from the header. On the first start this
        // repeats the initView(false) call from onCreate. The avatar is reloaded only if
        // needUpdate has been set to true again.
        if (userId.equals(UserHelper.getCurrentUserId())) {
            mlUser = UserHelper.getCurrentUser();
            initView(false);
        }

    }

    public String getCurUserId() {
        // Returns the shown user's object ID. Before the background fetch in onCreate completes,
        // it reads the empty MLUser from field initialisation.
        return mlUser.getObjectId();
    }

    public void setHeaderFunction() {
        // Looks the header up again even though ViewUtils.inject already filled it. The
        // transparent style and empty texts are the base that setHeaderRightFunction or
        // setHeaderRightComplain then extends.
        header = (HeaderLayout) findViewById(R.id.mainHeader);
        header.init(HeaderLayout.HeaderStyle.IMG_TITLE_TEXT);
        header.setMiddleText("");
        header.setTransparentBackground();
        header.setRightText("");
        header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
            @Override
            public void onClick() {
                // The left header area closes the profile and returns to the previous screen.
                finish();
            }
        });
    }

    /**
     * 自己信息的编辑
     */
    public void setHeaderRightFunction() {
        header.setRightText("编辑");
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {
                Intent intent = new Intent(UserProfile.this,
                        UserProfileEdit.class);
                // The edit screen receives the static imgsPath list as a string-array extra, so it
                // sees whatever the list holds at tap time.
                intent.putStringArrayListExtra("imgsPath", imgsPath);
                startActivity(intent);
            }
        });
    }

    /**
     * 他人信息的举报
     */
    public void setHeaderRightComplain() {
        // Set only for another user's profile. The right header area opens a sheet of four report
        // reasons.
        header.setRightText("举报");
        header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

            @Override
            public void onClick() {
                // Each of the four sheet items passes its own visible label to complain, so the
                // remark stored on the server is that item's text.
                new ActionSheetDialog(UserProfile.this).builder()
                        .setTitle("举报类型").setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("垃圾广告", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        complain("垃圾广告");

                                    }
                                })
                        .addSheetItem("色情欺诈",
                                ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        complain("色情欺诈");
                                    }
                                })
                        .addSheetItem("骚扰谩骂",
                                ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        complain("骚扰谩骂");
                                    }
                                })
                        .addSheetItem("政治敏感",
                                ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        complain("政治敏感");
                                    }
                                }).show();

            }
        });
    }

    private void complain(final String type) {
        // Looks up an existing report made by the signed-in user about the shown user.
        AVQuery<MLReportRecord> query = new AVQuery<MLReportRecord>(
                "MLReportRecord");
        query.whereEqualTo("reportee", mlUser);
        query.whereEqualTo("reporter", UserHelper.getCurrentUser());
        query.findInBackground(new FindCallback<MLReportRecord>() {
            @Override
            public void done(List<MLReportRecord> list,
                             com.avos.avoscloud.AVException e) {
                if (e == null) {
                    // The first match is reused, so a second report from the same person
                    // overwrites the earlier remark and resets its status to 0 instead of adding a
                    // row. With no match a new record is built.
                    if (list.size() > 0) {
                        mlReportRecord = list.get(0);
                    } else {
                        mlReportRecord = new MLReportRecord();
                    }
                    mlReportRecord.setRemark(type);
                    mlReportRecord.setReporter(UserHelper.getCurrentUser());
                    mlReportRecord.setReportee(mlUser);
                    mlReportRecord
                            .setStatus(0);
                    // The reportUser cloud function is called only after the record is saved. A
                    // failure at any of the three steps shows the same network-error toast and
                    // stops the chain.
                    mlReportRecord.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(AVException error) {
                            if (error == null) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                // This local userId shadows the field of the same name; both hold
                                // the shown user's ID here.
                                final String userId = mlUser.getObjectId();
                                params.put("userId", userId);
                                AVCloud.callFunctionInBackground("reportUser",
                                        params, new FunctionCallback<Object>() {

                                            @Override
                                            public void done(Object result,
                                                             AVException e) {
                                                if (e == null) {// 服务器成功返回给发送方
                                                    UiUtils.showToast(
                                                            UserProfile.this,
                                                            "举报成功");

                                                    // The confirmation system message and the analytics
                                                    // event are sent only after the cloud report call
                                                    // succeeds.
                                                    sendComplainSucceed();
                                                    AVAnalytics.onEvent(
                                                            UserProfile.this,
                                                            "举报");
                                                } else {
                                                    UiUtils.showToast(
                                                            UserProfile.this,
                                                            "网络错误，请稍后重试");
                                                }

                                            }
                                        });
                            } else {
                                UiUtils.showToast(UserProfile.this, "网络错误，请稍后重试");
                            }
                        }
                    });

                } else {
                    UiUtils.showToast(UserProfile.this, "网络错误，请稍后重试");
                }

            }
        });

    }

    private void sendComplainSucceed() {
        // Asks the sendSysMsg cloud function to send a message of type 3 to the signed-in user,
        // who made the report. The pending system-message flag in AppSettings is cleared only on
        // success; errors are ignored without a toast.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("touserId", UserHelper.getCurrentUserId());
        params.put("type", 3);
        AVCloud.callFunctionInBackground("sendSysMsg", params,
                new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, AVException e) {
                        if (e == null) {
                            AppSettings cm = AppSettings
                                    .getInstance(UserProfile.this);
                            cm.setSysMsgPending(false);
                        }
                    }
                });

    }

    /**
     * 获取用户被喜欢的次数
     */
    private void getUserLikeCount() {
        // Reads the like count from the first MLUserCount row for the shown user, or "0" when
        // there is none. On a query error likeCount keeps its old value. The pages and views are
        // rebuilt in every case. initView(true) then sets likeCount again from
        // mlUser.getLikeCount() before it is displayed.
        AVQuery<MLUserCount> queryCount = new AVQuery<MLUserCount>(
                "MLUserCount");
        queryCount.whereEqualTo("user", mlUser);
        queryCount.findInBackground(new FindCallback<MLUserCount>() {
            @Override
            public void done(List<MLUserCount> list, AVException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        likeCount = String.valueOf(list.get(0).getLikeCount());
                    } else {
                        likeCount = "0";
                    }
                }
                initPaperView();
                initView(true);

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView(boolean isOther) {
        // Fills the labels from mlUser. isOther chooses between hiding the like and call row for
        // the own profile and setting it up for another user. The method is called again on resume
        // and after count queries, so most steps set both text and visibility instead of relying
        // on the layout defaults.
        tvName.setText(mlUser.getNickname());

        // The age label is hidden when the string form of the age is empty; otherwise that string
        // is shown.
        if (StringUtils.isEmpty(String.valueOf(mlUser.getAgeFromBirthday()))) {
            tvUserAge.setVisibility(View.GONE);
        } else {
            tvUserAge.setText(String.valueOf(mlUser.getAgeFromBirthday()));
            tvUserAge.setVisibility(View.VISIBLE);
        }
        // Gender 1 gets the blue background and gender 2 the red one. Any other value leaves
        // whatever background the view already has.
        if (mlUser.getGender() == 1) {
            tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
        } else if (mlUser.getGender() == 2) {
            tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
        }
        if (StringUtils.isEmpty(mlUser.getConstellation())) {
            tvStar.setVisibility(View.GONE);
        } else {
            tvStar.setText(mlUser.getConstellation());
            tvStar.setVisibility(View.VISIBLE);
        }
        // The city is preferred and the province is the fallback; the label is hidden when both
        // are empty. For example, an empty city with a non-empty province shows the province.
        String location = mlUser.getLocationCity();
        if (StringUtils.isEmpty(location)) {
            location = mlUser.getLocationProvince();
        }
        tvFrom.setText(location);
        tvFrom.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(location)) {
            tvFrom.setVisibility(View.GONE);
        }
        // Only type 1 users show their price followed by the per-minute unit; for all other types
        // the label is hidden.
        if (mlUser.getType() == 1) {
            tvIsReCommanded.setVisibility(View.VISIBLE);
            tvIsReCommanded
                    .setText(String.valueOf(mlUser.getPrice()) + "元/分钟");
        } else {
            tvIsReCommanded.setVisibility(View.GONE);
        }
        tvGrade.setText("lv" + String.valueOf(mlUser.getLevel()));

        // The avatar is loaded only while the static flag is set, and the flag is cleared right
        // after. Later calls, such as the one from onResume, skip the avatar.
        if (needUpdate) {
            String avatar = mlUser.getAvatarUrl();

            if (!StringUtils.isEmpty(avatar)) {
                UserHelper.displayAvatar(avatar, imgAvatar);
            }
            needUpdate = false;
        }
        /** 设置顶部背景 */
        String backgroundUrl = mlUser.getBackgroundUrl();
        // When a background URL exists, the cover is loaded from the background file's URL;
        // otherwise the bundled default cover image is shown.
        if (!StringUtils.isEmpty(backgroundUrl)) {
            UserHelper.displayCover(mlUser.getBackground().getUrl(),
                    imgBgPicProfile);
        } else {
            UserHelper.displayDrawableImage(R.drawable.img_user_info_bg,
                    imgBgPicProfile);
        }
        // Own profile: the whole row of like and call controls is hidden, and no click listeners
        // are attached.
        if (!isOther) {
            // 隐藏关注、礼物、按钮
            llOtherView.setVisibility(View.GONE);
        } else {
            // A user found in the application's contact list by object ID counts as a friend. The
            // button reads as a call and the row is shown at once. Otherwise isDated sets the
            // label and shows the row only after its query succeeds.
            contectUser = MLApplication.getInstance().getContactList().get(mlUser.getObjectId());
            if (contectUser != null) {// 是好友
                tvAfter.setText("打电话");
                llOtherView.setVisibility(View.VISIBLE);
            } else {
                isDated();
            }
            llLike.setOnClickListener(this);
            linCall.setOnClickListener(this);
            // The liked state comes from the locally stored like ID, where 0 means not liked, not
            // from a server query.
            isLiked = MLContext.getUserLikeID(mlUser.getObjectId()) != 0;
            if (isLiked) {
                setLikeSb();
            } else {
                setCancleLikeSb();
            }
            // The shown count is mlUser's own like count, which replaces any value
            // getUserLikeCount stored just before.
            likeCount = mlUser.getLikeCount() + "";
            tvLikeCount.setText(likeCount);
        }

    }

    /**
     * 是否约会了此人
     */
    private void isDated() {
        // Builds an OR of both directions: the shown user as receiver with the signed-in user as
        // sponsor, and the reverse. A record is therefore found whoever applied.
        AVQuery<MLDate> datequery1 = new AVQuery<MLDate>("MLDate");
        datequery1.whereEqualTo("user", mlUser);
        datequery1.whereEqualTo("sponsor", UserHelper.getCurrentUser());
        AVQuery<MLDate> datequery2 = new AVQuery<MLDate>("MLDate");
        datequery2.whereEqualTo("user", UserHelper.getCurrentUser());
        datequery2.whereEqualTo("sponsor", mlUser);
        List<AVQuery<MLDate>> queries = new ArrayList<AVQuery<MLDate>>();
        queries.add(datequery1);
        queries.add(datequery2);
        AVQuery<MLDate> mainQuery = AVQuery.or(queries);
        // include("user") returns the user pointer filled in, so its object ID can be compared in
        // the callback.
        mainQuery.include("user");
        mainQuery.findInBackground(new FindCallback<MLDate>() {
            @Override
            public void done(final List<MLDate> dates, AVException e) {
                if (e == null) {
                    if (dates.size() != 0) {
                        // Only the first matching record counts. If the pair has several records,
                        // the others are ignored.
                        status = dates.get(0).getStatus();
                        // The accept prompt appears only when the signed-in user is the record's
                        // user, the one applied to, and the status is still 0. A pending record
                        // sponsored by the signed-in user shows no prompt and keeps the apply
                        // label.
                        if (dates.get(0).getUser().getObjectId().equals(UserHelper.getCurrentUserId()) && status == 0) {// 我是被申请人
                            MyAlertDialog dialog = new MyAlertDialog(UserProfile.this)
                                    .builder()
                                    .setTitle("温馨提示")
                                    .setMsg("对方已经申请了你，是否立即同意？")
                                    .setNegativeButton("取消",
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    // Cancelling only closes the dialog; status stays 0
                                                    // and the label reads as apply.
                                                    return;

                                                }
                                            });
                            dialog.setPositiveButton("确定",
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(
                                                View v) {
                                            final MLUser cunrrentUser = UserHelper
                                                    .getCurrentUser();
                                            final String toUserId = mlUser.getObjectId();
                                            // 调用云函数--申请和通知

                                            Map<String, Object> params = new HashMap<String, Object>();
                                            // The cloud call carries who accepted (fromuserId,
                                            // nick), whom to notify (touserId) and the accept
                                            // action string. The chat message and the status
                                            // update happen only if the call succeeds.
                                            params.put("touserId", toUserId);
                                            params.put("fromuserId",
                                                    cunrrentUser.getObjectId());
                                            params.put("nick",
                                                    cunrrentUser
                                                            .getNickname());
                                            params.put("actions",
                                                    "com.ralvolia.CHAT_APPLY_ACCEPT");
                                            AVCloud.callFunctionInBackground(
                                                    "sendChatAgreeMsg",
                                                    params,
                                                    new FunctionCallback<Object>() {

                                                        @Override
                                                        public void done(
                                                                Object result,
                                                                AVException e) {
                                                            if (e == null) {// 服务器成功返回给发送方
                                                                // The shown user is stored through the contact
                                                                // manager before the chat message is created.
                                                                MolianContactManager
                                                                        .getInstance()
                                                                        .saveStranger(
                                                                                mlUser,
                                                                                toUserId);

                                                                // The conversation is looked up by the signed-in
                                                                // user's own ID, while the message receipt is the
                                                                // shown user's ID.
                                                                EMConversation conversation = EMChatManager
                                                                        .getInstance()
                                                                        .getConversation(
                                                                                cunrrentUser
                                                                                        .getObjectId());
                                                                EMMessage message = EMMessage
                                                                        .createSendMessage(EMMessage.Type.TXT);

                                                                String content = "我已经同意了你的通话申请,等你电话哦。";

                                                                TextMessageBody txtBody = new TextMessageBody(
                                                                        content);
                                                                // 设置消息body
                                                                message.addBody(txtBody);
                                                                // 设置接收人
                                                                message.setReceipt(mlUser.getObjectId());
                                                                // 把messgage加到conversation中
                                                                conversation.addMessage(message);
                                                                // 发送消息
                                                                EMChatManager
                                                                        .getInstance()
                                                                        .sendMessage(
                                                                                message,
                                                                                new EMCallBack() {

                                                                                    @Override
                                                                                    public void onSuccess() {
                                                                                        // Chooses the saved status. A type 1 shown user
                                                                                        // gives 2; otherwise a type 1 signed-in user gives
                                                                                        // 1; otherwise 2. For example, two users of type 0
                                                                                        // get 2, and a type 1 signed-in user accepting a
                                                                                        // type 0 user gets 1. Both values let the call
                                                                                        // button open the chat directly.
                                                                                        if (mlUser.getType() == 1) {
                                                                                            dates.get(0)
                                                                                                    .setStatus(2);
                                                                                        } else if (cunrrentUser
                                                                                                .getType() == 1) {
                                                                                            dates.get(0)
                                                                                                    .setStatus(1);
                                                                                        } else {
                                                                                            dates.get(0)
                                                                                                    .setStatus(2);
                                                                                        }
                                                                                        dates.get(0)
                                                                                                .saveInBackground(
                                                                                                        new SaveCallback() {
                                                                                                            @Override
                                                                                                            public void done(
                                                                                                                    AVException e) {
                                                                                                                if (e == null) {
                                                                                                                    UiUtils.showToast(
                                                                                                                            UserProfile.this,
                                                                                                                            "已同意");
                                                                                                                    // Sets the local status to 1 and the call label even
                                                                                                                    // when 2 was saved. Both values lead to the same
                                                                                                                    // branch in onClick.
                                                                                                                    refreshApplyStatus();
                                                                                                                } else {
                                                                                                                    UiUtils.showToast(
                                                                                                                            UserProfile.this,
                                                                                                                            "发送失败");
                                                                                                                }
                                                                                                            }
                                                                                                        });

                                                                                    }

                                                                                    @Override
                                                                                    public void onProgress(
                                                                                            int progress,
                                                                                            String info) {
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(
                                                                                            int code,
                                                                                            String error) {
                                                                                    }
                                                                                });
                                                            } else {
                                                                UiUtils.showToast(
                                                                        UserProfile.this,
                                                                        "发送失败");
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                            dialog.show();
                        }
                    } else {
                        status = -1;
                    }
                    // This runs right after the dialog is shown, before any answer, so a pending
                    // record still reads as apply until refreshApplyStatus runs after acceptance.
                    // Any status other than 0 or -1 reads as call.
                    if (status == 0 ||
                            status == -1) {
                        tvAfter.setText("申请通话");
                    } else {
                        tvAfter.setText("打电话");
                    }
                    llOtherView.setVisibility(View.VISIBLE);
                } else {
                    // On a query failure status keeps its previous value, and the row is not made
                    // visible here.
                    UiUtils.showToast(UserProfile.this, "加载失败，请检查网络");
                }

            }
        });

    }

    /**
     * 初始化paperView
     */
    private void initPaperView() {
        // Wires indicator taps to the pager and page changes back to the indicator, so both stay
        // on the same page whichever one the user touches.
        mIndicator.setOnTextClickListener(new SimpleViewPagerIndicator.onTextClickListener() {

            @Override
            public void onTextClick(View view, int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        // Each call builds new fragment instances and a new adapter, replacing those from any
        // earlier call such as the one in getUserLikeCount.
        listViews = new ArrayList<Fragment>();
        listViews.add(new MyProfileFragment());
        listViews.add(new LoveSkillFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from mTitles while the items come from listViews. Both hold two
                // entries, and they must grow together or getItem would index past the list.
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return listViews.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                mIndicator.selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void applyBlur(final boolean isOnLineBg) {
        // Defers the work to the next pre-draw pass, when the views have been laid out and
        // measured. The listener removes itself first, so the blur runs once per applyBlur call.
        imgBgPicProfile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imgBgPicProfile.getViewTreeObserver().removeOnPreDrawListener(this);
                imgBgPicProfile.buildDrawingCache();

                Bitmap bmp;
                // With isOnLineBg, the remote background file is loaded synchronously through
                // ImageLoader inside the draw callback. Otherwise the cover view's drawing cache
                // is the source.
                if (isOnLineBg) {
                    bmp = ImageLoader.getInstance().loadImageSync(mlUser.getBackground().getUrl());
                } else {
                    bmp = imgBgPicProfile.getDrawingCache();
                }
                blur(bmp, imgBlur);
                // Returning true lets the pending frame draw normally.
                return true;
            }
        });
    }

    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();//记录时间
        float scaleFactor = 1;
        float radius = 20;
        // The overlay has the target view's measured size divided by scaleFactor. At factor 1, a
        // 1080 by 600 view gives a 1080 by 600 bitmap. The canvas scale below uses the same
        // factor, so overlay size and drawing stay matched.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the view's left and top moves the source so that the region lying under the
        // target view lands at the overlay's origin. For example, a view at top 200 shows source
        // rows from 200 downward.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the drawn image whenever the canvas scale is not 1.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Blurs the overlay with radius 20; the returned bitmap replaces the overlay.
        overlay = BitmapUtils.blur(overlay, (int) radius, true);

        // setBackground needs API level 16, which is why the method carries the NewApi lint
        // suppression.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 喜欢云函数调用
     */
    private void likeSb(final MLUser user) {
        // Disables the like button until the request chain ends, so repeated taps cannot start
        // overlapping likes. Every path below turns it back on.
        llLike.setClickable(false);
        Map<String, Object> params = new HashMap<String, Object>();
        final String userId = user.getObjectId();
        params.put("userId", userId);
        AVCloud.callFunctionInBackground("likeUser", params,
                new FunctionCallback<Object>() {

                    @Override
                    public void done(Object result, AVException e) {
                        if (e == null) {// 服务器成功返回给发送方
                            Map<String, Object> params = new HashMap<String, Object>();
                            final MLUser curUser = UserHelper.getCurrentUser();
                            params.put("touserId", userId);
                            params.put("fromuserId", curUser.getObjectId());
                            params.put("nick", curUser.getNickname());
                            // The notification to the liked user is sent only after "likeUser"
                            // succeeds. The local count and stored ID change whatever this second
                            // call answers.
                            AVCloud.callFunctionInBackground("sendNewLikerMsg",
                                    params, new FunctionCallback<Object>() {

                                        @Override
                                        public void done(Object result,
                                                         AVException e) {
                                            // Increments the count held on the passed MLUser, for
                                            // example from 5 to 6. It then copies the new count
                                            // into each NewOnlineFragment.users entry with the
                                            // same object ID, so that list shows the same number.
                                            int count = user.getLikeCount() + 1;
                                            user.setLikeCount(count);
                                            //刷新集合数据里的数据
                                            for (int i = 0; i < NewOnlineFragment.users.size(); i++) {
                                                if (user.getObjectId().equals(NewOnlineFragment.users.get(i).getObjectId())) {
                                                    NewOnlineFragment.users.get(i).setLikeCount(count);
                                                }
                                            }

                                            likeCount = String.valueOf(user
                                                    .getLikeCount());
                                            setLikeSb();
                                            tvLikeCount.setText(String
                                                    .valueOf(likeCount));
                                            // Records the like locally in two places: as a user
                                            // like ID and under the like_type_user key. onClick
                                            // and initView read the former to decide the next
                                            // action.
                                            MLContext.saveUserLikeID(user
                                                    .getObjectId());
                                            MLContext
                                                    .saveLike(
                                                            "like_type_user",
                                                            user.getObjectId()
                                                                    .toString());

                                            // Receivers of the two actions get no extras, so they
                                            // have to reload their data on their own.
                                            Intent intent = new Intent();
                                            Intent intent2 = new Intent();
                                            intent.setAction("action_like_people");
                                            intent2.setAction("action_like_people_refresh");
                                            sendBroadcast(intent);
                                            sendBroadcast(intent2);
                                            llLike.setClickable(true);
                                        }
                                    });

                        } else {
                            // On failure only the button is re-enabled; the count, the stored IDs
                            // and the liked look stay unchanged.
                            UiUtils.showToast(UserProfile.this,
                                    "喜欢失败，请检查网络");
                            llLike.setClickable(true);
                        }

                    }
                });
    }

    /**
     * 不喜欢云函数调用
     */
    private void unLikeSb(final MLUser user) {

        llLike.setClickable(false);// 防止快速点击
        Map<String, Object> params = new HashMap<String, Object>();
        String userId = user.getObjectId();
        params.put("userId", userId);
        // A single disLikeUser call. On success the local count drops by one, for example from 6
        // to 5. The same list entries, local stores and broadcasts as in likeSb are then updated
        // in reverse.
        AVCloud.callFunctionInBackground("disLikeUser", params,
                new FunctionCallback<Object>() {

                    @Override
                    public void done(Object result, AVException e) {
                        if (e == null) {// 服务器成功返回给发送方
                            int count = user.getLikeCount() - 1;
                            user.setLikeCount(count);
                            //刷新集合数据里的数据
                            for (int i = 0; i < NewOnlineFragment.users.size(); i++) {
                                if (user.getObjectId().equals(NewOnlineFragment.users.get(i).getObjectId())) {
                                    NewOnlineFragment.users.get(i).setLikeCount(count);
                                }
                            }
                            likeCount = String.valueOf(user.getLikeCount());
                            tvLikeCount.setText(String.valueOf(likeCount));
                            setCancleLikeSb();
                            MLContext.deleteUserLikeID(user.getObjectId());
                            MLContext
                                    .deleteLike(
                                            "like_type_user", user
                                                    .getObjectId().toString());
                            Intent intent = new Intent();
                            Intent intent2 = new Intent();
                            intent.setAction("action_like_people");
                            intent2.setAction("action_like_people_refresh");
                            sendBroadcast(intent);
                            sendBroadcast(intent2);
                        } else {
                            UiUtils.showToast(UserProfile.this,
                                    "取消喜欢失败，请检查网络");
                        }
                        // Re-enabled on both outcomes, unlike likeSb, which does this separately
                        // in each branch.
                        llLike.setClickable(true);
                    }
                });
    }

    private void setCancleLikeSb() {
        // Unliked look: the unpressed icon and a grey count.
        ivIsLiked.setBackgroundResource(R.drawable.btn_like_big_unpress);
        tvLikeCount.setTextColor(getResources().getColor(R.color.grey));
    }

    private void setLikeSb() {
        // Liked look: the pressed icon and a pink count.
        ivIsLiked.setBackgroundResource(R.drawable.btn_like_big_press);
        tvLikeCount.setTextColor(getResources().getColor(
                R.color.main_text_color_pink));
    }

    /**
     * 某人对其他人是否赞过
     */
    private void setMLUserLike(final MLUser user) {
        // Toggles the MLUserLike row from the signed-in user to the given user. With no row, one
        // is created; with a row, the first one is deleted and, on success, the unliked look is
        // applied. Errors are ignored. The toggle follows the server rows rather than the local
        // like ID.
        AVQuery<AVObject> query = new AVQuery<AVObject>("MLUserLike");
        query.whereEqualTo("likeUser", user);
        query.whereEqualTo("user", UserHelper.getCurrentUser());
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException ex) {
                if (ex == null) {
                    if (avObjects.size() <= 0) {
                        MLUserLike mlUserLike = new MLUserLike();
                        mlUserLike.setUser(UserHelper.getCurrentUser());
                        mlUserLike.setLikeUser(user);
                        mlUserLike.saveInBackground(new SaveCallback() {

                            @Override
                            public void done(AVException e) {
                            }
                        });

                    } else {

                        avObjects.get(0).deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    setCancleLikeSb();
                                }
                            }
                        });
                    }

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLike:// 喜欢
                // The choice reads the stored like ID at tap time rather than isLiked, so it
                // reflects any like or unlike completed since the page opened.
                if (MLContext.getUserLikeID(mlUser.getObjectId()) != 0) {
                    unLikeSb(mlUser);
                } else {
                    likeSb(mlUser);
                }
                // Started right after the like or unlike call, not after its answer, so the two
                // requests run at the same time.
                setMLUserLike(mlUser);
                break;
            case R.id.linCall: {// 约会或者打电话
                // A contact, or status 1 or 2, opens ChatActivity with the shown user's ID, avatar
                // URL and nickname as extras. Any other case shows the apply dialog.
                if (null != contectUser || status == 2 || status == 1) {
                    Intent intent = new Intent(UserProfile.this,
                            ChatActivity.class);
                    intent.putExtra("userId", mlUser.getObjectId());
                    intent.putExtra("avatar", mlUser.getAvatarUrl());
                    intent.putExtra("nickName", mlUser.getNickname());
                    startActivity(intent);
                } else {// 申请通话
                    ApplyChatView itemView = new ApplyChatView(this);
                    itemView.setToImage(mlUser.getAvatarUrl());
                    MyAlertDialog dialog = new MyAlertDialog(this).builder().setView(
                            itemView).setMsg(
                            "亲爱的，请走心。共建文明社会，谩骂、色情及骚扰请随手举报，一经查实立即封号。");
                    dialog.setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            return;

                        }
                    });
                    dialog.setPositiveButton("确定", new OnClickListener() {

                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(View v) {

                            AVAnalytics.onEvent(UserProfile.this, "申请通话");

                            // With no known record, the MLDate query from isDated is run again. A
                            // record the other side created after the page opened is then still
                            // caught before a new application is sent.
                            if (status == -1) {// 未约过
                                AVQuery<MLDate> datequery1 = new AVQuery<MLDate>("MLDate");
                                datequery1.whereEqualTo("user", mlUser);
                                datequery1.whereEqualTo("sponsor", UserHelper.getCurrentUser());
                                AVQuery<MLDate> datequery2 = new AVQuery<MLDate>("MLDate");
                                datequery2.whereEqualTo("user", UserHelper.getCurrentUser());
                                datequery2.whereEqualTo("sponsor", mlUser);
                                List<AVQuery<MLDate>> queries = new ArrayList<AVQuery<MLDate>>();
                                queries.add(datequery1);
                                queries.add(datequery2);
                                AVQuery<MLDate> mainQuery = AVQuery.or(queries);
                                mainQuery.include("user");
                                mainQuery.findInBackground(new FindCallback<MLDate>() {
                                    @Override
                                    public void done(final List<MLDate> dates,
                                                     AVException e) {
                                        if (e == null) {
                                            if (dates.size() != 0) {
                                                // A found record updates status, but unless it is an
                                                // incoming pending one nothing else happens, and the
                                                // label is not refreshed here.
                                                status = dates.get(0).getStatus();
                                                // Same accept flow as in isDated, except that the
                                                // saved status here is always 1, whatever the two
                                                // users' types.
                                                if (dates.get(0).getUser().getObjectId().equals(UserHelper.getCurrentUserId()) && status == 0) {// 我是被申请人
                                                    MyAlertDialog dialog = new MyAlertDialog(UserProfile.this)
                                                            .builder()
                                                            .setTitle("温馨提示")
                                                            .setMsg("对方已经申请了你，是否立即同意？")
                                                            .setNegativeButton("取消",
                                                                    new OnClickListener() {

                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                            return;

                                                                        }
                                                                    });
                                                    dialog.setPositiveButton("确定",
                                                            new OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    final MLUser cunrrentUser = UserHelper
                                                                            .getCurrentUser();
                                                                    final String toUserId = mlUser.getObjectId();
                                                                    // 调用云函数--申请和通知

                                                                    Map<String, Object> params = new HashMap<String, Object>();
                                                                    params.put("touserId", toUserId);
                                                                    params.put("fromuserId",
                                                                            cunrrentUser.getObjectId());
                                                                    params.put("nick",
                                                                            cunrrentUser
                                                                                    .getNickname());
                                                                    params.put("actions",
                                                                            "com.ralvolia.CHAT_APPLY_ACCEPT");
                                                                    AVCloud.callFunctionInBackground(
                                                                            "sendChatAgreeMsg",
                                                                            params,
                                                                            new FunctionCallback<Object>() {

                                                                                @Override
                                                                                public void done(
                                                                                        Object result,
                                                                                        AVException e) {
                                                                                    if (e == null) {// 服务器成功返回给发送方
                                                                                        MolianContactManager
                                                                                                .getInstance()
                                                                                                .saveStranger(
                                                                                                        mlUser,
                                                                                                        toUserId);

                                                                                        EMConversation conversation = EMChatManager
                                                                                                .getInstance()
                                                                                                .getConversation(
                                                                                                        cunrrentUser
                                                                                                                .getObjectId());
                                                                                        EMMessage message = EMMessage
                                                                                                .createSendMessage(EMMessage.Type.TXT);

                                                                                        String content = "我已经同意了你的通话申请,等你电话哦。";

                                                                                        TextMessageBody txtBody = new TextMessageBody(
                                                                                                content);
                                                                                        // 设置消息body
                                                                                        message.addBody(txtBody);
                                                                                        // 设置接收人
                                                                                        message.setReceipt(mlUser.getObjectId());
                                                                                        // 把messgage加到conversation中
                                                                                        conversation.addMessage(message);
                                                                                        // 发送消息
                                                                                        EMChatManager
                                                                                                .getInstance()
                                                                                                .sendMessage(
                                                                                                        message,
                                                                                                        new EMCallBack() {

                                                                                                            @Override
                                                                                                            public void onSuccess() {
                                                                                                                dates.get(0)
                                                                                                                        .setStatus(1);
                                                                                                                dates.get(0)
                                                                                                                        .saveInBackground(
                                                                                                                                new SaveCallback() {
                                                                                                                                    @Override
                                                                                                                                    public void done(
                                                                                                                                            AVException e) {
                                                                                                                                        if (e == null) {
                                                                                                                                            UiUtils.showToast(
                                                                                                                                                    UserProfile.this,
                                                                                                                                                    "已同意");
                                                                                                                                            refreshApplyStatus();
                                                                                                                                        } else {
                                                                                                                                            UiUtils.showToast(
                                                                                                                                                    UserProfile.this,
                                                                                                                                                    "发送失败");
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });

                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onProgress(
                                                                                                                    int progress,
                                                                                                                    String info) {
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onError(
                                                                                                                    int code,
                                                                                                                    String error) {
                                                                                                            }
                                                                                                        });
                                                                                    } else {
                                                                                        UiUtils.showToast(
                                                                                                UserProfile.this,
                                                                                                "发送失败");
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            });
                                                    dialog.show();
                                                }
                                            } else {
                                                // Only when no record exists at all is a new
                                                // application sent. The static loading field now
                                                // points at this new dialog, replacing the one
                                                // opened in onCreate, and the dialog is passed to
                                                // chatApply.
                                                loading = UiUtils.createLoadingDialog(
                                                        UserProfile.this, "提交中...");
                                                loading.show();

                                                MolianContactManager
                                                        .getInstance()
                                                        .chatApply(mlUser, loading);
                                            }

                                        } else {
                                            UiUtils.showToast(UserProfile.this,
                                                    "加载失败，请检查网络");
                                        }
                                    }
                                });
                            } else if (status == 0) {
                                // Reached when status is 0, meaning an application already exists;
                                // only the toast is shown and no request is sent. Statuses other
                                // than -1 and 0 do nothing on confirm.
                                UiUtils.showToast(UserProfile.this, "申请成功");
                            }
                        }

                    });
                    dialog.show();
                }
            }
            break;
            default:
                break;
        }
    }

    public void refreshApplyStatus() {
        // Marks the pair as accepted locally, so the next tap on the call button opens the chat.
        // It does not change the server record.
        status = 1;
        tvAfter.setText("打电话");
    }

    public void refreshCancleChatStatus() {
        // Returns to the no-record state: the label reads as apply, and the next confirm queries
        // MLDate again before applying.
        status = -1;
        tvAfter.setText("申请通话");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
