/*
 * Builds the rows of an online-users list: a fixed header row on top, then one row per user, where
 * the viewer can like or unlike each listed user. getView picks a header or user row by position.
 * It wraps each user row in a SlideView that uses the slide listener from NewOnlineFragment, and
 * hands the user to a ViewHolder. The holder fills the row and reads the like state from the
 * MLContext cache, or from an MLUserLike query when that cache reports -1. A tap on the like count
 * calls the likeUser or disLikeUser cloud function and also creates or deletes the MLUserLike
 * record. Each successful call updates the cache and broadcasts action_like_people.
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
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.MLContext;
import com.ralvolia.R;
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

/**
 * List adapter for the online-users screen. Row 0 is always a single call-item header, and rows
 * 1..n show the users in items at index position - 1.
 */
public class OnLineListAdapter extends BaseListAdapter<MLUser> {
    private int i = 0;
    private List<MLUser> user;

    /**
     * Kept so the holders can build dialogs, toasts and intents, start activities and send
     * broadcasts.
     */
    private Context context;
    private ArrayList<String> userLikeID = new ArrayList<String>();

    /**
     * View type ids returned by getItemViewType; Android requires them to lie in
     * 0..getViewTypeCount()-1, so they must stay 0 and 1.
     */
    final int TYPE_CALL = 0;
    final int TYPE_USER = 1;

