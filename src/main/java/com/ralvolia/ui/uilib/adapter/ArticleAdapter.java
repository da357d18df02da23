/*
 * Shows articles as rows with a cover image, a title and a like counter, and lets the user like or
 * unlike from the row. A like tap starts two independent background jobs: one changes the
 * article's likeCount on the server, the other creates or deletes the user's MLArticleLike record.
 * StateCache records whether this user liked an article; it is updated when a count save succeeds
 * or a server lookup finds a like. It is read both to draw the like state and to choose between
 * like and unlike. Callbacks check that the holder still shows the same article before touching
 * its views, because rows are recycled while requests run.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.chatlib.utils.PocassoSquareForRecommend;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TopicArticle;

import java.util.List;

public class ArticleAdapter extends BaseListAdapter<MLArticle> {

	/** 当前的内容 **/
	private List<MLArticle> articles;
	private List<MLTopic> topics;
 
	/**
	 * Holds the count to show once a like or unlike save finishes. It lives on the adapter, so
	 * every holder writes this one field before its save and reads it back in its callback.
	 */
	private int pendingLikeCount = 0;
	private String searchKey;
	private int pageIndex = 0;

	public ArticleAdapter(Context context) {
		super(context);
	}

	public ArticleAdapter(Context context, List<MLArticle> items) {
		super(context, items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Reuses the holder stored in a recycled view's tag and rebinds it to the article at this
	 * position, so one holder can move between articles.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend_article,
					parent, false);
			holder = new ArticleHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ArticleHolder) convertView.getTag();
		}
		holder.bind(items.get(position), position);

		return convertView;
	}

	public class ArticleHolder implements OnClickListener {

		public View itemView;
		ImageView picture;
		TextView titleView;
		TextView likeView;
		MLArticle article;
		int position;

		public ArticleHolder(View itemView) {
			super();
			this.itemView = itemView;
			findViews(itemView);
		}

		public void findViews(View itemView) {
			picture = (ImageView) itemView.findViewById(R.id.imgArticlePic);
			titleView = (TextView) itemView.findViewById(R.id.tvArticleTitle);
			likeView = (TextView) itemView.findViewById(R.id.tvLike);
		}

		/**
		 * Remembers the article and position for clicks and async checks, then loads the cover
		 * through Picasso; a null or empty URL shows a fixed fallback image instead.
		 */
		public void bind(MLArticle article, int position) {
			this.article = article;
			this.position = position;
			String url = article.getTitleImgUrl();
			if (url != null && !url.equals("")) {
				com.squareup.picasso.Picasso.with(MLApplication.getAppContext()).load(url)
						.placeholder(R.drawable.article_bg).transform(new PocassoSquareForRecommend())
						.into(picture);
			} else {
				picture.setImageResource(R.drawable.img_user_info_bg);
			}
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// first set to the drawable's minimum size.
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_like_unpless);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
			likeView.setCompoundDrawables(null,  null, drawable, null);//画在右边
			likeView.setText(String.valueOf(article.getLikeCount()));
			refreshLikeState(article);
			titleView.setText(article.getTitle());
			likeView.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		private void refreshLikeState(final MLArticle article) {
			// When the "articleSize" flag is 0, the row is drawn unliked first and the state is
			// then looked up on the server; any other value lets the cached like count decide.
			if ((StateCache.getLikeFlag("articleSize") == 0)) {
				showUnliked();

				AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");

				MLUser user = new MLUser();
				user.setObjectId(UserHelper.getCurrentUserId());
				query.whereEqualTo("article", article);
				query.whereEqualTo("user", user);
				query.findInBackground(new FindCallback<AVObject>() {
					@Override
					public void done(List<AVObject> articles, AVException e) {
						// Errors are ignored, and so are results that arrive after the holder was
						// rebound to another article.
						if (e == null && ArticleHolder.this.article == article) {
							// A matching record marks the row liked and stores the like in
							// StateCache; an empty result clears the article size flag instead.
							if (articles.size() > 0) {
								// Shows the article's total like count.
								likeView.setText(String.valueOf(article.getLikeCount()));
								for (AVObject avObject : articles) {
									MLArticleLike like = (MLArticleLike) avObject;
									if (like.getArticle().equals(article)) {
										showLiked();
										StateCache.addArticleLike(article.getObjectId());
										StateCache.addMessage(
												"like_type_recommend", article
														.getObjectId()
														.toString());

										break;
									}

								}
							} else {
								StateCache.getInstance().clearArticleSize();
							}
						}
					}

				});
			} else if (StateCache.getArticleLikeCount(article.getObjectId()) != 0) {
				showLiked();

			} else {
				showUnliked();
			}

		}

		/**
		 * Disables the like view until the save returns, then raises likeCount by one on the
		 * server. For example, a count of 5 sets the pending value to 6, which is shown only if
		 * the save succeeds and the holder still shows this article.
		 */
		private void like(final MLArticle mArticle) {
			likeView.setClickable(false);
			ArticleAdapter.this.pendingLikeCount = mArticle.getLikeCount() + 1;

			mArticle.increment("likeCount");
			mArticle.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException e) {
					if (e == null) {
						if (ArticleHolder.this.article == mArticle) {
							showLiked();
							likeView.setText(String
									.valueOf(ArticleAdapter.this.pendingLikeCount));
						}
						StateCache.addArticleLike(mArticle.getObjectId());
						StateCache.addMessage("like_type_recommend", mArticle
								.getObjectId().toString());
					}
					// The view is re-enabled on failure too, so a failed save leaves the old count
					// and state visible and the user can tap again.
					likeView.setClickable(true);
				}

			});
		}

		/**
		 * Creates this user's like record when liking and deletes it when unliking, as judged by
		 * the cache at the tap, independent of the count update.
		 */
		private void toggleLikeRecord(final MLArticle article) {
			// The lookup acts only when server and cache agree: no record and not liked creates a
			// record, and a record and liked deletes the first record found. Any other combination
			// changes nothing.
			final boolean wasLiked = StateCache.getArticleLikeCount(article.getObjectId()) != 0;
			AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");

			MLUser user = new MLUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			query.whereEqualTo("article", article);
			query.whereEqualTo("user", user);
			query.findInBackground(new FindCallback<AVObject>() {
				@Override
				public void done(final List<AVObject> articles, AVException e) {
					if (e == null) {
						if (articles.size() <= 0 && !wasLiked) {

							MLArticleLike like = new MLArticleLike();
							like.setUser(UserHelper.getCurrentUser());
							like.setArticle(article);
							like.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException e) {

								}
							});
						} else if (articles.size() > 0 && wasLiked) {
							articles.get(0).deleteInBackground(
									new DeleteCallback() {
										@Override
										public void done(AVException e) {
											if (e == null && ArticleHolder.this.article == article) {
												showUnliked();
											}
										}
									});
						}
					}
				}
			});
		}

		private void showLiked() {

			likeView.setBackgroundResource(R.drawable.shape_rectangle_love);

		}

		private void showUnliked() {
			likeView.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);

		}

		/**
		 * Mirrors like: a count of 5 sets the pending value to 4, and on success the like and its
		 * message entry are removed from StateCache.
		 */
		private void unlike(final MLArticle mArticle) {
			likeView.setClickable(false);
			ArticleAdapter.this.pendingLikeCount = mArticle.getLikeCount() - 1;
			mArticle.increment("likeCount", -1);
			mArticle.saveInBackground(new SaveCallback() {

				@Override
				public void done(AVException e) {
					if (e == null) {
						if (ArticleHolder.this.article == mArticle) {
							showUnliked();
							likeView.setText(String
									.valueOf(ArticleAdapter.this.pendingLikeCount));
						}
						StateCache.removeArticleLike(mArticle.getObjectId());
						//remove message info
						StateCache.removeMessage("like_type_recommend",
								mArticle.getObjectId().toString());

					}
					likeView.setClickable(true);
				}
			});
		}

		/**
		 * A tap on the row opens the article screen, sending its counts and position as strings. A
		 * tap on the like view unlikes when the cache holds a like for this article and likes
		 * otherwise, and in both cases also starts the record toggle.
		 */
		@Override
		public void onClick(View v) {
			if (v.equals(itemView)) {
				Intent articleIntent = new Intent(context, TopicArticle.class);
				articleIntent.putExtra("articleId", article.getObjectId());
				articleIntent.putExtra("title", article.getTitle());
				articleIntent.putExtra("intro", article.getIntro());
				articleIntent.putExtra("likeCount",
						String.valueOf(article.getLikeCount()));
				articleIntent.putExtra("shareCount",
						String.valueOf(article.getShareCount()));
				articleIntent.putExtra("commentCount",
						String.valueOf(article.getCommentCount()));
				articleIntent.putExtra("positionFromTopic",
						String.valueOf(position));
				context.startActivity(articleIntent);
			} else if (v.equals(likeView)) {
				MLArticle mArticle = article;
				if (StateCache.getArticleLikeCount(mArticle.getObjectId()) != 0) {

					unlike(mArticle);
				} else {

					like(mArticle);
				}

				toggleLikeRecord(mArticle);
			}
		}
	}

}
