/*
 * Lists recommended articles with a cover image, title and count label, marking the first row and
 * an optional highlighted row with a header icon. getView inflates rows only when none is recycled
 * and keeps a RecommendArticleHolder in each row's tag; bind fills it for the article at that
 * position. Tapping the count label runs toggleLike, which checks the server for an MLArticleLike
 * record by the current user and creates or deletes it. It then raises or lowers the article's
 * likeCount field and saves it. StateCache records liked articles, so a row can take its liked
 * style without a query.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class RecommendArticleAdapter2 extends BaseListAdapter<MLArticle> {

    private List<MLArticle> articles;
    private List<MLTopic> topics;
    private int highlightPosition = 0;
    /**
     * The row that gets the "past" header icon; the default of -1 matches no position. Only the
     * third constructor sets it.
     */
    public int highlightIndex = -1;
    /**
     * Shared by every holder; its id is set to the current user's id before each use.
     */
    private MLUser currentUser = new MLUser();

    public RecommendArticleAdapter2(Context context) {
        super(context);

    }

    public RecommendArticleAdapter2(Context context, List<MLArticle> list) {
        super(context, list);

    }

    public RecommendArticleAdapter2(Context context, List<MLArticle> list,int highlightPosition) {
        super(context, list);
        this.highlightIndex=highlightPosition;
    }

    final int typeArticle = 0x01;

    /**
     * Every position reports typeArticle, so the type check in getView always passes.
     */
    @Override
    public int getItemViewType(int position) {

        return typeArticle;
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
        RecommendArticleHolder holder;
        // The holder rides in the view tag, so recycled rows reuse their looked-up views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_article, parent, false);
            holder = new RecommendArticleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendArticleHolder) convertView.getTag();
        }
        if (type == typeArticle) {
            holder.bind(items.get(position), position);
        }
        return convertView;
    }

    public class RecommendArticleHolder implements View.OnClickListener {
        public MLArticle article;
        public View itemView;
        public ImageView pictureView;
        TextView titleView;
        TextView readView;
        ImageView titleIconView;
        FrameLayout titleFrame;

        public RecommendArticleHolder(View view) {
            itemView = view;
            bindViews(itemView);
        }

        /**
         * Leaves every view reference null, so bind must not be called on a holder built this way.
         */
        public RecommendArticleHolder() {

        }

        public void bindViews(View view) {
            pictureView = (ImageView) view.findViewById(R.id.imgArticlePic);
            titleView = (TextView) view.findViewById(R.id.tvArticleTitle);
            readView = (TextView) view.findViewById(R.id.tvRead);
            titleFrame = (FrameLayout) view.findViewById(R.id.title);
            titleIconView = (ImageView) view.findViewById(R.id.ivTitle);
        }

        public void bind(MLArticle item, int position) {
            this.article = item;
            // Example: with highlightIndex -1, row 0 gets the home_update icon and no other row
            // has a header. With 3, row 0 gets home_update and row 3 gets home_past. With 0, row 0
            // falls to the second branch and shows home_past. Every other row hides the header
            // frame, which clears it on recycled rows.
            if (position == 0 && highlightIndex != 0) {
                com.squareup.picasso.Picasso.with(MLApplication.getAppContext())
                        .load(R.drawable.home_update)
                        .into(titleIconView);
                titleFrame.setVisibility(View.VISIBLE);
            } else if (position == highlightIndex) {
                com.squareup.picasso.Picasso.with(MLApplication.getAppContext())
                        .load(R.drawable.home_past)
                        .into(titleIconView);
                titleFrame.setVisibility(View.VISIBLE);
            } else {
                titleFrame.setVisibility(View.GONE);
            }
            String imgUrl = item.getTitleImgUrl();
            // A null or empty title image URL falls back to a bundled background drawable.
            if (imgUrl != null && !imgUrl.equals("")) {
                UserHelper.displayPhoto(imgUrl, pictureView);
            } else {
                pictureView.setImageResource(R.drawable.img_user_info_bg);
            }
            titleView.setText(item.getTitle());
            // The label starts with the read count, and taps on it go to onClick.
            readView.setText(String.valueOf(item.getReadCount()));
            readView.setOnClickListener(this);
        }

        /**
         * Sets readView's style for targetarticle. When StateCache reports -1 for "articleSize",
         * it fetches up to 1000 MLArticleLike rows from the current user for this article.
         * Otherwise it uses StateCache's per-article count, nonzero meaning liked.
         */
        public void refreshLikeState(final MLArticle targetarticle) {
            if (StateCache.getLikeFlag("articleSize") == -1) {
                AVQuery<AVObject> query = new AVQuery<>("MLArticleLike");
                currentUser.setObjectId(UserHelper.getCurrentUserId());
                query.whereEqualTo("article", targetarticle);
                query.whereEqualTo("user", currentUser);
                query.setLimit(1000);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list.size() > 0) {
                                // The label is set to the number of matching rows; for example, 1
                                // when the user has liked the article once.
                                readView.setText(String.valueOf(list.size()));
                                for (AVObject obj : list) {
                                    MLArticleLike like = (MLArticleLike) obj;
                                    // The first row whose article equals targetarticle marks it
                                    // liked in StateCache and sends "action_like_recommend". An
                                    // empty result calls clearArticleSize, and an error changes
                                    // nothing.
                                    if (like.getArticle().equals(targetarticle)) {
                                        showLikedStyle();
                                        StateCache.addArticleLike(targetarticle.getObjectId());
                                        StateCache.addMessage("like_type_recommend", targetarticle.getObjectId().toString());
                                        Intent intent = new Intent();
                                        intent.setAction("action_like_recommend");
                                        context.sendBroadcast(intent);
                                        break;
                                    }
                                }
                            } else {
                                StateCache.getInstance().clearArticleSize();
                            }
                        }
                    }
                });

            } else {

                if (StateCache.getArticleLikeCount(targetarticle.getObjectId()) != 0)
                    showLikedStyle();
                else showNotLikedStyle();
            }

        }

        /**
         * Resets the label to the article's read count, with no server call.
         */
        public void updateLikeCount(MLArticle article) {
            readView.setText(String.valueOf(article.getReadCount()));
        }

        /**
         * newCount holds the expected new like count, worked out from the local value before
         * the save; example: 7 likes gives 8. It is local to each call.
         */
        private void likeArticle(final MLArticle targetArticle) {
            readView.setClickable(false);
            final int newCount = targetArticle.getLikeCount() + 1;
            // increment marks likeCount to be raised by 1 when the save below runs.
            targetArticle.increment("likeCount", Integer.valueOf(1));
            targetArticle.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // Writes to targetArticle, the article that was liked, and to the row
                        // only while it still shows that article.
                        targetArticle.setLikeCount(newCount);
                        readView.setClickable(true);
                        // Identity test: a recycled row now showing another article keeps its own
                        // style and text.
                        if (article == targetArticle) {
                            showLikedStyle();
                            readView.setText(String.valueOf(newCount));
                        }
                        StateCache.addArticleLike(targetArticle.getObjectId());
                        StateCache.addMessage("like_type_recommend", targetArticle.getObjectId().toString());
                        Intent intent = new Intent();
                        intent.setAction("action_like_recommend");
                        // After the cache update, the like is announced with an
                        // "action_like_recommend" broadcast.
                        context.sendBroadcast(intent);
                    } else {
                        readView.setClickable(true);
                    }
                }
            });

        }

        private void showLikedStyle() {
            readView.setBackgroundResource(R.drawable.shape_rectangle_love);

        }

        private void showNotLikedStyle() {
            readView.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);
        }

        /**
         * Mirrors likeArticle with -1: from 8 likes newCount is 7. That value is written to the
         * article and, if the row still shows it, to the label, and StateCache drops the article.
         * No broadcast is sent.
         */
        private void unlikeArticle(final MLArticle targetArticle) {
            readView.setClickable(false);
            final int newCount = targetArticle.getLikeCount() - 1;
            targetArticle.increment("likeCount", Integer.valueOf(-1));
            targetArticle.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        targetArticle.setLikeCount(newCount);
                        readView.setClickable(true);
                        if (article == targetArticle) {
                            showNotLikedStyle();
                            readView.setText(String.valueOf(newCount));
                        }
                        StateCache.removeArticleLike(targetArticle.getObjectId());
                        StateCache.removeMessage("like_type_recommend", targetArticle.getObjectId().toString());
                    } else {
                        readView.setClickable(true);
                    }
                }
            });

        }

        /**
         * Checks the server for MLArticleLike rows by the current user for this article. If none
         * exist it saves one and then calls likeArticle. If any exist it deletes all of them and
         * then runs unlikeArticle. Each failure re-enables the label disabled in onClick.
         */
        private void toggleLike(final MLArticle targetarticle) {
            final AVQuery<AVObject> query = new AVQuery<>("MLArticleLike");
            // The lookup uses a fresh MLUser, while the saved record uses the shared currentUser
            // with the same id.
            MLUser user = new MLUser();
            user.setObjectId(UserHelper.getCurrentUserId());
            query.whereEqualTo("article", targetarticle);
            query.whereEqualTo("user", user);
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e == null) {
                        if (list.size() <= 0) {
                            MLArticleLike articleLike = new MLArticleLike();
                            currentUser.setObjectId(UserHelper.getCurrentUserId());
                            articleLike.setUser(currentUser);
                            articleLike.setArticle(targetarticle);
                            articleLike.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        likeArticle(targetarticle);
                                        // The analytics event is logged only after the like record
                                        // saves.
                                        AVAnalytics.onEvent(context, "文章喜欢");
                                    } else {
                                        readView.setClickable(true);
                                    }
                                }
                            });
                        } else {
                            query.deleteAllInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        unlikeArticle(targetarticle);
                                    } else {
                                        readView.setClickable(true);
                                    }
                                }
                            });
                        }
                    } else {
                        readView.setClickable(true);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.equals(readView)) {
                // Likes are sent only when the application's appInForeground flag is true;
                // otherwise a toast is shown and the label stays clickable.
                if (!MLApplication.getInstance().appInForeground) {
                    UiUtils.showToast(context, "请先登录");
                } else {
                    // The article is captured at tap time, so a rebind during the request can't
                    // change its target.
                    MLArticle targetArticle = this.article;
                    readView.setClickable(false);
                    toggleLike(targetArticle);
                }
            }
        }

    }
}
