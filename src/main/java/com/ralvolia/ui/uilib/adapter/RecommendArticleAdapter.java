/*
 * Lists recommended articles, one row per MLArticle in the item_like_recommend layout, each with a
 * cover image and a title. getView reuses a recycled row's RecommendArticleViewHolder from its tag
 * and binds it with the article at that position. Each bind makes the holder the row's click
 * listener, and a tap opens the TopicArticle screen for the article bound last.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.model.MLArticle;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TopicArticle;

import java.util.List;

/**
 * 推荐文章
 */

public class RecommendArticleAdapter extends BaseListAdapter<MLArticle>{
    public RecommendArticleAdapter(Context context) {
        super(context);
    }

    public RecommendArticleAdapter(Context context, List<MLArticle> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecommendArticleViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.item_like_recommend, viewGroup, false);
            vh = new RecommendArticleViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (RecommendArticleViewHolder) view.getTag();
        }

        vh.bind(items.get(i), i);
        return view;
    }

    private class RecommendArticleViewHolder implements View.OnClickListener{

        private View itemView;
        MLArticle article;

        ImageView cover;
        TextView title;

        private RecommendArticleViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        public void bindViews(View v) {
            cover = (ImageView) v.findViewById(R.id.imgAvatar);
            title = (TextView) v.findViewById(R.id.tvTitle);
        }

        public void bind(MLArticle article, int position) {
            this.article=article;
            // A null or empty cover URL shows the default avatar drawable; otherwise the cover is
            // loaded as a thumbnail.
            String coverUrl = article.getTitleImgUrl();
            if (coverUrl != null && !coverUrl.equals(""))
                UserHelper.displayThumbnail(coverUrl, cover);
            else {
                cover.setImageResource(R.drawable.default_user_avatar);
            }

            title.setText(article.getTitle());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only a click on the row view itself opens the article.
            if(v.equals(itemView)){
                Intent intent = new Intent(context, TopicArticle.class);
                intent.putExtra("articleId",article.getObjectId());
                intent.putExtra("title",article.getTitle());
                intent.putExtra("intro",article.getIntro());
                // The three counts are passed as strings, so the receiving screen reads them as
                // String extras.
                intent.putExtra("likeCount",String.valueOf(article.getLikeCount()));
                intent.putExtra("shareCount",String.valueOf(article.getShareCount()));
                intent.putExtra("commentCount",String.valueOf(article.getCommentCount()));

                context.startActivity(intent);
            }

        }
    }
}
