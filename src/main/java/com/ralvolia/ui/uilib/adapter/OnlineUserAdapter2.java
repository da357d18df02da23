/*
 * Lists users as swipeable rows and lets the viewer like or unlike each one. getView wraps each
 * inflated row in a SlideView and stores it on the MLUser. An OnlineUserHolder then binds the
 * user's avatar, name, tag, age, mood, last-login time and like count. Tapping the like label runs
 * toggleLike, which checks the server for an MLUserLike record between the current user and the
 * shown user, creates or deletes it, and calls cloud functions that change the count. StateCache
 * keeps which users are liked, so rows can restyle without a query. Tapping the row's holder
 * layout fetches the user's article and opens TopicArticle.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUserAdapter2 extends BaseListAdapter<MLUser> {
    private Context mContext;
    private List<MLUser> userList;
    private int selectedIndex = 0;
    private ArrayList<String> idList = new ArrayList<>();
    final int typeItem = 0x00;
    final int typeFooter = 0x01;
    /**
     * One object per adapter, shared by every holder; toggleLike overwrites its objectId before
     * each query, so only that id is meaningful.
     */
    private MLUser currentUser = new MLUser();

    public OnlineUserAdapter2(Context context) {
        super(context);
        this.mContext = context;
    }

    public OnlineUserAdapter2(Context context, List<MLUser> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0)
            return items.size();
        else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The cast needs every recycled view to be a SlideView, and this method only ever returns
        // SlideViews.
        SlideView slideView = (SlideView) convertView;
        OnlineUserHolder holder;
        if (slideView == null) {
            // Inflated with no parent because the content goes inside a new SlideView instead of
            // straight into the list.
            View itemView = inflater.inflate(R.layout.item_online_container, null);
            slideView = new SlideView(MLApplication.getAppContext());
            slideView.setContentView(itemView);
            holder = new OnlineUserHolder(slideView);
            // Every row gets the same static listener from NewOnlineFragment.
            slideView.setOnSlideListener(NewOnlineFragment.slideListener);
            slideView.setTag(holder);
        } else {
            holder = (OnlineUserHolder) convertView.getTag();
        }
        MLUser item = items.get(position);
        // This must come before bind, which reads item.slideView to set canSlide. A SlideView
        // reused from another position is reassigned to the current user here.
        item.slideView = slideView;
        holder.bind(items.get(position), position);

        return slideView;

    }


    /**
     * Holds one row's views and the user it currently shows. As the row's click listener it
     * handles taps on the like label and runs the like and unlike server calls. It writes results
     * back to the label only while the row still shows the same user object.
     */
    public class OnlineUserHolder implements View.OnClickListener {
        private View itemView;
        ImageView avatarView;
        TextView nameView;
        TextView ageView;
        TextView likeCountView;
        TextView moodView;
        TextView recommendView;
        TextView timeView;
        MLUser user;
        TextView typeView;
        private int likeCount = 0;
        RelativeLayout holder;
        /** The shown user's article id; null when the user has none. */
        private String articleId;
        public LoadingDialog loadingDialog;


        public OnlineUserHolder(View view) {
            itemView = view;
            bindViews(itemView);
        }

        public void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.imgAvatar);
            nameView = (TextView) view.findViewById(R.id.tvuserName);
            ageView = (TextView) view.findViewById(R.id.tvOnlineUserAge);
            likeCountView = (TextView) view.findViewById(R.id.tvLikeCount);
            moodView = (TextView) view.findViewById(R.id.tvUserMood);
            recommendView = (TextView) view.findViewById(R.id.tvIsReCommanded);
            timeView = (TextView) view.findViewById(R.id.tvTimeDiff);
            typeView = (TextView) view.findViewById(R.id.tvType);
            holder = (RelativeLayout) view.findViewById(R.id.holder);
            // Each holder builds its own loading dialog from the adapter's context; the setMessage
            // call replaces the text given at creation.
            loadingDialog = UiUtils.createLoadingDialog(context, "提交中..");
            loadingDialog.setMessage("加载中");

        }

        public void bind(MLUser item, int position) {
            user = item;
            String avatarUrl;
            // The sub-avatar wins unless it is null, empty or the literal text "null"; for
            // example, a subAvatar of "null" falls back to getAvatarUrl. With neither URL set, the
            // default drawable is shown and the view's tag is left as it was.
            if (item.getSubAvatar() != null &&
                    !item.getSubAvatar().equals("") && !item.getSubAvatar().equals("null")) {
                avatarUrl = item.getSubAvatar();
            } else {
                avatarUrl = item.getAvatarUrl();
            }
            if (avatarUrl != null && !avatarUrl.equals("")) {
                UserHelper.displayThumbnail(avatarUrl, avatarView);
                avatarView.setTag(avatarUrl);
            } else {
                avatarView.setImageResource(R.drawable.default_user_avatar);
            }


            nameView.setText(item.getNickname());
            // Blank belong text hides the tag view entirely instead of leaving an empty label.
            if (!StringUtils.isBlank(item.getBelong()) ) {
                typeView.setText(item.getBelong());
                typeView.setVisibility(View.VISIBLE);
            } else {
                typeView.setVisibility(View.GONE);
            }


            // Only users tied to an article can be swiped.
            if (item.getBelongToArticle() != null) {
                item.slideView.canSlide = true;
            } else {
                item.slideView.canSlide = false;
            }

            // The field keeps the bound count; the like and unlike callbacks overwrite it later.
            likeCount = item.getLikeCount();
            likeCountView.setText(String.valueOf(likeCount));
            // Restyles the label from the cache or the server; the count text was set just before.
            refreshLikeState(item);
            // Routes label taps to this holder's onClick, which starts toggleLike.
            likeCountView.setOnClickListener(this);

            if (!StringUtils.isBlank(String.valueOf(item.getAgeFromBirthday()))) {
                ageView.setText(String.valueOf(item.getAgeFromBirthday()));
                ageView.setVisibility(View.VISIBLE);
            } else {
                ageView.setVisibility(View.GONE);
            }
            // Gender 1 and 2 pick the blue and red backgrounds. For any other value
            // setBackgroundResource is not called, so the age view keeps whatever background it
            // last had.
            if (item.getGender() == 1) {
                this.ageView.setBackgroundResource(R.drawable.shape_rectangle_bule);
            } else if (item.getGender() == 2) {
                this.ageView.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            if (StringUtils.isBlank(item.getLocationCity())) {
                item.getLocationProvince();
            }
            moodView.setText(item.getIntro());
            // articleId is recomputed on every bind, so a recycled row never opens the previous
            // user's article.
            if (item.getBelongToArticle() != null) {
                articleId = item.getBelongToArticle().getObjectId();
            } else {
                articleId = null;
            }
            // A new listener is set on each bind and reads the articleId field only when tapped,
            // so it follows the user most recently bound to this holder. The dialog stays up until
            // the fetch returns and handleArticle dismisses it.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    AVQuery<AVObject> query = new AVQuery<>("MLArticle");
                    query.getInBackground(articleId, new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            handleArticle((MLArticle) avObject,e);
                        }

                        public void handleArticle(MLArticle article, AVException e) {
                            loadingDialog.dismiss();
                            // TopicArticle opens with the id only when the fetch succeeded and
                            // returned an article; a failure and an empty result show the same
                            // toast.
                            if (e == null) {
                                if (article != null) {
                                    Intent newIntent = new Intent(context, TopicArticle.class);
                                    newIntent.putExtra("articleId", articleId);
                                    context.startActivity(newIntent);
                                } else {
                                    UiUtils.showToast(context, "暂无编辑推荐文章");
                                }
                            } else {
                                UiUtils.showToast(context, "暂无编辑推荐文章");
                            }
                        }
                    });
                }
            });
            recommendView.setVisibility(View.GONE);
            // The recommend label is always hidden, and the time label shows the last login
            // through UiUtils.formatTime.
            this.timeView.setText(UiUtils.formatTime(item.getLastLogin()));
        }

        /**
         * Sets the like label's liked or not-liked style for targetUser. When StateCache reports
         * -1 for "userSize", it asks the server for MLUserLike rows from the current user to
         * targetUser. Otherwise it decides from StateCache's per-user count, nonzero meaning
         * liked, with no network call.
         */
        public void refreshLikeState(final MLUser targetUser) {
            if (StateCache.getLikeCount("userSize") == -1) {
                AVQuery<AVObject> query = new AVQuery<>("MLUserLike");
                MLUser user = new MLUser();
                // A fresh MLUser carrying only the current user's id serves as the query's pointer
                // value.
                user.setObjectId(UserHelper.getCurrentUserId());
                query.whereEqualTo("likeUser", targetUser);
                query.whereEqualTo("user", user);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            // The label shows the target user's total like count, as set in bind.
                            if (list.size() > 0) {
                                likeCountView.setText(String.valueOf(targetUser.getLikeCount()));
                                for (AVObject obj : list) {
                                    MLUserLike like = (MLUserLike) obj;
                                    // The like is recorded in StateCache under both the per-user
                                    // count and the "like_type_user" message list, so later binds
                                    // of this user take the cached branch.
                                    if (like.getLikeUser().equals(targetUser)) {
                                        showLikedStyle();
                                        StateCache.addUserLike(targetUser.getObjectId());
                                        StateCache.addMessage("like_type_user", targetUser.getObjectId().toString());
                                        break;
                                    }
                                }
                            } else {
                                // No rows means not liked, and clearUserSize is called on the
                                // shared cache instance. A query error leaves the style untouched.
                                showNotLikedStyle();
                                StateCache.getInstance().clearUserSize();
                            }
                        }
                    }
                });
            } else {
                if (StateCache.getUserLikeCount(targetUser.getObjectId()) != 0) showLikedStyle();
                else showNotLikedStyle();
            }
        }

        /**
         * Sets the label's count and style for likedUser from its own like count and StateCache,
         * with no server call.
         */
        public void updateLikeView(MLUser likedUser) {
            likeCountView.setText(String.valueOf(likedUser.getLikeCount()));
            if (StateCache.getUserLikeCount(likedUser.getObjectId()) != 0) showLikedStyle();
            else showNotLikedStyle();
        }

        /**
         * Runs after the like record is saved: calls the likeUser cloud function, then
         * sendNewLikerMsg, then pushes to installations on the target's channel. The local count
         * and cache change once the likeUser call succeeds.
         */
        private void likeUser(final MLUser targetUser) {
            final String userId = targetUser.getObjectId();
            // The label is disabled while the chain runs; each branch below re-enables it.
            likeCountView.setClickable(false);
            Map<String, String> data = new HashMap<>();
            data.put("userId", userId);
            AVCloud.callFunctionInBackground("likeUser", data, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("touserId", userId);
                        param.put("fromuserId", UserHelper.getCurrentUser().getObjectId());
                        param.put("nick", UserHelper.getCurrentUser().getNickname());
                        AVCloud.callFunctionInBackground("sendNewLikerMsg", param, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object o, AVException e) {
                                // If sendNewLikerMsg fails, only the push is skipped; the count
                                // and cache updates after this block still run.
                                if (e == null) {
                                    // The push goes to installations subscribed to a channel named
                                    // by the target user's id.
                                    AVQuery<AVInstallation> pushQuery = AVInstallation.getQuery();
                                    pushQuery.whereEqualTo("channels", userId);
                                    AVPush push = new AVPush();
                                    push.setQuery(pushQuery);
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("alert", UserHelper.getCurrentUser().getNickname() + "喜欢了你，快去翻翻看");
                                        json.put("sound", "default");
                                        push.setData(json);
                                        push.sendInBackground();
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // Updates targetUser, and the row only while it still shows
                                // that user.
                                targetUser.setLikeCount(targetUser.getLikeCount() + 1);
                                // Example: a count of 5 becomes 6 and the label reads 6. The ==
                                // test compares object identity, so a row rebound to any other
                                // MLUser object is left alone.
                                if (user == targetUser) {
                                    likeCount = targetUser.getLikeCount();
                                    showLikedStyle();
                                    likeCountView.setText(String.valueOf(likeCount));
                                }
                                // The cache is updated even when the row has moved on, so a later
                                // bind of this user gets the liked style from StateCache.
                                StateCache.addUserLike(targetUser.getObjectId());
                                StateCache.addMessage("like_type_user", targetUser.getObjectId().toString());
                                likeCountView.setClickable(true);
                            }
                        });
                    } else {
                        // A failed likeUser call leaves the count and cache unchanged and only
                        // re-enables the label.
                        UiUtils.showToast(context, "喜欢失败，请检查网络");
                        likeCountView.setClickable(true);
                    }
                }
            });

        }

        /**
         * Runs after the MLUserLike rows are deleted and calls the disLikeUser cloud function. On
         * success it lowers targetUser's count by one (6 becomes 5), removes the user from
         * StateCache and broadcasts "action_like_people".
         */
        private void unlikeUser(final MLUser targetUser) {
            likeCountView.setClickable(false);
            likeCount--;
            Map<String, String> data = new HashMap<>();
            data.put("userId", targetUser.getObjectId());
            AVCloud.callFunctionInBackground("disLikeUser", data, new FunctionCallback<Object>() {
                @Override
                public void done(Object obj, AVException e) {
                    if (e == null) {
                        targetUser.setLikeCount(targetUser.getLikeCount() - 1);
                        // Same identity test as in likeUser: the label changes only if this row
                        // still shows targetUser.
                        if (user == targetUser) {
                            likeCount = targetUser.getLikeCount();
                            likeCountView.setText(String.valueOf(likeCount));
                            showNotLikedStyle();
                        }
                        StateCache.removeUserLike(targetUser.getObjectId());
                        StateCache.removeMessage("like_type_user", targetUser.getObjectId().toString());
                        Intent intent = new Intent();
                        intent.setAction("action_like_people");
                        // The broadcast is sent only on unlike; likeUser sends none.
                        context.sendBroadcast(intent);
                        likeCountView.setClickable(true);
                    } else {
                        UiUtils.showToast(context, "取消喜欢失败，请检查网络");
                        likeCountView.setClickable(true);
                    }
                }
            });
        }

        private void showNotLikedStyle() {
            likeCountView.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);
        }

        private void showLikedStyle() {
            likeCountView.setBackgroundResource(R.drawable.shape_rectangle_love);
        }


        /**
         * Chooses between like and unlike by querying MLUserLike rows for the current user and
         * targetUser. If none are found it saves one record and then calls likeUser. If any are
         * found it deletes all of them and then runs unlikeUser. Each failure re-enables the label
         * that onClick disabled.
         */
        private void toggleLike(final MLUser targetUser) {
            final AVQuery<AVObject> query = new AVQuery<>("MLUserLike");
            // currentUser is the adapter-wide object, so its id is set here before it goes into
            // the query.
            currentUser.setObjectId(UserHelper.getCurrentUserId());
            query.whereEqualTo("likeUser", targetUser);
            query.whereEqualTo("user", currentUser);
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e == null) {
                        if (list.size() <= 0) {
                            MLUserLike userLike = new MLUserLike();
                            MLUser user = new MLUser();
                            user.setObjectId(UserHelper.getCurrentUserId());
                            // The record points at a new MLUser holding only the target's id
                            // rather than the full targetUser object.
                            MLUser targetUserQuery = new MLUser();
                            targetUserQuery.setObjectId(targetUser.getObjectId());
                            userLike.setUser(user);
                            userLike.setLikeUser(targetUserQuery);
                            userLike.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        likeUser(targetUser);
                                    } else {
                                        likeCountView.setClickable(true);
                                    }
                                }
                            });
                        } else {
                            // Deletes every row the query matches, so duplicate like records are
                            // removed together.
                            query.deleteAllInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        unlikeUser(targetUser);
                                    } else {
                                        likeCountView.setClickable(true);
                                    }
                                }
                            });
                        }
                    } else {
                        likeCountView.setClickable(true);
                    }
                }
            });
        }


        @Override
        public void onClick(View v) {
            // Only the like label reacts; taps on the row view itself do nothing here.
            if (!v.equals(itemView)) {
                if (v.equals(likeCountView)) {
                    // user is copied at tap time, so a later rebind of this holder doesn't change
                    // which user the request is for.
                    MLUser targetUser = user;
                    likeCountView.setClickable(false);
                    toggleLike(targetUser);
                    // The analytics event is logged on every tap, before the server answers.
                    AVAnalytics.onEvent(context, "喜欢实习恋人");
                }
            }
        }
    }
}
