/*
 * Runs the user's own center screen: a header with avatar, nickname, ID number and lover type, a
 * set of rows that open other activities, and unread badges. Views are looked up through the host
 * activity once `onActivityCreated` has run. `onResume` then refreshes the header from the current
 * user and, while the fragment is visible, the badges; showing a hidden fragment refreshes the
 * badges again. If no user is logged in on resume, it schedules the Splash screen and exits the
 * app. The static flag `avatarDirty` lets a later refresh reload the avatar image.
 */
package com.ralvolia.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;
import com.lidroid.xutils.ViewUtils;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.BitmapUtils;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.chatui.utils.NetworkUtil;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Appraise;
import com.ralvolia.ui.GiftRecord;
import com.ralvolia.ui.LoverInvited;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.More;
import com.ralvolia.ui.MyEvaluation;
import com.ralvolia.ui.MyLike;
import com.ralvolia.ui.MyWallet;
import com.ralvolia.ui.NewFollow;
import com.ralvolia.ui.Privilege;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.Task;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.List;

/**
 * My Center
 */
@SuppressLint("NewApi")
public class SelfFragment extends Fragment implements View.OnClickListener {

    public static MLGallery gallery;
    private View rootView;
    private RelativeLayout profileLayout;
    private RelativeLayout walletLayout;
    private RelativeLayout privilegeLayout;
    private RelativeLayout appraiseLayout;
    private RelativeLayout loverInvitedLayout;
    private RelativeLayout lovePeopleLayout;
    private RelativeLayout loveRecommendLayout;
    private LinearLayout privilegeLineLayout;
    private LinearLayout loverLineLayout;
    private ImageView invitedBadge;
    private ImageView likeBadge;
    // true means the fragment is hidden, only work in fragment state.
    private boolean hidden;
    private RelativeLayout taskLayout;
    private RelativeLayout giftLayout;
    private ImageView avatarView;

    private static final int FLAG_FIRST = 0x01;
    private static final int FLAG_SECOND = 0x01 << 1;
    private static final int FLAG_THIRD = 0x01 << 2;

    private TextView nameView, numberView, loverTypeView;

    /**
     * Both flags are set back to true in `onCreateView` and `onDestroy`. `refreshUserInfo` reloads
     * the avatar while `avatarDirty` is true and then clears it; being public static, it can also
     * be set from outside this class.
     */
    public static boolean isReady = true;
    public static boolean avatarDirty = true;

    private ViewPager viewPager;
    private SimpleViewPagerIndicator tabIndicator;
    private FragmentPagerAdapter pagerAdapter;

    private MLApplication app;
    private AVFile avatarFile;
    private ImageView placeholderView;
    private LoadingDialog uploadDialog;
    private TextView titleView;
    private TextView subtitleView;
    private TextView moneyView;
    private List<Fragment> fragments;
    /**
     * Static copy of the host activity, set in `onActivityCreated`, so the static
     * `setupHeaderListener` can start activities.
     */
    static Context activity;
    private int selectedTab;
    private MLUser currentUser;
    private Uri photoUri;
    private Thread uploadThread;