    public OnLineListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public OnLineListAdapter(Context ctx, List<MLUser> datas) {
        super(ctx, datas);
        context = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 3 users, positions 1..3 map to items 0..2.
        if (position == 0) {
            return TYPE_CALL;
        } else {
            return TYPE_USER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle header and user rows separately, so the view handed
        // back to getView matches the type of its position.
        return 2;
    }

    @Override
    public int getCount() {

        // A null or empty list shows no rows at all, not even the header; otherwise there is one
        // extra row for the header, so 5 users give 6 rows.
        if (items != null && items.size() > 0)
            return items.size() + 1;
        else
            return 0;

    }

    @Override
    public View getView(final int position, View parent, ViewGroup group) {
        View view = parent;
        final int type = getItemViewType(position);
        // The header is inflated anew on every call, ignoring the recycled view, and its
        // CallHolder is only attached as a tag.
        if (type == TYPE_CALL) {
            view = inflater.inflate(R.layout.view_lover_call_item, group, false);
            CallHolder callHolder = new CallHolder(view);
            view.setTag(callHolder);
        } else {
            // The recycled view is cast to SlideView, which relies on getViewTypeCount keeping
            // header views out of this branch.
            SlideView slideView = (SlideView) parent;
            ViewHolder viewHolder;
            if (slideView == null) {
                // New user rows wrap their content in a SlideView built with the application
                // context. Their slide callback is the static listener on NewOnlineFragment,
                // shared by every row.
                final View itemView = inflater.inflate(R.layout.item_online_container, null);
                slideView = new SlideView(MLApplication.getContext());
                slideView.setContentView(itemView);
                viewHolder = new ViewHolder(slideView);
                slideView.setOnSlideListener(NewOnlineFragment.slideListener);
                slideView.setTag(viewHolder);

            } else {
                // A recycled SlideView already carries its ViewHolder, so the view lookups in
                // initView are not repeated.
                viewHolder = (ViewHolder) parent.getTag();
            }
            // The user model keeps a reference to its current SlideView. refreshView reads
            // item.slideView, so this assignment must come before that call.
            items.get(position - 1).slideView = slideView;
            // position - 1 skips the header row; the same user object was just given this
            // SlideView.
            viewHolder.refreshView(items.get(position - 1), position);
            view = slideView;
        }

        return view;
    }

    /**
     * Holds one user row's views and the user currently bound to it. item changes on each
     * refreshView, so the cloud callbacks compare against it before touching the views.
     */
    public class ViewHolder implements View.OnClickListener {
        private View parent;
        MLUser item;
        /**
         * Count shown in tvLike for the bound user; set from the model on each bind and after each
         * successful like or unlike call.
         */
        private int likeCount = 0;
        ImageView imgAvatar;
        ImageView tvHasMoney;
        TextView tvuserName;
        TextView tvUserAge;
        TextView tvHasVoice;
        TextView tvFrom;
        TextView tvStar;
        TextView tvLike;
        TextView tvUserMood;
        TextView tvUserIsRecommend;
        TextView tvType;
        /**
         * Shown while the bound user's article is fetched and dismissed when the fetch returns.
         */
        public LoadingDialog loading;
        private String articleId;//推荐文章id
        RelativeLayout holder;

        public ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        /**
         * Looks up each child view once per holder and creates its loading dialog; setMessage then
         * replaces the text passed to createLoadingDialog.
         */
        public void initView(View parent) {
            imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
            tvHasMoney = (ImageView) parent.findViewById(R.id.tvHasMoney);
            tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
            tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
            tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
            tvStar = (TextView) parent.findViewById(R.id.tvStar);
            tvHasVoice = (TextView) parent.findViewById(R.id.tvHasVoice);
            tvLike = (TextView) parent.findViewById(R.id.tvLike);
            tvUserMood = (TextView) parent.findViewById(R.id.tvUserMood);
            tvUserIsRecommend = (TextView) parent
                    .findViewById(R.id.tvUserIsRecommend);
            tvType = (TextView) parent.findViewById(R.id.tvType);
            holder = (RelativeLayout) parent.findViewById(R.id.holder);
            loading = UiUtils.createLoadingDialog(context, "提交中..");
            loading.setMessage("加载中");
        }

        /**
         * Rebinds the row to item. Most views are set or hidden in both branches so a recycled row
         * keeps little of the previous user. item.slideView must already be set, as getView does.
         */
        public void refreshView(final MLUser item, final int position) {
            this.item = item;
            String url = item.getAvatarUrl();
            // A non-empty avatar URL is loaded as a thumbnail and stored as the image's tag;
            // otherwise the default avatar is shown.
            if (url != null && !url.equals("")) {
                UserHelper.displayThumbnail(url, imgAvatar);

                imgAvatar.setTag(url);
            } else {
                imgAvatar.setImageResource(R.drawable.default_user_avatar);
            }
            tvuserName.setText(item.getNickname());// 昵称

            if (!StringUtils.isEmpty(item.getBelong())) {
                tvType.setText(item.getBelong());
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);
            }


            // Only type 1 users can be slid open; any other type turns sliding off for this row.
            if (item.getType() == 1) {// 1 推荐
                item.slideView.canSlide = true;
            } else {
                item.slideView.canSlide = false;
            }
            likeCount = item.getLikeCount();
            tvLike.setText(String.valueOf(likeCount));
            // Sets the heart background, either at once from the cache or later when the server
            // query returns.
            checkUserLike(item);
            tvLike.setOnClickListener(this);

            if (!StringUtils.isEmpty(String.valueOf(item.getAgeFromBirthday()))) {
                tvUserAge.setText(String.valueOf(item.getAgeFromBirthday()));
                tvUserAge.setVisibility(View.VISIBLE);
            } else {
                tvUserAge.setVisibility(View.GONE);
            }


            // Gender 1 and 2 pick the badge colour; any other value leaves the background the view
            // already had.
            if (item.getGender() == 1) {//性别
                tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
            } else if (item.getGender() == 2) {
                tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
            if (item.isHasVoice()) {//是否成功录制声音
                tvHasVoice.setVisibility(View.VISIBLE);
            } else {
                tvHasVoice.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(item.getConstellation())) {
                tvStar.setText(item.getConstellation());//星座
                tvStar.setVisibility(View.VISIBLE);
            } else {
                tvStar.setVisibility(View.GONE);
            }

            // The city is preferred and the province is the fallback; the view is hidden only when
            // both are empty.
            String from = item.getLocationCity();
            if (StringUtils.isEmpty(from)) {
                from = item.getLocationProvince();
            }
            if (!StringUtils.isEmpty(from)) {
                tvFrom.setText(from);//位置信息
                tvFrom.setVisibility(View.VISIBLE);
            } else {
                tvFrom.setVisibility(View.GONE);
            }
            tvUserMood.setText(item.getIntro());//简介
            // articleId is cleared when the user has no article, so a recycled holder never
            // keeps the previous user's id.
            if (item.getBelongToArticle() != null) {
                articleId = item.getBelongToArticle().getObjectId();
            } else {
                articleId = null;
            }


            // A new listener is set on each bind. It reads the holder's articleId at click time
            // and fetches that article first. TopicArticle opens only if the fetch returns an
            // object; an error or an empty result shows a toast instead.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loading.show();
                    AVQuery<MLArticle> query = new AVQuery<MLArticle>("MLArticle");
                    query.getInBackground(articleId, new GetCallback<MLArticle>() {
                        @Override
                        public void done(MLArticle mlArticle, AVException e) {
                            loading.dismiss();
                            if (e == null) {
                                if (mlArticle != null) {

                                    Intent intent = new Intent(context, TopicArticle.class);
                                    intent.putExtra("articleId", articleId);
                                    context.startActivity(intent);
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
            // Type 0 hides the recommend label and money icon, type 1 shows them; any other value
            // leaves both as they were.
            if (item.getType() == 0) {
                tvUserIsRecommend.setVisibility(View.GONE);
                tvHasMoney.setVisibility(View.GONE);
            } else if (item.getType() == 1) {
                tvUserIsRecommend.setVisibility(View.VISIBLE);
                tvHasMoney.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Takes the like state from the MLContext cache, unless its "userSize" entry reads -1.
         * Then it queries the MLUserLike records that link the current user to this user. On a
         * match it lights the heart and caches the id, so later binds use the cache.
         */
        public void checkUserLike(final MLUser user) {
            if (MLContext.getUserLikeSize("userSize") == -1) {//缓存未初始化时从服务器查询
                AVQuery<AVObject> q = new AVQuery<AVObject>("MLUserLike");
                q.whereEqualTo("likeUser", user);
                q.whereEqualTo("user", UserHelper.getCurrentUser());
                q.findInBackground(new FindCallback<AVObject>() {

                    @Override
                    public void done(List<AVObject> poseLike, AVException e) {
                        if (e == null) {
                            // An empty result or an error changes nothing, so the heart keeps
                            // whatever background the row already had.
                            if (poseLike.size() > 0) {
                                // The displayed like count stays the user's total likeCount.
                                tvLike.setText(String.valueOf(likeCount));
                                for (AVObject m : poseLike) {
                                    MLUserLike u = ((MLUserLike) m);
                                    if (u.getLikeUser().equals(user)) {
                                        // 说明自己喜欢过了，心亮着显示为取消喜欢
                                        setLikeSb();
                                        MLContext.saveUserLikeID(user.getObjectId());
                                        MLContext.saveLike("like_type_user", user
                                                .getObjectId().toString());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // A non-zero cached entry for this user's id means the current user has liked
                // them.
                if (MLContext.getUserLikeID(user.getObjectId()) != 0) {

                    setLikeSb();
                } else {
                    setCancleLikeSb();
                }
            }
        }

        /**
         * Refreshes the count and heart from the given user and the cache, without querying the
         * server.
         */
        public void update(MLUser user) {
            tvLike.setText(String.valueOf(user.getLikeCount()));
            if (MLContext.getUserLikeID(user.getObjectId()) != 0) {
                // like

                setLikeSb();
            } else {
                // cancel
                setCancleLikeSb();
            }
        }

        /**
         * Likes the user in two chained cloud calls. The count, heart, cache and broadcast change
         * once the like call succeeds, and the outcome of the following message call does not
         * undo them. The button stays disabled until a callback re-enables it, which blocks
         * double taps.
         */
        private void likeSb(final MLUser user) {


            tvLike.setClickable(false);
            Map<String, Object> params = new HashMap<>();
            final String userId = user.getObjectId();
            params.put("userId", userId);

            AVCloud.callFunctionInBackground("likeUser", params,
                    new FunctionCallback<Object>() {

                        @Override
                        public void done(Object e, AVException avException) {
                            if (avException == null) {
                                // The model count is raised locally rather than re-read from the
                                // server, so 4 becomes 5.
                                user.setLikeCount(user.getLikeCount() + 1);
                                // The views change only if the holder is still bound to this user,
                                // since the row may have been rebound to another user during the
                                // call.
                                if (item == user) {
                                    likeCount = user.getLikeCount();
                                    setLikeSb();
                                    tvLike.setText(String.valueOf(likeCount));
                                }
                                // After this the cache marks the user as liked, so the next tap
                                // goes to unLikeSb and later binds light the heart.
                                MLContext.saveUserLikeID(user.getObjectId());
                                MLContext.saveLike("like_type_user", user
                                        .getObjectId().toString());
                                Intent intent = new Intent();
                                intent.setAction("action_like_people");
                                context.sendBroadcast(intent);
                                tvLike.setClickable(true);

                                // The message call passes the liked user's id and the current
                                // user's id and nickname, and has no callback, so its result is
                                // ignored.
                                Map<String, Object> params2 = new HashMap<String, Object>();
                                MLUser u = UserHelper.getCurrentUser();
                                params2.put("touserId", userId);
                                params2.put("fromuserId", u.getObjectId());
                                params2.put("nick", u.getNickname());

                                AVCloud.callFunctionInBackground("sendNewLikerMsg", params2, null);

                            } else {
                                UiUtils.showToast(context, "喜欢失败，请检查网络");
                                tvLike.setClickable(true);
                            }

                        }

                    });

        }

        /**
         * Unlikes the user through the disLikeUser cloud function. likeCount is lowered before the
         * call and raised again on failure. On success the model count drops by one (5 becomes 4)
         * and likeCount takes that value. The cache entry and the stored like are removed, and the
         * same broadcast as for a like is sent.
         */
        private void unLikeSb(final MLUser user) {


            tvLike.setClickable(false);
            likeCount--;
            Map<String, Object> params = new HashMap<>();
            final String userId = user.getObjectId();
            params.put("userId", userId);
            AVCloud.callFunctionInBackground("disLikeUser", params,
                    new FunctionCallback<Object>() {
                        @Override
                        public void done(Object o, AVException e) {
                            if (e == null) {
                                user.setLikeCount(user.getLikeCount() - 1);
                                // As in likeSb, the row is touched only if it still shows this
                                // user.
                                if (item == user) {
                                    likeCount = user.getLikeCount();
                                    tvLike.setText(String.valueOf(likeCount));
                                    setCancleLikeSb();
                                }
                                MLContext.deleteUserLikeID(user.getObjectId());
                                MLContext.deleteLike("like_type_user", user
                                        .getObjectId().toString());
                                Intent intent = new Intent();
                                intent.setAction("action_like_people");
                                context.sendBroadcast(intent);
                                tvLike.setClickable(true);
                            } else {
                                // roll back the optimistic decrement
                                likeCount++;
                                UiUtils.showToast(context, "取消喜欢失败，请检查网络");
                                tvLike.setClickable(true);
                            }

                        }

                    });
        }

        /**
         * Background for the not-liked heart.
         */
        private void setCancleLikeSb() {
            tvLike.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);
        }

        /**
         * Background for the liked heart.
         */
        private void setLikeSb() {
            tvLike.setBackgroundResource(R.drawable.shape_rectangle_love);
        }

        /**
         * Toggles the MLUserLike record between the current user and user. If none is found, one
         * is created; otherwise the first one found is deleted and, on success, the heart is set
         * to not liked. Query errors and save results are ignored.
         */
        private void setMLUserLike(final MLUser user) {

            AVQuery<AVObject> q = new AVQuery<AVObject>("MLUserLike");
            q.whereEqualTo("likeUser", user);
            q.whereEqualTo("user", UserHelper.getCurrentUser());
            q.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException e) {
                    if (e == null) {
                        if (avObjects.size() <= 0) {
                            MLUserLike l = new MLUserLike();
                            l.setUser(UserHelper.getCurrentUser());
                            l.setLikeUser(user);
                            l.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {

                                }
                            });
                        } else {
                            avObjects.get(0).deleteInBackground(
                                    new DeleteCallback() {

                                        @Override
                                        public void done(AVException avException) {
                                            if (avException == null) {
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
            // Taps on the row view itself do nothing.
            if (v.equals(parent)) {

            } else if (v.equals(tvLike)) {
                // item is copied to temp so the calls act on the user shown at tap time, even if
                // the holder is rebound before the callbacks run.
                final MLUser temp = item;
                // The cache picks the direction of the cloud call; setMLUserLike below runs on
                // every tap either way and toggles the record by its own query.
                if (MLContext.getUserLikeID(temp.getObjectId()) != 0) {
                    // need to cancel
                    unLikeSb(temp);
                } else {
                    // to like
                    likeSb(temp);
                }
                setMLUserLike(temp);
                // An analytics event is logged on every tap of the like count.
                AVAnalytics.onEvent(context, "喜欢（最近在线）");
            }
        }
    }

    /**
     * Tag for the header row; it only keeps the inflated view.
     */
    public class CallHolder {

        private View parent;

        public CallHolder(View parent) {
            this.parent = parent;
        }

    }

}
