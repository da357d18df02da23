/*
 * Shows one article, fetched by the "articleId" extra of the launching intent. The fetch fills the
 * title, share, comment and like counters, adds one to the read count, and opens the article's
 * address in a WebView. A loading dialog stays up until the page reaches full progress. A like
 * click runs a chain of background calls: toggleLike finds or creates the user's MLArticleLike
 * record, then likeArticle or unlikeArticle changes likeCount and copies the new value into
 * RecommendFragment.articles, Topic.articles, StateCache and a broadcast. Share, comment and like
 * clicks all act on the static currentArticle, which the fetch sets.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareService;
import com.ralvolia.ui.fragments.RecommendFragment;
import com.ralvolia.ui.uilib.AutoAdjustHeightListView;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLUser;

import java.util.Iterator;
import java.util.List;

/**
 * 主题的内容界面
 */
@ContentView(R.layout.activity_recommend_topic)
public class TopicArticle extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.linComment)
	private LinearLayout commentLayout;
	@ViewInject(R.id.tvLikeIcon)
	private TextView likeIcon;
	@ViewInject(R.id.tvShare)
	private TextView shareText;
	@ViewInject(R.id.tvCommend)
	private TextView commentText;
	@ViewInject(R.id.tvLikeCount)
	private TextView likeCountText;
	@ViewInject(R.id.linShare)
	private LinearLayout shareLayout;
	@ViewInject(R.id.tvTopicTitle)
	private TextView titleText;
	@ViewInject(R.id.tvRepost)
	private TextView repostText;
	@ViewInject(R.id.topicListview)
	private AutoAdjustHeightListView topicListView;
	@ViewInject(R.id.message_title)
	private TextView messageTitle;
	@ViewInject(R.id.imgArticlePic)
	private ImageView articleImage;
	@ViewInject(R.id.linBottom)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.webViewArticle)
	private WebView articleWebView;
	/**
	 * Static, so other screens can read it. The fetch assigns it and also copies it into
	 * RecommendFragment.selectedArticle. It holds nothing, or an earlier article, until that fetch
	 * returns.
	 */
	public static MLArticle currentArticle;
	/**
	 * Created and shown in initArticle. It is dismissed when the page reaches 100 percent, when
	 * the fetch fails, or in the onResume callback.
	 */
	private LoadingDialog loadingDialog;
	private String articleId, avatarUrl;
	private String position;
	/**
	 * The "positionFromTopic" extra, parsed as an index into Topic.articles. A blank value means
	 * no Topic list entry is updated after a like change.
	 */
	private String topicPosition;
	/**
	 * Set before each like save and read in its callback, so the lists and the label all show the
	 * same value. For example, 4 likes becomes 5.
	 */
	private int likeCount;
	private shareService shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initArticle, because initArticle at once touches bottomLayout
		// and the other injected views.
		ViewUtils.inject(this);
		initArticle();
		AVAnalytics.onEvent(this, "文章阅读");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("static-access")
	private void loadWebPage(String Url) {
		// JavaScript is enabled so the page can call jsObject.viewUser through the bridge added on
		// the next line.
		articleWebView.getSettings().setJavaScriptEnabled(true);
		articleWebView.addJavascriptInterface(new JsBridge(), "jsObject");
		// Remembers the host of the first URL. Each later navigation is compared against it to
		// decide whether the bridge stays attached.
		final String articleHost = hostOf(Url);

		articleWebView.loadUrl(Url);
		articleWebView.requestFocus();
		articleWebView.setFocusable(false);
		articleWebView.setWebViewClient(new WebViewClient() {
			// The bridge is re-added only when the new host matches articleHost, ignoring case,
			// and is removed otherwise. If the first URL had no host, it is removed on every
			// navigation. Returning true after loadUrl keeps every link inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = hostOf(url);
				if (articleHost != null && articleHost.equalsIgnoreCase(host))
					view.addJavascriptInterface(new JsBridge(), "jsObject");
				else
					view.removeJavascriptInterface("jsObject");
				view.loadUrl(url);
				return true;
			}
		});
		articleWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress reveals the WebView and the bottom bar. The dismiss is
				// skipped when the dialog is not showing or the activity is finishing.
				if (newProgress == 100) {
					if (loadingDialog.isShowing() && !TopicArticle.this.isFinishing())
						loadingDialog.dismiss();
					articleWebView.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Returns null for a null URL. Otherwise returns Uri's host, which is also null when the URL
	 * has no host part.
	 */
	private static String hostOf(String url) {
		if (url == null)
			return null;
		return Uri.parse(url).getHost();
	}

	public class JsBridge {		
		@JavascriptInterface
		public void viewUser(String userId) {
			boolean temp = (StateCache.getUserLikeCount(userId) == 0) ? false : true;
			boolean isLiked = temp;
			Intent intent = null;
			
			if (MLApplication.getInstance().appInForeground)
				intent = new Intent(TopicArticle.this, Profile.class);
			else
				intent = new Intent(TopicArticle.this, TempProfile.class);
			intent.putExtra("userId", userId);
			intent.putExtra("isLiked", isLiked);
			startActivity(intent);
		}
	}	

	/**
	 * Runs on every resume, including the first. The re-fetch happens only while
	 * RecommendFragment.loaded is set, and it needs RecommendFragment.selectedArticle to be
	 * non-null.
	 */
	protected void onResume() {
		super.onResume();
		if (RecommendFragment.loaded) {
			loadingDialog.show();
			AVQuery<MLArticle> query = new AVQuery<MLArticle>("MLArticle");
			query.getInBackground(RecommendFragment.selectedArticle.getObjectId(), new GetCallback() {
				@Override
				public void done(AVObject object, AVException e) {
					onArticleFetched((MLArticle) object, e);
				}
				
				public void onArticleFetched(MLArticle article, AVException e) {
					// The dialog is dismissed and the flag cleared before the error check, so a
					// failed fetch still ends the spinner and later resumes skip the query. On
					// success only the comment count is copied.
					loadingDialog.dismiss();
					RecommendFragment.loaded = false;
					if (e == null) {
						RecommendFragment.selectedArticle.setCommentCount(article.getCommentCount());
						commentText.setText(String.valueOf(RecommendFragment.selectedArticle.getCommentCount()));
					}
					
				}
			});
		}
	}

	private void initArticle() {
		Intent intent = getIntent();

		// 加载显示对话框
		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");
		loadingDialog.show();
		bottomLayout.setVisibility(View.GONE);
		articleId = intent.getStringExtra("articleId");
		position = intent.getStringExtra("position");
		topicPosition = intent.getStringExtra("positionFromTopic");

		AVQuery<MLArticle> query = new AVQuery<MLArticle>("MLArticle");
		// include asks the server to embed the title_img object in the result, which loadAvatar
		// then reads.
		query.include("title_img");
		// Matching on objectId yields at most one row. An empty list shows a toast and keeps the
		// bottom bar hidden.
		query.whereEqualTo("objectId", articleId);
		query.findInBackground(new FindCallback<MLArticle>() {
			@Override
			public void done(List<MLArticle> objects, AVException e) {
				if (e == null) {
					if (objects.size() > 0) {
						bottomLayout.setVisibility(View.VISIBLE);
						currentArticle = objects.get(0);
						RecommendFragment.selectedArticle = currentArticle;
						// The read count is raised and saved with no callback, so a failed save
						// goes unreported and does not stop the rest of the setup.
						currentArticle.increment
						("readCount");
						currentArticle.saveInBackground();
						refreshLikeState(currentArticle);
						titleText.setText(currentArticle.getTitle());
						repostText.setText(String.valueOf(currentArticle.getShareCount()));
						commentText.setText(String.valueOf(currentArticle.getCommentCount()));
						likeCountText.setText(String.valueOf(currentArticle.getLikeCount()));
						loadWebPage(currentArticle.getAddress());
						loadAvatar();
					} else {
						UiUtils.showToast(TopicArticle.this, "此人无推荐文章");
						bottomLayout.setVisibility(View.GONE);
					}
				} else {
					if (loadingDialog.isShowing() && !TopicArticle.this.isFinishing())
						loadingDialog.dismiss();
					UiUtils.showToast(TopicArticle.this, "加载失败");
				}

			}
		});
		// Listeners are attached straight away, whatever the fetch result.
		commentLayout.setOnClickListener(this);
		likeIcon.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}

	private void loadAvatar() {
		avatarUrl = currentArticle.getTitleImgUrl();
		// A null or empty cover URL falls back to the default avatar drawable.
		if (avatarUrl != null && !avatarUrl.equals(""))
			UserHelper.displayCover(avatarUrl, articleImage);
		else
			UserHelper.displayResourceImage(R.drawable.default_user_avatar, articleImage);
	}

	public void back(View v) {
		finish();
	}

	private void refreshLikeState(final MLArticle article) {
		// A flag of -1 asks the server whether the user liked this article. Any other value trusts
		// StateCache's per-article count. The server path only ever switches the icon to liked; it
		// never sets the unliked icon.
		if (StateCache.getLikeFlag("articleSize") == -1) {
			AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");
			// A user object with only its objectId set is enough to act as the pointer in the
			// query condition.
			MLUser user = new MLUser();
			user.setObjectId(UserHelper.getCurrentUserId());
			query.whereEqualTo("article", article);
			query.whereEqualTo("user", user);
			query.findInBackground(new FindCallback<AVObject>() {
				@Override
				public void done(List<AVObject> objects, AVException e) {
					if (e == null) {
						if (objects.size() > 0) {
							// The displayed like total stays the article's own like count.
							likeCountText.setText(String.valueOf(article.getLikeCount()));
								for (AVObject temp : objects) {
								// The first record whose article matches shows the liked icon and
								// records the like in StateCache. break stops after that one
								// match.
								if (((MLArticleLike) temp).getArticle().equals(article)) {
									showLikedIcon();
									StateCache.addArticleLike(article.getObjectId());
									StateCache.addMessage("like_type_recommend", article.getObjectId().toString());
									break;
								}
							}
						}
					}
				}
			});
		} else {
			if (StateCache.getArticleLikeCount(article.getObjectId()) != 0) {
				showLikedIcon();
			} else {
				showUnlikedIcon();
			}
		}

	}

	private void likeArticle(final MLArticle article) {
		// The new total comes from the local copy plus one, so 4 shows as 5. increment queues the
		// change of +1, and saveInBackground sends it.
		likeCount = article.getLikeCount() + 1;
		article.increment
		("likeCount");
		article.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					// The icon is made clickable again on both success and failure, ending the
					// lock set in onClick.
					likeIcon.setClickable(true);
					showLikedIcon();
					// Every entry in RecommendFragment.articles with the same objectId gets the
					// new count, not only the first.
					if (RecommendFragment.articles != null && RecommendFragment.articles.size() > 0) {
						for (int i = 0; i < RecommendFragment.articles.size(); i++) {
							if (article.getObjectId().equals(RecommendFragment.articles.get(i).getObjectId())) {
								RecommendFragment.articles.get(i).setLikeCount(likeCount);
							}
						}
					}
					if (!StringUtils.isBlank(topicPosition)) {
						Topic.articles.get(Integer.valueOf(topicPosition)).setLikeCount(likeCount);
					}
					likeCountText.setText(String.valueOf(likeCount));
					StateCache.addArticleLike(article.getObjectId());
					StateCache.addMessage("like_type_recommend", article.getObjectId().toString());
					Intent intent = new Intent();
					// Other screens listening for this action can refresh their like state.
					intent.setAction("action_like_recommend_refresh");
					sendBroadcast(intent);
				} else {
					likeIcon.setClickable(true);
				}

			}
		});
	}

	/**
	 * Looks for the current user's like of this article. With no record, it saves a new
	 * MLArticleLike and then calls likeArticle. With records, it deletes every match of the same
	 * query and then calls unlikeArticle. Each failure re-enables the icon.
	 */
	private void toggleLike(final MLArticle article) {
		final AVQuery<AVObject> query = new AVQuery<AVObject>("MLArticleLike");
		query.whereEqualTo("article", article);
		query.whereEqualTo("user", UserHelper.getCurrentUser());
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					if (list.size() <= 0) {
						// 未存在喜欢记录，则添加并更新用户和文章的喜欢数
						MLArticleLike like = new MLArticleLike();
						MLUser user = new MLUser();
						user.setObjectId(UserHelper.getCurrentUserId());
						like.setUser(user);
						like.setArticle(article);
						like.saveInBackground(new SaveCallback() {

							@Override
							public void done(AVException e) {
								if (e == null)
									likeArticle(article);
								else
									likeIcon.setClickable(true);
							}
						});
					} else {
						// 存在喜欢记录，则删除并对喜欢数作减法
						query.deleteAllInBackground(new DeleteCallback() {
							@Override
							public void done(AVException e) {
								if (e == null)
									unlikeArticle(article);
								else
									likeIcon.setClickable(true);

							}
						});

					}
				} else {
					likeIcon.setClickable(true);
				}
			}
		});
	}

	private void showLikedIcon() {
		// setCompoundDrawables draws using the drawable's own bounds, so these are set to the
		// minimum size first; without them the icon has no size.
		Drawable likedIcon = getResources().getDrawable(R.drawable.icon_topic_like);
		likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
		likeIcon.setCompoundDrawables(likedIcon, null, null, null);
	}

	private void showUnlikedIcon() {
		Drawable likedIcon = getResources().getDrawable(R.drawable.icon_topic_unlike);
		likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
		likeIcon.setCompoundDrawables(likedIcon, null, null, null);
	}

	private void unlikeArticle(final MLArticle article) {
		likeIcon.setClickable(false);
		// Mirrors likeArticle with minus one, so 5 becomes 4. The icon is locked again here until
		// the save callback returns.
		likeCount = article.getLikeCount() - 1;
		article.increment("likeCount", -1);
		article.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					likeIcon.setClickable(true);
					showUnlikedIcon();
					if (RecommendFragment.articles != null && RecommendFragment.articles.size() > 0) {
						for (int i = 0; i < RecommendFragment.articles.size(); i++) {
							if (article.getObjectId().equals(RecommendFragment.articles.get(i).getObjectId())) {
								RecommendFragment.articles.get(i).setLikeCount(likeCount);
							}
						}
					}
					if (!StringUtils.isBlank(topicPosition)) {
						Topic.articles.get(Integer.valueOf(topicPosition)).setLikeCount(likeCount);
					}
					likeCountText.setText(String.valueOf(likeCount));
					StateCache.removeArticleLike(article.getObjectId());
					StateCache.removeMessage("like_type_recommend", article.getObjectId().toString());
					Intent intent = new Intent();
					intent.setAction("action_like_recommend_refresh");
					sendBroadcast(intent);
				} else {
					likeIcon.setClickable(true);
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linShare:
			AVAnalytics.onEvent(this, "文章分享");
			// A new shareService is made on each tap. Its completion listener raises the share
			// count by one, both on screen and on the server.
			shareHelper = new shareService(this, currentArticle);
			shareHelper.setShareCompleteListener(new shareService.shareCompleteListener() {
				@Override
				public void onComplate() {
					// The label is computed from the local count, so 7 shows as 8. The server save
					// result is ignored.
					int shareCount = currentArticle.getShareCount() + 1;
					repostText.setText(String.valueOf(shareCount));
					currentArticle.increment
					("shareCount");
					currentArticle.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
						}
					});
				}
			});
			shareHelper.share();
			break;
		case R.id.linComment:
			// Commenting and liking both require appInForeground. Otherwise a toast asks the user
			// to log in.
			if (MLApplication.getInstance().appInForeground) {
				Intent intent = new Intent(this, ArticleComment.class);
				startActivity(intent);
				AVAnalytics.onEvent(this, "文章评论");
			} else
				UiUtils.showToast(this, "请先登录");
			break;
		case R.id.tvLikeIcon:
			if (MLApplication.getInstance().appInForeground) {
				// Disabling the icon blocks repeat taps while the background chain runs; each
				// branch of that chain re-enables it.
				likeIcon.setClickable(false);
				toggleLike(currentArticle);
				AVAnalytics.onEvent(this, "文章喜欢");
			} else
				UiUtils.showToast(this, "请先登录");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
