/*
 * Renders feed posts (MLCircle) as list rows and handles the actions each row offers. getView
 * inflates item_circle only for a new view and keeps a CircleViewHolder in the view's tag. bind
 * then refills that holder from the post at the position, so the holder's circle, user, pictures
 * and position always describe the post last bound. Taps on the avatar, name, single picture,
 * report, delete, chat and like views all reach the holder's onClick. It either opens another
 * activity, shows a dialog, or starts background calls of the avoscloud SDK whose callbacks update
 * the list or show toasts. TopicSpan draws the topic tag that goes in front of the post text, and
 * each use supplies its own click action.
 */
package com.ralvolia.ui.uilib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.config.AppSettings;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Circle;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.CollapsibleTextView;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.SanZhangTuView;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CircleAdapter extends BaseListAdapter<MLCircle> {

    private List<MLUser> users;
    private ArrayList<String> pendingIds = new ArrayList<>();
    private Context context4;
    /**
     * Only the three-argument constructor sets this. When it is non-blank, tapping a row's topic
     * tag does nothing. When it is null or blank, the tap opens Circle for the post's topic.
     */
    private String topicId;

    public CircleAdapter(Context context) {
        super(context);
        this.context4 = context;
    }

    public CircleAdapter(Context context, List<MLCircle> items) {
        super(context, items);
        this.context4 = context;
    }

    public CircleAdapter(Context context, List<MLCircle> items, String postId) {
        super(context, items);
        this.context4 = context;
        this.topicId = postId;
    }

    /**
     * Gives the same result as the base version: zero for a null or empty list, otherwise the list
     * size.
     */
    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleViewHolder holder;
        // Only a new view is inflated and wired. A recycled convertView already carries its holder
        // in the tag, so the findViewById lookups and listener setup run once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle, parent, false);
            holder = new CircleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CircleViewHolder) convertView.getTag();
        }
        // bind overwrites the holder's post, user and pictures. Any later tap on this view
        // therefore acts on the post most recently shown in it.
        holder.bind(items.get(position), position);
        return convertView;
    }

    /**
     * Holds one row's views and the post bound to them. It is also the single click listener for
     * every interactive child view and tells them apart by view id.
     */
    public class CircleViewHolder implements View.OnClickListener {

        private View itemView;
        ImageView avatar;
        ImageView singlePicture;
        TextView userName;
        TextView location;
        CollapsibleTextView content;
        TextView likeButton;
        TextView chatButton;
        TextView reportButton;
        TextView deleteButton;
        TextView timeDiff;
        TextView officialBadge;
        SanZhangTuView gallery;
        MLCircle circle;
        MLUser user;
        RelativeLayout holder;
        public LoadingDialog loadingDialog;
        /**
         * Set in the report query callback, either to this user's existing open report on the post
         * or to a new record, and then saved.
         */
        MLReportRecord reportRecord;
        int position;
        /**
         * bind replaces this with circle.getImages(), so the empty LinkedList matters only before
         * the first bind.
         */
        List<AVFile> pictures = new LinkedList<>();

        public boolean busy = false;

        public CircleViewHolder(View itemView) {
            this.itemView = itemView;
            initViews(this.itemView);
        }

        public void initViews(View view) {
            avatar = (ImageView) view.findViewById(R.id.imgTopicAvatar);
            singlePicture = (ImageView) view.findViewById(R.id.imgOnePic);
            userName = (TextView) view.findViewById(R.id.tvTopicUserName);
            location = (TextView) view.findViewById(R.id.tvTopicLocation);
            content = (CollapsibleTextView) view.findViewById(R.id.tvTopicContent);
            timeDiff = (TextView) view.findViewById(R.id.tvTimeDiff);
            officialBadge = (TextView) view.findViewById(R.id.tvIsOffical);
            reportButton = (TextView) view.findViewById(R.id.tvTopicReport);
            deleteButton = (TextView) view.findViewById(R.id.tvTopicDel);
            likeButton = (TextView) view.findViewById(R.id.tvTopicLike);
            chatButton = (TextView) view.findViewById(R.id.tvTopicChat);
            holder = (RelativeLayout) view.findViewById(R.id.holder);
            gallery = (SanZhangTuView) view.findViewById(R.id.userGallery);
            loadingDialog = UiUtils.createLoadingDialog(context, "提交中..");
            loadingDialog.setMessage("加载中");
            // All seven clickable views share this holder as their listener, and each has a
            // matching case in onClick.
            avatar.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            reportButton.setOnClickListener(this);
            singlePicture.setOnClickListener(this);
            chatButton.setOnClickListener(this);
            likeButton.setOnClickListener(this);
            userName.setOnClickListener(this);
            if (pictures != null) {
                pictures.clear();
            }
        }

        /**
         * Because the holder is reused across positions, every branch below sets the visibility or
         * content of the views it controls. Nothing from a previously bound post survives.
         */
        public void bind(final MLCircle circle, int position) {
            this.position = position;
            this.circle = circle;
            // circle.getUser() and, further down, circle.getBelongToTopic() are used without null
            // checks, so each post bound here needs both.
            this.user = circle.getUser();

            // The sub-avatar is used unless it is null, empty or the literal text "null"; in those
            // cases the full avatar URL is used instead. For example, subAvatar "null" with
            // avatarUrl "a.jpg" displays a.jpg as the thumbnail.
            String subAvatar = user.getSubAvatar();
            if (subAvatar == null || subAvatar.equals("") || subAvatar.equals("null")) {
                subAvatar = user.getAvatarUrl();
            } else {
                subAvatar = user.getSubAvatar();
            }
            if (subAvatar != null && !subAvatar.equals("")) {
                UserHelper.displayThumbnail(subAvatar, avatar);
                avatar.setTag(subAvatar);
            } else {
                avatar.setImageResource(R.drawable.default_user_avatar);
            }
            userName.setText(user.getNickname());

            if (!StringUtils.isBlank(circle.getLocation())) {
                String spot = String.valueOf(circle.getLocation());
                location.setText(spot);
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }

            // The delete action appears only on the current user's own posts. getCurrentUserId()
            // is dereferenced here, so a current user id must be available.
            if (UserHelper.getCurrentUserId().equals(user.getObjectId())) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            // The topic title is wrapped in '#' marks, so a title Travel gives "#Travel#". The
            // whole string becomes one clickable span that is handed to CollapsibleTextView
            // together with the body text.
            String strTopic = "#" + circle.getBelongToTopic().getTitle() + "#";

            String contentText = circle.getContent();
            SpannableString spanableInfo = new SpannableString(strTopic);
            // A new span is built on every bind, and its onClick captures this bind's final circle
            // parameter. A tap therefore always opens the topic of the post currently shown.
            TopicSpan strSpan = new TopicSpan(strTopic, context) {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isBlank(topicId)) {
                        Intent i = new Intent();
                        i.setClass(context, Circle.class);
                        i.putExtra("title", circle.getBelongToTopic().getTitle());
                        i.putExtra("topicId", circle.getBelongToTopic().getObjectId());
                        context.startActivity(i);
                    }
                }
            };
            // SPAN_INCLUSIVE_INCLUSIVE from 0 to the string length covers every character of the
            // tag, so a tap anywhere on it reaches onClick.
            spanableInfo.setSpan(strSpan, 0, strTopic.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            content.setContent(spanableInfo, contentText, this);

            // Official posts, where getIsOfficial() is 1, show the badge in place of the relative
            // time. Any other value shows the formatted creation time and hides the badge.
            if (circle.getIsOfficial() == 1) {
                officialBadge.setVisibility(View.VISIBLE);
                timeDiff.setVisibility(View.GONE);
            } else {
                timeDiff.setText(UiUtils.formatTime(circle.getCreatedAt()));
                timeDiff.setVisibility(View.VISIBLE);
                officialBadge.setVisibility(View.GONE);
            }

            likeButton.setText(String.valueOf(circle.getLikeCount()));
            // Any exception while reading or displaying the images hides both picture views
            // instead of breaking the whole row.
            try {
                pictures = circle.getImages();
                if (pictures != null) {
                    // More than one image uses the grid view. Its 200x200 thumbnail paths and
                    // full-size URLs are cleared and rebuilt, because the gallery may hold a
                    // previous post's images, so three images give three entries in each list.
                    // Exactly one image uses the single large view with its full URL, and zero
                    // images or a null list hide both views.
                    if (pictures.size() > 1) {
                        gallery.getImagePaths().clear();
                        gallery.getBigImagePaths().clear();
                        for (int i = 0; i < pictures.size(); i++) {
                            gallery.addImagePath(pictures.get(i).getThumbnailUrl(true, 200, 200));
                            gallery.addBigImagePath(pictures.get(i).getUrl());
                        }
                        gallery.refreshImages();
                        gallery.setVisibility(View.VISIBLE);
                        singlePicture.setVisibility(View.GONE);
                    } else if (pictures.size() > 0) {// 一张图片
                        singlePicture.setVisibility(View.VISIBLE);
                        gallery.setVisibility(View.GONE);
                        UserHelper.displayBanner(pictures.get(0).getUrl(), singlePicture);
                    } else {
                        singlePicture.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                    }
                } else {
                    singlePicture.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                singlePicture.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);
            }

            // Whether the icon shows as liked depends on the local StateCache count for this post
            // id, not on the post's likeCount. A like made on this device therefore appears on
            // every later bind of that post.
            if (StateCache.getCircleLikeCount(circle.getObjectId()) == 0) {
                showNotLikedIcon();
            } else {
                showLikedIcon();
            }
        }

        private void showNotLikedIcon() {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_topic_dislike);
            // setCompoundDrawables draws with whatever bounds the drawable already has, so the
            // bounds are set first to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeButton.setCompoundDrawables(drawable, null, null, null);
        }

        private void showLikedIcon() {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_topic_like);
            // Same bounds step as in showNotLikedIcon; without it the icon would not be sized for
            // drawing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeButton.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Reports the bound post through three chained background steps, and each step starts only
         * when the previous one succeeded. First it finds this user's report with status 0 on the
         * post, then saves that report or a new one with the reason as remark, then calls the
         * reportUser cloud function for the post's author. Only a fully successful chain shows the
         * success toast, sends the notice and logs the analytics event. A failure at any step
         * shows the network-error toast instead.
         */
        private void reportCircle(final String reportInfo) {
            AVQuery<MLReportRecord> query = new AVQuery<MLReportRecord>("MLReportRecord");
            // circle and user are captured in finals before the async calls, because the holder
            // can be rebound to another post before the callbacks run.
            final MLCircle targetCircle = circle;
            final MLUser targetUser = user;
            // Objects that hold only an objectId serve as the values matched against the reporter
            // and reportedCircle fields.
            MLUser reportUser = new MLUser();
            reportUser.setObjectId(UserHelper.getCurrentUserId());
            MLCircle reportedCircle = new MLCircle();
            reportedCircle.setObjectId(circle.getObjectId());
            query.whereEqualTo("reportedCircle", reportedCircle);
            query.whereEqualTo("reporter", reportUser);
            query.whereEqualTo("status", 0);
            query.findInBackground(new FindCallback<MLReportRecord>() {

                @Override
                public void done(List<MLReportRecord> list, AVException arg1) {
                    if (arg1 == null) {
                        // An existing open report is reused and overwritten, so repeat reports by
                        // the same user keep one record. Only the case with no open report
                        // increments the post's reportCount.
                        if (list.size() > 0) {
                            reportRecord = list.get(0);
                        } else {
                            reportRecord = new MLReportRecord();
                            // The counter increment is saved through a separate object holding
                            // only the post id, and its result is neither awaited nor checked.
                            MLCircle circle2 = new MLCircle();
                            circle2.setObjectId(targetCircle.getObjectId());
                            circle2.increment("reportCount");
                            circle2.saveInBackground();
                        }
                        MLUser reportUser = new MLUser();
                        reportUser.setObjectId(UserHelper.getCurrentUserId());
                        MLCircle reportedCircle = new MLCircle();
                        reportedCircle.setObjectId(targetCircle.getObjectId());
                        reportRecord.setRemark(reportInfo);
                        reportRecord.setReporter(reportUser);
                        reportRecord.setReportedCircle(reportedCircle);
                        // Type 2 and status 0 are written on every save. Status 0 is also the
                        // value the query above matches, so this record is found again if the same
                        // user reports the post again.
                        reportRecord.setType(2);
                        reportRecord.setStatus(0);
                        reportRecord.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException arg0) {
                                if (arg0 == null) {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("userId", targetUser.getObjectId());
                                    AVCloud.callFunctionInBackground("reportUser", params, new FunctionCallback<Object>() {

                                        @Override
                                        public void done(Object arg0, AVException arg1) {
                                            if (arg1 == null) {
                                                UiUtils.showToast(context, "举报成功");
                                                sendReportNotice();
                                                AVAnalytics.onEvent(context, "举报");
                                            } else {
                                                UiUtils.showToast(context, "网络错误，请稍后重试");
                                            }
                                        }
                                    });
                                } else {
                                    UiUtils.showToast(context, "网络错误，请稍后重试");
                                }
                            }
                        });
                    } else {
                        UiUtils.showToast(context, "网络错误，请稍后重试");
                    }
                }
            });
        }

        /**
         * Calls the sendSysMsg cloud function with the reporting user's id and type 3. On success
         * it clears the pending system-message flag in AppSettings.
         */
        private void sendReportNotice() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("touserId", UserHelper.getCurrentUserId());
            params.put("type", 3);
            AVCloud.callFunctionInBackground("sendSysMsg", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, AVException e) {
                    if (e == null) {
                        AppSettings.getInstance(context).setSysMsgPending(false);
                    }
                }
            });
        }

        /**
         * A like is applied only when StateCache has no like recorded for this post, so a second
         * tap does nothing. The local cache, the shown count and the icon change immediately. The
         * server counter is raised by a background save whose result is not checked. For example,
         * likeCount 4 shows 5 straight away.
         */
        private void likeCircle() {
            if (StateCache.getCircleLikeCount(circle.getObjectId()) == 0) {
                StateCache.addCircleLike(circle.getObjectId());
                StateCache.addMessage("like_type_user", circle.getObjectId().toString());
                MLCircle circle2 = new MLCircle();
                circle2.setObjectId(circle.getObjectId());
                circle2.increment("likeCount");
                circle2.saveInBackground();
                // The bound MLCircle is updated as well, so rebinding this row from the same list
                // keeps showing the new count.
                int number = circle.getLikeCount() + 1;
                circle.setLikeCount(number);
                likeButton.setText(String.valueOf(number));
                showLikedIcon();
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Tapping the avatar or the name opens the same Profile screen, passing the
                // author's id and nickname.
                case R.id.imgTopicAvatar:
                    Intent intent = new Intent(context, Profile.class);
                    intent.putExtra("userId", user.getObjectId());
                    intent.putExtra("nickname", user.getNickname());
                    context.startActivity(intent);
                    break;
                case R.id.tvTopicUserName:
                    Intent intent2 = new Intent(context, Profile.class);
                    intent2.putExtra("userId", user.getObjectId());
                    intent2.putExtra("nickname", user.getNickname());
                    context.startActivity(intent2);
                    break;
                // bind makes this view visible only when the post has exactly one image, so
                // pictures holds an element at index 0 whenever this view can be tapped.
                case R.id.imgOnePic:
                    ArrayList<String> imageList = new ArrayList<>();
                    // Only the first picture is sent to the viewer, at index 0.
                    imageList.add(pictures.get(0).getUrl());
                    Intent intent3 = new Intent(context, ImageViewFlipper.class);
                    intent3.putStringArrayListExtra("ImageList", imageList);
                    intent3.putExtra("index", 0);
                    context.startActivity(intent3);
                    break;
                case R.id.tvTopicReport:
                    // Each sheet item reports the post with its own label as the reason text, and
                    // the which index is not used.
                    new ActionSheetDialog(context)
                            .init()
                            .setTitle("举报类型")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("垃圾广告", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    reportCircle("垃圾广告");
                                }
                            })
                            .addSheetItem("色情欺诈", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    reportCircle("色情欺诈");
                                }
                            })
                            .addSheetItem("骚扰谩骂", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    reportCircle("骚扰谩骂");

                                }
                            })
                            .addSheetItem("政治敏感", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    reportCircle("政治敏感");

                                }
                            }).show();
                    break;
                case R.id.tvTopicDel:
                    final MyAlertDialog dialog = new MyAlertDialog(context).init()
                            .setMessage("是否确定删除？")
                            .setTitle("删除")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SuppressLint("SimpleDateFormat")
                        public void onClick(View arg0) {
                            // The post is captured before the async delete, so the callback
                            // removes that exact object even if the holder has been rebound.
                            // List.remove(Object) finds it through equals.
                            final MLCircle deletedCircle = circle;
                            deletedCircle.deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException arg0) {
                                    if (arg0 == null) {
                                        // The deleted post itself is removed from the list.
                                        items.remove(deletedCircle);
                                        notifyDataSetChanged();
                                    } else {
                                        UiUtils.showToast(context, "请检查网络");
                                    }
                                }
                            });
                            // This toast appears as soon as the request starts, before the delete
                            // result arrives. A later failure adds the network-check toast and
                            // leaves the row in place.
                            UiUtils.showToast(context, "已删除");
                        }
                    });
                    dialog.show();
                    break;
                case R.id.tvTopicChat:
                    // Chatting with oneself is refused with a toast. Otherwise the author is added
                    // to RelationCache, and then ChatActivity opens with the author's id,
                    // sub-avatar and nickname.
                    if (user.getObjectId().equals(UserHelper.getCurrentUserId())) {
                        UiUtils.showToast(context, "不能和自己聊天");
                    } else {
                        RelationCache.addChatUser(user);
                        Intent newIntent = new Intent(context, ChatActivity.class);
                        newIntent.putExtra("userId", user.getObjectId());
                        newIntent.putExtra("avatar", user.getSubAvatar());
                        newIntent.putExtra("nickName", user.getNickname());
                        context.startActivity(newIntent);
                    }
                    break;
                case R.id.tvTopicLike:
                    likeCircle();
                    break;
            }
        }
    }

    /**
     * Abstract, so each use supplies its own click action. It fixes only how the topic text is
     * drawn.
     */
    public abstract class TopicSpan extends ClickableSpan {
        String text;
        Context context;

        public TopicSpan(String text, Context context) {
            this.text = text;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // This color is applied to the paint on every draw and replaces the default link
            // color. Underlining is turned off so the tag reads as plain colored text.
            ds.setColor(Color.rgb(72, 119, 172));
            ds.setUnderlineText(false);
        }

        @Override
        public abstract void onClick(View widget);

    }

}