    private String[] tabTitles = new String[]{"喜欢的人", "喜欢的推荐"};
    private int unreadLikeCount = 0;
    private int unreadMatchCount = 0;
    private int unreadNoticeCount = 0;
    private Animation badgeAnimation = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the child views are found later through the activity, not
        // through `rootView`.
        rootView = inflater.inflate(R.layout.fragment_self, null);
        ViewUtils.inject(this, rootView);
        isReady = true;
        avatarDirty = true;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        app = MLApplication.getInstance();
        initViews();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refreshUnreadBadges();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no logged-in user, it sets an immediate RTC alarm that opens Splash, using
        // `FLAG_CANCEL_CURRENT` to replace any earlier pending intent with id 0, and then exits
        // the app.
        if (UserHelper.getCurrentUser() == null) {
            Intent mStartActivity = new Intent(getActivity().getApplicationContext(), Splash.class);
            int mPendingIntentId = 0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
            MLApplication.getInstance().exitApp();
        }
        if (UserHelper.getCurrentUser() == null) {
            System.exit(0);
            Intent intent = new Intent(getActivity(), Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Runs on every resume, so profile changes made on other screens show up when the user
        // returns.
        refreshUserInfo();
        if (!hidden) {
            refreshUnreadBadges();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Finds views through `getActivity().findViewById`, which only works once this fragment's
     * layout is attached. That is why the method is called from `onActivityCreated` rather than
     * `onCreateView`.
     */
    private void initViews() {
        profileLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relMyProfile);
        walletLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relWallet);
        privilegeLineLayout = (LinearLayout) getActivity().findViewById(
                R.id.linePrivilege);
        loverLineLayout = (LinearLayout) getActivity().findViewById(
                R.id.lineLoverInvited);
        appraiseLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relAppraise);
        privilegeLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relPrivilege);
        loverInvitedLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relLoverInvited);
        lovePeopleLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relLovePeople);
        loveRecommendLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relLoveRecommend);
        taskLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relTask);
        giftLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relGift);
        privilegeLayout = (RelativeLayout) getActivity().findViewById(
                R.id.relPrivilege);
        avatarView = (ImageView) getActivity().findViewById(
                R.id.imgAvatars);
        likeBadge = (ImageView) getActivity().findViewById(
                R.id.ivLikeMe);
        nameView = (TextView) getActivity().findViewById(
                R.id.username);
        numberView = (TextView) getActivity().findViewById(
                R.id.tvMolianNumber);
        loverTypeView = (TextView) getActivity().findViewById(
                R.id.tvIsTestLover);
        moneyView = (TextView) getActivity().findViewById(
                R.id.tvMyMoney);
        invitedBadge = (ImageView) getActivity().findViewById(
                R.id.imgMyInvited);

        profileLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        loverInvitedLayout.setOnClickListener(this);
        lovePeopleLayout.setOnClickListener(this);
        loveRecommendLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        appraiseLayout.setOnClickListener(this);
        privilegeLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Cached user used by the click handlers; `refreshUserInfo` replaces it on each resume.
        currentUser = UserHelper.getCurrentUser();
        // Loading dialog created once here; the message handler below dismisses it.
        uploadDialog = UiUtils.createLoadingDialog(getActivity(), "上传中");

        int sdkVersion = Build.VERSION.SDK_INT;

    }

    /**
     * Re-reads the current user and updates the header; if no user is logged in, nothing changes.
     */
    private void refreshUserInfo() {
        currentUser = UserHelper.getCurrentUser();
        if (currentUser != null) {
            // The avatar is reloaded only when flagged dirty or when the image view is still
            // empty. The sub-avatar wins when present; otherwise the main avatar URL is used, and
            // a blank URL loads nothing.
            if (avatarDirty || avatarView.getDrawable() == null) {
                String pic = currentUser.getSubAvatar() != null ? currentUser
                        .getSubAvatar() : currentUser.getAvatarUrl();

                if (!StringUtils.isBlank(pic))
                    UserHelper.displayThumbnail(pic, avatarView);

                avatarDirty = false;
            }
            if (!StringUtils.isBlank(currentUser.getNickname())) {
                nameView.setText(currentUser.getNickname());
                nameView.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isBlank(String.valueOf(currentUser.getMolianId()))) {
                numberView.setText("袋号:" + String.valueOf(currentUser.getMolianId()));
                numberView.setVisibility(View.VISIBLE);
            }
            // Type 0 hides both the privilege and lover-invited rows with their divider lines.
            // Type 1 and any other type get their own label and show the lover-invited row; the
            // privilege row is hidden for every type.
            if (currentUser.getType() == 0) {
                loverTypeView.setText("实习恋人");
                loverTypeView.setVisibility(View.VISIBLE);
                privilegeLayout.setVisibility(View.GONE);
                privilegeLineLayout.setVisibility(View.GONE);
                loverInvitedLayout.setVisibility(View.GONE);
                loverLineLayout.setVisibility(View.GONE);
            } else {
                if (currentUser.getType() == 1) {
                    loverTypeView.setText("专属恋人");
                } else {
                    loverTypeView.setText("梦想恋人");
                }
                loverTypeView.setVisibility(View.VISIBLE);
                privilegeLayout.setVisibility(View.GONE);
                privilegeLineLayout.setVisibility(View.GONE);
                loverInvitedLayout.setVisibility(View.VISIBLE);
                loverLineLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void blurInto(Bitmap bitmap, View container) {

        long startMs = System.currentTimeMillis();

        float radius = 20;
        float scaleFactor = 1;

        Bitmap overlay = Bitmap.createBitmap(
                (int) (container.getMeasuredWidth() / scaleFactor),
                (int) (container.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-container.getLeft() / scaleFactor, -container.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        overlay = BitmapUtils.blur(overlay, (int) radius, true);
        container.setBackground(new BitmapDrawable(getResources(), overlay));

    }

    /**
     * Static, and it depends on `Main.getInstance()` and on `activity` having been set by
     * `onActivityCreated`. It makes the header's right button open `More`.
     */
    public static void setupHeaderListener() {
        Main.getInstance().getHeaderLayout()
                .setRighttContainerClickListener(
                        new HeaderLayout.onRightContainerListener() {

                            @Override
                            public void onClick() {
                                Intent i = new Intent(activity, More.class);
                                activity.startActivity(i);
                            }
                        });
    }

    /**
     * The gallery choice starts `ACTION_GET_CONTENT` for images with request code 1; the camera
     * choice hands off to `CameraUtil.takePhoto`.
     */
    public void showAvatarPicker(View v) {
        new ActionSheetDialog(getActivity()).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent choiceIntent = new Intent();
                                choiceIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                choiceIntent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(choiceIntent, 1);
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CameraUtil.takePhoto(getActivity());
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; every row in `initViews` has this fragment as its
        // listener.
        switch (v.getId()) {
            case R.id.relWallet:
                Intent intent;

                // Type 0 users open `Wallet`, all others `MyWallet`; the balance comes from the
                // user cached at the last `refreshUserInfo`.
                if (currentUser.getType() == 0) {
                    intent = new Intent(getActivity(), Wallet.class);
                } else {
                    intent = new Intent(getActivity(), MyWallet.class);
                }
                intent.putExtra("balance", currentUser.getBalance());
                startActivity(intent);
                AVAnalytics.onEvent(getActivity(), "我的钱包充值");
                break;
            case R.id.relMyProfile:
                // Only the profile row requires a network connection; tapping the avatar opens the
                // same screen without that check.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    UiUtils.showToast(getActivity(), "世界上最遥远的距离就是断网");
                    return;
                }
                intent = new Intent(getActivity(), Profile.class);
                intent.putExtra("userId", UserHelper.getCurrentUserId());
                intent.putExtra("nickname", UserHelper.getCurrentUser()
                        .getNickname());
                startActivity(intent);
                break;
            case R.id.imgAvatars:
                Intent intentImg = new Intent(getActivity(), Profile.class);
                intentImg.putExtra("userId", UserHelper.getCurrentUserId());
                intentImg.putExtra("nickname", UserHelper.getCurrentUser()
                        .getNickname());
                startActivity(intentImg);
                break;
            case R.id.relPrivilege:
                intent = new Intent(getActivity(), Privilege.class);
                startActivity(intent);
                break;
            case R.id.relTask:
                startActivity(new Intent(getActivity(), Task.class));
                AVAnalytics.onEvent(getActivity(), "奖励页面访问");
                break;

            case R.id.relGift:
                startActivity(new Intent(getActivity(), GiftRecord.class));
                break;
            case R.id.relLovePeople:
                Intent mIntent = new Intent(getActivity(), NewFollow.class);
                getActivity().startActivity(mIntent);
                AVAnalytics.onEvent(getActivity(),"喜欢我的页面访问");
                break;
            case R.id.relLoveRecommend:
                Intent mIntent1 = new Intent(getActivity(), MyLike.class);
                AVAnalytics.onEvent(getActivity(),"我喜欢的页面访问");
                startActivity(mIntent1);
                break;
            case R.id.relLoverInvited:
                startActivity(new Intent(getActivity(), LoverInvited.class));
                AVAnalytics.onEvent(Main.getInstance(), "情感热线点击（口袋恋人）");
                break;
            case R.id.relAppraise:
                // Reads the current user fresh, not from `currentUser`: non-zero types see
                // `MyEvaluation`, type 0 sees `Appraise`.
                if (UserHelper.getCurrentUser().getType() != 0) {
                    Intent mIntent2 = new Intent(getActivity(), MyEvaluation.class);
                    getActivity().startActivity(mIntent2);
                } else {
                    startActivity(new Intent(getActivity(), Appraise.class));
                }
                AVAnalytics.onEvent(getActivity(), "评价页面访问");
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Resetting the static flags means the next instance of this fragment reloads the avatar.
        super.onDestroy();
        isReady = true;
        avatarDirty = true;
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    uploadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Badge state comes from preference files named by prefix plus user id, each holding a
     * `"count"` that defaults to 0. For example, user `abc` with a count of 3 in `UnreadLiker_abc`
     * shows the like badge. Hidden badges are set to INVISIBLE, so they keep their space in the
     * layout.
     */
    public void refreshUnreadBadges() {
        int unreadCustomizedNotifCount = new PrefsHelper(MLApplication.getAppContext(),
                "UnreadCustomaziton_" + UserHelper.getCurrentUserId()).getIntOrDefault(
                "count", 0);
        if (unreadCustomizedNotifCount == 0) {
            if (invitedBadge != null) {
                invitedBadge.setVisibility(View.INVISIBLE);
            }
        } else {
            if (invitedBadge != null) {
                invitedBadge.setVisibility(View.VISIBLE);
            }
        }
        int unreadLikeNotifCount = new PrefsHelper(MLApplication.getAppContext(),
                "UnreadLiker_" + UserHelper.getCurrentUserId()).getIntOrDefault(
                "count", 0);
        if (unreadLikeNotifCount == 0) {
            likeBadge.setVisibility(View.INVISIBLE);
        } else {
            likeBadge.setVisibility(View.VISIBLE);
        }
    }
}
