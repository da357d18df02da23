/*
 * Lists recommended users; each row shows a numbered title with the user's nickname, the
 * recommendation intro and a cover image. Holders are stored in the row tag and rebound on every
 * getView call. The check view opens a profile for the recommended user, passing its id and
 * whether StateCache records a like for that user. Which profile screen opens depends on the
 * application's static foreground flag.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLRecommendUser;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.TempProfile;
import com.ralvolia.ui.uilib.ChineseNumeral;

import java.util.List;

public class RecommendTopicAdapter extends BaseListAdapter<MLRecommendUser> {

	public RecommendTopicAdapter(Context context, List<MLRecommendUser> items) {
		super(context, items);
	}

	public RecommendTopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend_topic,
					parent, false);
			holder = new TopicHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		holder.bind(items.get(position), position);

		return convertView;
	}

	private class TopicHolder implements OnClickListener {
		ImageView picture;
		TextView nameView;
		TextView reasonView;
		TextView checkView;
		MLRecommendUser recommend;
		String userName;
		private View itemView;

		private TopicHolder(View itemView) {
			super();
			this.itemView = itemView;
			findViews(itemView);
		}

		public void findViews(View itemView) {
			picture = (ImageView) itemView.findViewById(R.id.imgTopicRecommendPic);
			nameView = (TextView) itemView.findViewById(R.id.tvRecommendName);
			reasonView = (TextView) itemView.findViewById(R.id.tvRecommendReson);
			checkView = (TextView) itemView.findViewById(R.id.tvCheckFile);
			checkView.setOnClickListener(this);
		}

		/**
		 * The title is "推荐", then ChineseNumeral.toChinese of the 1-based position, a colon and
		 * the nickname, so the first row passes 1; without a user the name view is not set.
		 */
		public void bind(MLRecommendUser mRecommend, int position) {

			this.recommend = mRecommend;
			MLUser user = new MLUser();
			user = mRecommend.getUser();
			if (user != null) {
				userName = user.getNickname();
				nameView.setText("推荐"
						+ ChineseNumeral.toChinese(position + 1) + ":"
						+ userName);
			}
			reasonView.setText(mRecommend .getIntro());

			// Only the first image in the list is read, so every recommendation must carry at
			// least one image; an empty URL falls back to a fixed background drawable.
			AVFile imgFile = mRecommend.getImages().get(0);
			String url = imgFile.getUrl();
			if (url != null && !url.equals("")) {
				UserHelper.displayCover(url, picture);
			} else {
				picture.setImageResource(R.drawable.img_user_info_bg);

			}

		}

		/**
		 * Only the check view is handled, and a recommendation without a user opens nothing.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id. tvCheckFile:
				Intent intent;
				if (recommend.getUser() == null) {
					break;
				}
				String objectId = recommend.getUser().getObjectId();
				// A nonzero cached like count for the user becomes the boolean isLiked extra.
				boolean isLiked = (StateCache.getUserLikeCount(objectId) != 0);
				MLApplication.getInstance();
				// Profile opens while the app is in the foreground, and TempProfile otherwise.
				if (MLApplication.appInForeground) {
					
					intent = new Intent(context, Profile.class);

				} else {
					intent = new Intent(context, TempProfile.class);
				}
				intent.putExtra("userId", objectId);
				intent.putExtra("isLiked", isLiked);

				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

}
