/*
 * Binds recommended articles to rows that show a title image and a title; tapping a row opens the
 * article screen. getView reuses each row's holder from its tag and rebinds it. refreshView stores
 * the item that onClick later reads for the article id, title, intro and counts.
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

public class LikeRecommendAdapter extends BaseListAdapter<MLArticle> {

    public LikeRecommendAdapter(Context ctx) {
        super(ctx);
    }

    public LikeRecommendAdapter(Context ctx, List<MLArticle> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets a new holder saved as its tag; a recycled row reuses the holder it
        // already has.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_like_recommend, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        ImageView imgAvatar;
        TextView tvTitle;
        MLArticle item;

        private View parent;

        private ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        public void initView(View parent) {
            imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
            tvTitle = (TextView) parent.findViewById(R.id.tvTitle);
        }

        public void refreshView(MLArticle item, int position) {
            this.item = item;
            String avatar = item.getTitleImgUrl();
            // A missing or empty title image falls back to the default avatar drawable.
            if (avatar != null && !avatar.equals("")) {
                UserHelper.displayThumbnail(avatar, imgAvatar);
            } else {
                imgAvatar.setImageResource(R.drawable.default_user_avatar);
            }
            /* 设置标题 */
            tvTitle.setText(item.getTitle());
            // The listener is the holder itself, so setting it again on each refresh still sends
            // clicks to the holder, which reads its latest item.
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(parent)) {
                Intent intent = new Intent(context, TopicArticle.class);
                intent.putExtra("articleId", item.getObjectId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("intro", item.getIntro());
                // Counts are sent as strings; for example, a like count of 12 travels as "12", so
                // the receiving screen has to read string extras.
                intent.putExtra("likeCount", String.valueOf(item.getLikeCount()));
                intent.putExtra("shareCount", String.valueOf(item.getShareCount()));
                intent.putExtra("commentCount", String.valueOf(item.getCommentCount()));
                context.startActivity(intent);
            }
        }
    }


}
