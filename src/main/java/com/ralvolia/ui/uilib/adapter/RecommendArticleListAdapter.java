/*
 * Builds the rows of a recommended-article list. Row 0 is a topic gallery header, set up from
 * RecommendFragment's topic list when its view is first inflated. Each later row shows one article
 * with its title image, its title and a like counter. A tap on the counter reads the locally
 * stored like state to choose like or unlike, saves the article's new count, and separately
 * toggles the user's MLArticleLike record on the server. Each local change is announced with an
 * action_like_recommend broadcast. Background callbacks compare the holder's current item with the
 * article they started for before touching the row's views.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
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
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.fragments.RecommendFragment;
import com.ralvolia.ui.uilib.MyPagerGalleryView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for recommended articles with one extra header row at position 0 that shows a topic
 * gallery; every later row maps to items.get(position - 1).
 */
public class RecommendArticleListAdapter extends BaseListAdapter<MLArticle> {

    private int i = 0;

    /**
     * View type values must lie in 0..getViewTypeCount()-1, so the header is 0 and article rows
     * are 1, matching the count of 2.
     */
    final int TYPE_ADVERTISE = 0;
    final int TYPE_ARTICLE = 1;
    private List<MLArticle> article;
    /**
     * Holds the topics shown in the header gallery, kept in a field so the gallery click listener
     * indexes the same list the image URLs came from.
     */
    private List<MLTopic> mlTopic;
    public RecommendArticleListAdapter(Context ctx) {
        super(ctx);
    }

