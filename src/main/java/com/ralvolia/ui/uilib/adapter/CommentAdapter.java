/*
 * Shows article comments as list rows with the author's avatar, nickname and place, plus the
 * comment text and time. getView reuses a CommentViewHolder kept in the row view's tag and rebinds
 * it to the comment at that position. bind colors the name by gender and writes replies with the
 * replied-to user's nickname in front. Tapping the avatar opens the author's Profile and passes
 * whether StateCache has a like recorded for that user.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLArticleComment;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Profile;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<MLArticleComment> {

	public CommentAdapter(Context context) {
		super(context);
	}

	public CommentAdapter(Context context, List<MLArticleComment> items) {
		super(context, items);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
      CommentViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_article_comment, parent, false);
        holder = new CommentViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (CommentViewHolder) convertView.getTag();
      }
      // Views are recycled, so bind must reset every field it touches; for a null user the author
      // views are reset to defaults.
      holder.bind(items.get(position), position);
      return convertView;
    }

	private class CommentViewHolder implements View.OnClickListener {

		private View itemView;
		ImageView avatar;
		TextView userName;
		TextView from;
		TextView content;
		TextView time;
		MLArticleComment comment;
		
	
	
		private CommentViewHolder(View itemView ){
			  this.itemView =itemView;
			  initViews(this.itemView );
		}
		
		public void initViews(View view){
		    avatar = (ImageView) view.findViewById(R.id.imgAvatarComment);
	        userName = (TextView) view.findViewById(R.id.tvuserName);
			from = (TextView) view.findViewById(R.id.tvFrom);
			content = (TextView) view.findViewById(R.id.tvUserComment);
			time =(TextView) view.findViewById(R.id.tvCommentTime);
            // Only the avatar is clickable. onClick checks again that the comment has a user
            // before opening a profile.
            avatar.setOnClickListener(this);
		}
		public void bind(MLArticleComment comment, int position){
			this.comment = comment;
			MLUser user = new MLUser();
			user = comment.getUser();
			// With a null user the author views are reset and only the comment text and time are
			// shown.
			if (user  != null) {
				// Only the full avatar URL is used here, and a null or empty URL falls back to the
				// default image.
				String subAvatar = user.getAvatarUrl();
				if (subAvatar != null && !subAvatar.equals("")){
					UserHelper.displayPhoto(subAvatar,avatar);
				}else{
					avatar.setImageResource(R.drawable.default_user_avatar);
				}
				userName.setText( user.getNickname());
				 
				if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday()))){
				}
				
				// Gender 1 uses the male color and gender 2 the pink color. Any other value leaves
				// the color the view already had.
				if (user.getGender() == 1) {
					 userName.setTextColor(context.getResources().getColor(R.color.male_color));
				 }else if (user.getGender() == 2) {
					 userName.setTextColor(context.getResources().getColor(R.color.main_text_color_pink));
				 }
				
			    // A blank city falls back to the province, so an empty city with province X shows
			    // X.
			    String city = user.getLocationCity();
				if (StringUtils.isBlank(city)){
					city = user.getLocationProvince();
				}
				from.setText(city);
				
				if (comment.getReplyUser() !=null){
					MLUser replyUser = comment.getReplyUser();
					String strComment = comment.getContent();
					// If the stored text begins with the reply prefix, the prefix naming this
					// reply user is removed so it is not shown twice. For example, "回复 Ann:hi"
					// becomes "hi" and is then shown as "回复 Ann:  hi".
					if (strComment.startsWith("回复")){
						strComment = strComment.replace("回复 "+replyUser.getNickname()+":", "");
					}
					
					content.setText("回复 "+replyUser.getNickname()+":  "+strComment);
				}else{
					content.setText(comment.getContent());
				}
			} else {
				avatar.setImageResource(R.drawable.default_user_avatar);
				userName.setText("");
				from.setText("");
				content.setText(comment.getContent());
			}
			time.setText(UiUtils.formatTime(comment.getCreatedAt()));
		}
		
		 @Override
		    public void onClick(View v) {
		        switch (v.getId()) {
		            case R.id.imgAvatarComment:
		                if (comment.getUser() != null) {
		                	String userId =comment.getUser().getObjectId();
		                	
		                    boolean isliked =false;
		                    if (StateCache.getUserLikeCount(userId)!=0){
		                        isliked =true;
		                    }
		                     
		                    // isLiked is true when the StateCache like count for the author is
		                    // non-zero, and it is passed to Profile together with the user id.
		                    Intent intent = new Intent(context, Profile.class);
		                    intent.putExtra("userId", userId);
		                    intent.putExtra("isLiked",isliked);
		                    context.startActivity(intent);
		                }
		                break;
		        }
		    }
	 }

}
