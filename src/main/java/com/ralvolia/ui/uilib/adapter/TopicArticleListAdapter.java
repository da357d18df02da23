/*
 * Shows a list of MLArticle rows, each with a title image, a title and a like counter, and lets
 * the user like or unlike each article. Each row's ViewHolder decides whether the current user has
 * liked its article. When the stored "articleSize" value is zero it asks the backend for an
 * MLArticleLike record; otherwise it checks the like IDs kept in MLContext. Tapping the counter
 * changes likeCount on the article and saves it, while setMLArticleLike adds or removes the
 * matching MLArticleLike record. Tapping anywhere else on the row opens TopicArticle. Background
 * callbacks compare item with the article they started from, because a recycled row may show a
 * different article by the time they finish.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.MLContext;
import com.ralvolia.R;
import com.ralvolia.chatlib.utils.PocassoSquareForRecommend;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLTopic;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TopicArticle;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicArticleListAdapter extends BaseListAdapter<MLArticle> {

    private List<MLArticle> article;
    private List<MLTopic> mlTopic;
    private int i=0;
    private String title;

    public TopicArticleListAdapter(Context ctx) {
        super(ctx);
    }

    public TopicArticleListAdapter(Context ctx, List<MLArticle> datas) {
        super(ctx, datas);
    }


    @Override
    public int getCount() {
        // getView indexes this same list, so every position the list asks for falls within it.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One ViewHolder is made for each inflated row and kept in the view's tag. Recycled rows
        // reuse it, and refreshView rebinds it to the new position.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_article, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    /**
     * The holder is the listener for both the row and the counter. It reads item and position when
     * the click happens, so each click acts on whatever the row currently shows.
     */
    public class ViewHolder implements View.OnClickListener {

        TextView tvArticleTitle;
        TextView tvLike;
        ImageView imgArticlePic;
        MLArticle item;
        public View parent;
        int position;

        public ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        public void initView(View parent) {
            this.imgArticlePic = (ImageView) parent.findViewById(R.id.imgArticlePic);
            this.tvArticleTitle = (TextView) parent.findViewById(R.id.tvArticleTitle);
            this.tvLike = (TextView) parent.findViewById(R.id.tvLike);
        }

        /**
         * Every bind resets the counter to the unliked icon and the stored count first.
         * checkSharepreference then applies the like background, which may arrive later through a
         * callback.
         */
        public void refreshView(MLArticle item, int i) {
            this.item = item;
            this.position = i;
            String avatar = item.getTitleImgUrl();
            // A null or empty image URL shows img_user_info_bg. Otherwise Picasso shows article_bg
            // while the image loads and applies the square transform.
            if (avatar != null && !avatar.equals("")) {
                Picasso.with(MLApplication.getContext())
                        .load(avatar)
                        .placeholder(R.drawable.article_bg)
                        .transform(new PocassoSquareForRecommend())
                        .into(this.imgArticlePic);
            } else {
                this.imgArticlePic.setImageResource(R.drawable.img_user_info_bg);
            }
            Drawable drawble_left_press = context.getResources().getDrawable(R.drawable.btn_like_unpless);
            // setCompoundDrawables draws only within a drawable's bounds, so the bounds are set to
            // the drawable's minimum size first.
            drawble_left_press.setBounds(0, 0, drawble_left_press.getMinimumWidth(), drawble_left_press.getMinimumHeight());
            this.tvLike.setCompoundDrawables(null, null, drawble_left_press, null);
            this.tvLike.setText(String.valueOf(item.getLikeCount()));
            checkSharepreference(item);
            this.tvArticleTitle.setText(item.getTitle());
            this.tvLike.setOnClickListener(this);
            parent.setOnClickListener(this);
        }

        /**
         * There are three paths. With a stored size of zero, the backend query decides the state
         * and, on a match, records the article ID locally. Otherwise a non-zero stored ID means
         * liked and zero means not liked.
         */
        private void checkSharepreference(final MLArticle mlArticle) {
            if (MLContext.getArticleLikeSize("articleSize") == 0) {
                AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");
                query.whereEqualTo("Article", mlArticle);
                query.whereEqualTo("user", UserHelper.getCurrentUser());//规则 user 是其中的一列
                //查询条件。
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        // The callback runs later, possibly after this recycled row has been bound
                        // to another article, so it writes to tvLike only while the row still shows it.
                        if (e == null && list.size() > 0) {
                            // This sets the counter to the article's total likes.
                            if (item == mlArticle) tvLike.setText(String.valueOf(mlArticle.getLikeCount()));
                            // The results are cast to MLArticleLike. The loop stops at the first
                            // result whose article equals this one.
                            for (AVObject tempUser : list) {
                                MLArticleLike tempMLLike = (MLArticleLike) tempUser;
                                if (tempMLLike.getArticle().equals(mlArticle)) {
                                    if (item == mlArticle) setLikeSb();
                                    MLContext.saveArticleLikeID(mlArticle.getObjectId());
                                    MLContext.saveLike("like_type_recommend", mlArticle.getObjectId().toString());
                                    return;
                                }
                            }
                        }
                    }
                });
            } else if (MLContext.getArticleLikeID(mlArticle.getObjectId()) != 0) {
                setLikeSb();
            } else {
                setCancleLikeSb();
            }
        }

        /**
         * The counter stays unclickable until the save callback runs, so a second tap cannot start
         * an overlapping save. It becomes clickable again whether the save succeeds or fails.
         */
        private void likeSb(final MLArticle mlArticle) {
            tvLike.setClickable(false);
            // likeCount is local to this call, so overlapping saves on two rows each show their
            // own number.
            final int likeCount = mlArticle.getLikeCount()+1;
            mlArticle.increment("likeCount");
            mlArticle.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        if (item == mlArticle) {
                            setLikeSb();
                            tvLike.setText(String.valueOf(likeCount));
                        }
                        // The local like record is updated even if the row now shows another
                        // article, so the next bind of this article reads it as liked.
                        MLContext.saveArticleLikeID(mlArticle.getObjectId());
                        MLContext.saveLike("like_type_recommend", mlArticle.getObjectId().toString());
                    }
                    tvLike.setClickable(true);
                }
            });
        }

        /**
         * Toggles the user's like record for the article. If no matching record exists it creates
         * one; otherwise it deletes the first one found. It runs beside likeSb or unLikeSb and
         * does not wait for their result.
         */
        private void setMLArticleLike(final MLArticle mlArticle) {
            AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");
            query.whereEqualTo("Article", mlArticle);
            query.whereEqualTo("user", UserHelper.getCurrentUser());//规则 user 是其中的一列
            //查询条件。
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException e) {
                    if (e == null) {
                        if (avObjects.size() <= 0) {
                            MLArticleLike mlLike = new MLArticleLike();
                            mlLike.setUser(UserHelper.getCurrentUser());
                            mlLike.setArticle(mlArticle);
                            mlLike.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                }
                            });
                        } else {
                            avObjects.get(0).deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        // Only the delete path changes the row's look, and only
                                        // while the row still shows this article.
                                        if (item == mlArticle) setCancleLikeSb();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }


        private void setLikeSb() {
            tvLike.setBackgroundResource(R.drawable.shape_rectangle_love);
        }

        private void setCancleLikeSb() {
            tvLike.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);
        }

        /**
         * Mirrors likeSb: a likeCount of 5 shows 4 after a successful save. The article ID is then
         * removed from the local like store.
         */
        private void unLikeSb(final MLArticle mlArticle) {
            tvLike.setClickable(false);
            final int likeCount = mlArticle.getLikeCount()-1;
            mlArticle.increment("likeCount", -1);
            mlArticle.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        if (item == mlArticle) {
                            setCancleLikeSb();
                            tvLike.setText(String.valueOf(likeCount));
                        }
                        MLContext.deleteArticleLikeID(mlArticle.getObjectId());
                        MLContext.deleteLike("like_type_recommend", mlArticle.getObjectId().toString());
                    }
                    tvLike.setClickable(true);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The counts are sent as strings, and positionFromTopic carries the row's position at
            // its last bind.
            if (v.equals(this.parent)) {
                Intent intent = new Intent(context, TopicArticle.class);
                intent.putExtra("articleId", item.getObjectId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("intro", item.getIntro());
                intent.putExtra("likeCount", String.valueOf(item.getLikeCount()));
                intent.putExtra("shareCount", String.valueOf(item.getShareCount()));
                intent.putExtra("commentCount", String.valueOf(item.getCommentCount()));
                intent.putExtra("positionFromTopic", String.valueOf(this.position));
                context.startActivity(intent);
            } else if (v.equals(this.tvLike)) {
                MLArticle mlArticle = this.item;
                // Whether to like or unlike depends only on the local ID store: a non-zero value
                // means the article is already liked.
                if (MLContext.getArticleLikeID(mlArticle.getObjectId()) != 0) {
                    unLikeSb(mlArticle);
                } else {
                    likeSb(mlArticle);
                }
                setMLArticleLike(mlArticle);
            }
        }
    }
}