    public RecommendArticleListAdapter(Context ctx, List<MLArticle> datas) {
        super(ctx, datas);
    }
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADVERTISE : TYPE_ARTICLE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    /**
     * Returns 0 for a null or empty list, so the header never appears without articles; for
     * example, 5 articles give 6 rows.
     */
    @Override
    public int getCount() {
        // one extra row at position 0 for the advertise gallery
        return (items != null && items.size() > 0) ? items.size() + 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_article viewHolder_article = null;
        ViewHolder_advertise viewHolder_advertise = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            if(type == TYPE_ARTICLE){
                convertView = inflater.inflate(R.layout.item_recommend_article, parent, false);
                viewHolder_article = new ViewHolder_article(convertView);
                convertView.setTag(viewHolder_article);
            }else{
                convertView = inflater.inflate(R.layout.item_recommend_advertise, parent,false);
                viewHolder_advertise = new ViewHolder_advertise(convertView);
                // The header gallery is set up only here, when its view is first inflated; a
                // recycled header view skips this setup.
                getTopic(viewHolder_advertise);
            }

        } else {
            if(type == TYPE_ARTICLE){
                viewHolder_article = (ViewHolder_article) convertView.getTag();
            }else{
                viewHolder_advertise = (ViewHolder_advertise) convertView.getTag();
            }

        }
        // Articles are offset by one because of the header, e.g. position 3 shows items.get(2).
        if(type == TYPE_ARTICLE)
            viewHolder_article.refreshView(items.get(position - 1), position);
        return convertView;
    }

    /**
     * Holds one article row's views and handles taps on the like counter; each like or unlike
     * keeps its own new count.
     */
    public class ViewHolder_article implements View.OnClickListener {
        public View parent;
        /**
         * Holds the article currently bound to this row; async callbacks check `item == mlArticle`
         * so they don't repaint a row that has since been recycled to another article.
         */
        public MLArticle item;
        public ImageView imgArticlePic;
        TextView tvArticleTitle;
        TextView tvLike;

        public ViewHolder_article(View parent) {
            this.parent = parent;
            initView(parent);
        }


        public ViewHolder_article() {
        }


        public void initView(View parent) {
            imgArticlePic = (ImageView) parent.findViewById(R.id.imgArticlePic);
            tvArticleTitle = (TextView) parent.findViewById(R.id.tvArticleTitle);
            tvLike = (TextView) parent.findViewById(R.id.tvLike);
        }

        /**
         * Binds one article: loads its title image through Picasso with a placeholder and a square
         * transform, or uses a fixed drawable when there is no URL. It then resets the like icon
         * and background, sets the title and count, and makes this holder the counter's click
         * listener.
         */
        public void refreshView(MLArticle item, int position) {
            this.item = item;
            String avatar = item.getTitleImgUrl();
            if (avatar != null && !avatar.equals("")) {
                    Picasso.with(MLApplication.getContext()).load(avatar).placeholder(R.drawable.article_bg).transform(new PocassoSquareForRecommend()).into(imgArticlePic);
                } else {
                    imgArticlePic.setImageResource(R.drawable.img_user_info_bg);
                }

            // Puts the like icon in the right-hand slot of tvLike; setCompoundDrawables does not
            // size drawables itself, so the bounds are set to the drawable's minimum size first.
            Drawable drawble_left_press = context.getResources().getDrawable(R.drawable.btn_like_unpless);
            drawble_left_press.setBounds(0, 0, drawble_left_press.getMinimumWidth(), drawble_left_press.getMinimumHeight());
            tvLike.setCompoundDrawables(null, null, drawble_left_press, null);
            checkSharepreference(item);
            tvArticleTitle.setText(item.getTitle());
            tvLike.setText(String.valueOf(item.getLikeCount()));
            // The holder is the listener, so a tap acts on whatever item is bound at tap time.
            tvLike.setOnClickListener(this);
        }

        /**
         * Sets the counter's liked or unliked look, either from a server query or from the locally
         * stored like IDs.
         */
        public void checkSharepreference(final MLArticle mlArticle) {
            // A value of -1 from getArticleLikeSize sends the check to the server; any other value
            // uses the local record.
            if (MLContext.getArticleLikeSize("articleSize") == -1) {
                AVQuery<AVObject> avQuery = new AVQuery<AVObject>("MLArticleLike");
                avQuery.whereEqualTo("Article", mlArticle);
                avQuery.whereEqualTo("user", UserHelper.getCurrentUser());
                avQuery.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list.size() > 0) {
                                // This shows the article's own like count again, but only while
                                // this row still shows the article that was queried.
                                if (item == mlArticle) tvLike.setText(String.valueOf(mlArticle.getLikeCount()));
                                for (AVObject avObject : list) {
                                    MLArticleLike tempMLLike = (MLArticleLike) avObject;
                                    // Only the first matching record counts: it marks the row
                                    // liked, stores the ID and like locally, broadcasts, and
                                    // returns.
                                    if (tempMLLike.getArticle().equals(mlArticle)) {
                                        if (item == mlArticle) setLikeSb();
                                        MLContext.saveArticleLikeID(mlArticle.getObjectId());
                                        MLContext.saveLike("like_type_recommend", mlArticle.getObjectId().toString());
                                        Intent intent = new Intent();
                                        intent.setAction("action_like_recommend");
                                        context.sendBroadcast(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // A stored value other than 0 means the user liked this article.
                if (MLContext.getArticleLikeID(mlArticle.getObjectId()) != 0) {
                    setLikeSb();
                } else {
                    setCancleLikeSb();
                }
            }
        }

        /**
         * Repaints the count and the liked or unliked background for the given article from its
         * own count and the local like record.
         */
        public void update(MLArticle mlArticle) {

            tvLike.setText(String.valueOf(mlArticle.getLikeCount()));
            if (MLContext.getArticleLikeID(mlArticle.getObjectId()) != 0) {
                setLikeSb();
            } else {
                setCancleLikeSb();
            }

        }

        /**
         * Adds one like: the count goes up by one, for example 4 becomes 5. It is set on the
         * article before the background save, and on success it is recorded locally and broadcast.
         */
        private void likeSb(final MLArticle mlArticle) {
            // Stays disabled until the save callback runs, on success or on failure, so a second
            // tap can't stack another change.
            tvLike.setClickable(false);
            final int likeCount = mlArticle.getLikeCount() + 1;
            mlArticle.setLikeCount(likeCount);
            mlArticle.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // Skips the view update if the row now shows another article; the local
                        // records and the broadcast still run.
                        if (item == mlArticle) {
                            setLikeSb();
                            tvLike.setText(String.valueOf(likeCount));
                        }
                        MLContext.saveArticleLikeID(mlArticle.getObjectId());
                        MLContext.saveLike("like_type_recommend", mlArticle.getObjectId().toString());
                        Intent intent = new Intent();
                        intent.setAction("action_like_recommend");
                        context.sendBroadcast(intent);
                        tvLike.setClickable(true);
                    } else {
                        tvLike.setClickable(true);
                    }
                }
            });

        }

        /**
         * Toggles the server-side like record for the current user and this article, based only on
         * whether such a record already exists.
         */
        private void setMLArticleLike(final MLArticle mlArticle) {
            AVQuery<AVObject> avQuery = new AVQuery<AVObject>("MLArticleLike");
            avQuery.whereEqualTo("Article", mlArticle);
            avQuery.whereEqualTo("user", UserHelper.getCurrentUser());
            avQuery.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException e) {
                    if (e == null) {
                        // When no record exists, creates one linking the current user and the
                        // article; the result of its save is not acted on.
                        if (avObjects.size() <= 0) {
                            MLArticleLike mlArticleLike = new MLArticleLike();
                            mlArticleLike.setUser(UserHelper.getCurrentUser());
                            mlArticleLike.setArticle(mlArticle);
                            mlArticleLike.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                }
                            });
                        } else {
                            // When a record exists, deletes the first one and, on success, shows
                            // the unliked look if the row still shows this article.
                            avObjects.get(0).deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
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
         * Mirrors likeSb: the count drops by one (5 becomes 4), and on success the local ID and
         * like are removed instead of stored.
         */
        private void unLikeSb(final MLArticle mlArticle) {
            tvLike.setClickable(false);
            final int likeCount = mlArticle.getLikeCount() - 1;
            mlArticle.setLikeCount(likeCount);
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
                        Intent intent = new Intent();
                        intent.setAction("action_like_recommend");
                        context.sendBroadcast(intent);
                        tvLike.setClickable(true);
                    } else {
                        tvLike.setClickable(true);
                    }
                }
            });
        }

        /**
         * Chooses like or unlike from the local record, where a stored ID means unlike.
         * setMLArticleLike then toggles the server record in parallel, by whether a record exists
         * rather than by that choice. Each tap also logs an analytics event.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(tvLike)) {
                MLArticle mlArticle = item;
                if (MLContext.getArticleLikeID(mlArticle.getObjectId()) != 0) {
                    unLikeSb(mlArticle);
                } else {
                    likeSb(mlArticle);
                }
                setMLArticleLike(mlArticle);
                AVAnalytics.onEvent(context, "喜欢（个人资料）");
            }
        }
    }
    /**
     * Starts the header gallery with one image per topic and routes gallery taps to a topic screen
     * chosen by the topic's type.
     */
    public void getTopic(final ViewHolder_advertise viewHolder_advertise){
        mlTopic = RecommendFragment.getTopics();
        // With no topics, the gallery is not started and no click listener is set.
        if(mlTopic.size() > 0){
            ArrayList<String> ImageList = new ArrayList<String>();
            for(int i=0;i<mlTopic.size();i++){
                ImageList.add(mlTopic.get(i).getTitleImgUrl());
            }
            // Image order matches mlTopic, so the gallery's curIndex indexes mlTopic directly; the
            // dots in ovalLayout use the focused and normal drawables.
            viewHolder_advertise.gallery.start(MLApplication.getContext(),ImageList,3000,viewHolder_advertise.ovalLayout,R.drawable.dot_focused,R.drawable.dot_normal,null,null);
            viewHolder_advertise.gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
                @Override
                public void onItemClick(int curIndex) {
                    // Type 0 opens Topic with the topic's object ID and title. Type 1 opens
                    // TopicActivity with its title and its address as the url extra. Any other
                    // type does nothing.
                    switch (mlTopic.get(curIndex).getType()){
                        case 0:
                            Intent intent = new Intent(context,Topic.class);
                            intent.putExtra("topic", mlTopic.get(curIndex).getObjectId().toString());
                            intent.putExtra("title", mlTopic.get(curIndex).getTitle());
                            context.startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(context,TopicActivity.class);
                            intent1.putExtra("title",mlTopic.get(curIndex).getTitle());
                            intent1.putExtra("url",mlTopic.get(curIndex).getAddress());
                            context.startActivity(intent1);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Holds the header's gallery and its dot indicator container, both looked up in initView from
     * the inflated parent.
     */
    public class ViewHolder_advertise implements View.OnClickListener {
        public View parent;
        public MyPagerGalleryView gallery;
        public LinearLayout ovalLayout;

        public ViewHolder_advertise(View parent) {
            this.parent = parent;
            initView();
        }


        public ViewHolder_advertise() {
        }


        public void initView() {
            gallery = (MyPagerGalleryView) parent.findViewById(R.id.adgallery);
            ovalLayout = (LinearLayout)parent.findViewById(R.id.ovalLayout);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
