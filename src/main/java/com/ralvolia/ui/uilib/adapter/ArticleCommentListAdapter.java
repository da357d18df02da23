/*
 * Binds a list of article comments to rows, keeping each row's holder in the view tag so that
 * child lookups happen once per inflated row. The holder fills in the avatar, the author name
 * colored by gender, the location, the comment text with an optional reply prefix, and the date
 * plus the relative time. Tapping the avatar opens the author's profile and passes the author id
 * and whether the current user's like id for that author is non-zero.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.MLContext;
import com.ralvolia.R;
import com.ralvolia.model.MLArticleComment;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.UserProfile;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class ArticleCommentListAdapter extends BaseListAdapter<MLArticleComment> {

    public ArticleCommentListAdapter(Context ctx) {
        super(ctx);
    }

    public ArticleCommentListAdapter(Context ctx, List<MLArticleComment> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new row and holder are made and
        // the holder is stored as the row's tag. Otherwise the earlier holder is read back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_article_comment, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The holder is rebound on every call, recycled or not, so that the row shows the item at
        // this position.
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        ImageView imgAvatar;
        TextView tvuserName;
        TextView tvFrom;
        TextView tvUserComment;
        TextView tvCommentTime;

        MLArticleComment item;

        private View parent;

        private ViewHolder(View parent) {
            this.parent = parent;
            initView(parent);
        }

        public void initView(View parent) {
            imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatarComment);
            tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
            tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
            tvUserComment = (TextView) parent.findViewById(R.id.tvUserComment);
            tvCommentTime = (TextView) parent.findViewById(R.id.tvCommentTime);

            // Only the avatar listens for clicks. onClick reads item, which getView sets through
            // refreshView right after the holder is built.
            imgAvatar.setOnClickListener(this);
        }

        /**
         * When the comment has no user, the author fields are reset and the comment's own text
         * and time are still shown.
         */
        public void refreshView(MLArticleComment item, int position) {
            this.item = item;
            MLUser mlUser = new MLUser();
            mlUser = item.getUser();
            if (mlUser != null) {

                String avatar = mlUser.getAvatarUrl();
                // An avatar URL that is null or empty falls back to the bundled default image
                // instead of being loaded.
                if (avatar != null && !avatar.equals("")) {
                    UserHelper.displaySquareRecommend(avatar, imgAvatar);
                } else {
                    imgAvatar.setImageResource(R.drawable.default_user_avatar);
                }

                tvuserName.setText(mlUser.getNickname());
                StringUtils.isEmpty(String.valueOf(mlUser.getAgeFromBirthday()));
                // Gender 1 picks the male name color and gender 2 the pink one; any other value
                // leaves the text color as it was.
                if (mlUser.getGender() == 1) {
                    tvuserName.setTextColor(context.getResources().getColor(R.color.male_color));
                } else if (mlUser.getGender() == 2) {
                    tvuserName.setTextColor(context.getResources().getColor(R.color.main_text_color_pink));
                }
                String location = mlUser.getLocationCity();
                // An empty city falls back to the province, so a user who has only a province
                // still shows a location.
                if (StringUtils.isEmpty(location)) {
                    location = mlUser.getLocationProvince();
                }
                tvFrom.setText(location);
            } else {
                imgAvatar.setImageResource(R.drawable.default_user_avatar);
                tvuserName.setText("");
                tvFrom.setText("");
            }
            // For a reply, the target's nickname goes before the content. For example, nickname
            // Ann and content ok give 回复Ann:  ok.
            if(item.getReplyUser() != null) {
                tvUserComment.setText("回复" + item.getReplyUser().getNickname() + ":  " + item.getContent());
            }else{
                tvUserComment.setText(item.getContent());
            }
            // Shows the absolute date and the time difference, both taken from the same creation
            // timestamp and joined by a comma.
            tvCommentTime.setText(UiUtils.formatDate(item.getCreatedAt())
                    + "," + UiUtils.formatTimeDiff(item.getCreatedAt()));

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgAvatarComment:
                    // A comment with no user ignores the tap, because there is no id to open.
                    if (item.getUser() != null) {
                        String selectedUserId = item.getUser().getObjectId();
                        boolean liked = (MLContext.getUserLikeID(selectedUserId) != 0);
                        Intent intent = new Intent(context, UserProfile.class);
                        intent.putExtra("userId", selectedUserId);
                        intent.putExtra("isLiked", liked);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

    }


}
