/*
 * Shows online users as swipeable rows and manages the current user's like on each of them.
 * getView wraps each inflated row in a SlideView, attaches NewOnlineFragment's shared slide
 * listener, and stores the SlideView on the MLUser so bind can set its hasArticle flag. bind fills
 * the row and sets the like button's style, either from StateCache or from an MLUserLike query. It
 * also wires the row so a tap fetches the linked article and opens TopicArticle. Tapping the like
 * count goes through toggleLike, which looks up the MLUserLike record for the pair of users. If
 * the record exists, it is deleted and dislikeUser runs; if not, a record is saved and likeUser
 * runs. Both then call cloud functions and update the user's count and StateCache.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.SlideView;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线口袋列表
 * 
 * 
 */
public class OnlineUserAdapter extends BaseListAdapter<MLUser> {


	private List<MLUser> users;
	private Context context2;
	private int offset = 0;
	private ArrayList<String> likedIds = new ArrayList<String>();
	private MLUser defaultUser = new MLUser();

	@Override
	public int getViewTypeCount() {
		// Every row is a SlideView built by getView, so one view type is enough.
		return 1;

	}

	public OnlineUserAdapter(Context context) {
		super(context);
		context2 = context;
	}

	public OnlineUserAdapter(Context context, List<MLUser> users) {
		super(context, users);
		context2 = context;
	}

	@Override
	public int getCount() {
		// Returns 0 both when items is null and when it is empty.
		if (items != null) {
			if (items.size() > 0) {
				return items.size();
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this method, which always returns a
		// SlideView.
		SlideView slideView = (SlideView) convertView;
		OnlineUserHolder holder = null;
		if (slideView == null) {
			View itemView = inflater.inflate(R.layout.item_online_container,null);
			// The SlideView is built with the application context, while the row content is
			// inflated through the adapter's inflater.
			slideView = new SlideView(MLApplication.getAppContext());
			slideView.setContentView(itemView);
			holder = new OnlineUserHolder(slideView);
			// All rows share one static listener owned by NewOnlineFragment.
			slideView.setOnSlideListener(NewOnlineFragment.slideListener);
			slideView.setTag(holder);	
		} else {
			holder = (OnlineUserHolder) convertView.getTag();

		}
		MLUser user = items.get(position);
		// This must come before bind, because bind reads user.slideView to set hasArticle.
		user.slideView = slideView;
		holder.bind(items.get(position), position);
		return slideView;
	}


	public class ContainerHolder {

		private View view;

		public ContainerHolder(View view) {

			this.view = view;

		}

	}

	public class OnlineUserHolder implements View.OnClickListener {
		ImageView avatar;
		TextView userName;
		TextView age;
		TextView likeCount;
		TextView mood;
		MLUser user;
		TextView recommended;
		TextView timeDiff, type;
		RelativeLayout holder;
		public LoadingDialog loadingDialog;
		private String articleId;
		private int likes = 0;
		private View container;

		public OnlineUserHolder(View container) {
			this.container = container;
			bindViews(container);
		}

		public void bindViews(View container) {
			avatar = (ImageView) container.findViewById(R.id.imgAvatar);
			userName = (TextView) container.findViewById(R.id.tvuserName);
			age = (TextView) container.findViewById(R.id.tvOnlineUserAge);
			likeCount = (TextView) container.findViewById(R.id.tvLikeCount);
			mood = (TextView) container.findViewById(R.id.tvUserMood);
			recommended = (TextView) container.findViewById(R.id.tvIsReCommanded);
			timeDiff = (TextView) container.findViewById(R.id.tvTimeDiff);
			type = (TextView) container.findViewById(R.id.tvType);
			holder = (RelativeLayout) container.findViewById(R.id.holder);

			// Each holder creates its own loading dialog once. Its message is then replaced with
			// "加载中", and the article lookup shows it.
			loadingDialog = UiUtils.createLoadingDialog(context, "提交中..");
			loadingDialog.setMessage("加载中");

		}

		public void bind(final MLUser user, int position) {
			this.user = user;
			// 显示头像
			String subAvatar = user.getSubAvatar();
			String avatarUrl = "";
			// The sub-avatar is preferred unless it is null, empty or the literal text "null"; in
			// those cases the main avatar URL is used.
			if (subAvatar == null || subAvatar.equals("")|| subAvatar.equals("null")) {
				avatarUrl = user.getAvatarUrl();
			} else avatarUrl =user.getSubAvatar();
			
			if (avatarUrl == null || avatarUrl.equals("")) {
				avatar.setImageResource(R.drawable.default_user_avatar);
			} else {
				UserHelper.displayThumbnail(avatarUrl, avatar);
				// The URL is also stored as the ImageView's tag.
				avatar.setTag(avatarUrl);
			}

			userName.setText(user.getNickname());
			if (!StringUtils.isBlank(user.getBelong())) {
				type.setText(user.getBelong());
				type.setVisibility(View.VISIBLE);
			}else {
				type.setVisibility(View.GONE);
			}
			//判断卡片是否关联文章
			if (user.getBelongToArticle()!=null) {
				user.slideView.hasArticle = true;
			}else {
				user.slideView.hasArticle = false;
			}
			// likes keeps a local copy of the count, which the like and unlike callbacks later
			// overwrite.
			likes = user.getLikeCount();
			likeCount.setText(String.valueOf(likes));
	        
			// Like state is loaded only while the app is in the foreground; otherwise the button
			// keeps the style it had from its previous row.
			if (MLApplication.getInstance().isForeground()) loadLikeState(user);
			
			likeCount.setOnClickListener(this);
			if (!StringUtils.isBlank(String.valueOf(user.getAgeFromBirthday())) ) {
				age.setText(String.valueOf(user.getAgeFromBirthday()));
				age.setVisibility(View.VISIBLE);
			}else {
				age.setVisibility(View.GONE);
			}
			
			// Gender 1 gives the age label a blue background and 2 a red one; other values leave
			// the previous background.
			if (user.getGender() == 1) {
				age.setBackgroundResource(R.drawable.shape_rectangle_bule);
			}else if (user.getGender() == 2) {
				age.setBackgroundResource(R.drawable.shape_rectangle_red);
			}
			if (StringUtils.isBlank(user.getLocationCity())) {
				user.getLocationProvince();
			}
			mood.setText(user.getIntro());

			// articleId is a field read by the click listener when the row is tapped, so it always
			// reflects this holder's latest bind.
			if (user.getBelongToArticle() != null) {
				articleId = user.getBelongToArticle().getObjectId();
			} else {
				articleId = null;
			}
			
			// A new listener is set on every bind. A failed lookup and a missing article both end
			// in the same "no recommended article" toast, and only a found article opens
			// TopicArticle.
			holder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingDialog.show();
					AVQuery<MLArticle> query2 = new AVQuery<MLArticle>("MLArticle");
					query2.getInBackground(articleId,
							new GetCallback<MLArticle>() {

								@Override
								public void done(MLArticle article,
										AVException e) {
									handleArticle(article, e);
								}

								private void handleArticle(MLArticle article,
										AVException e) {
									loadingDialog.dismiss();
									if (e == null) {
										if (article!= null) {
											Intent intent = new Intent(
													context,
													TopicArticle.class);
											intent.putExtra("articleId",
													articleId);
											context.startActivity(intent);
										}else {
											UiUtils.showToast(context, "暂无编辑推荐文章");
										}
									}else {
										UiUtils.showToast(context, "暂无编辑推荐文章");
									}

								}
							});
				}
			});
			
			
			// Only users of type 2 show the recommended badge.
			if (user.getType() == 2) {
				recommended.setVisibility(View.VISIBLE);
			} else {
				recommended.setVisibility(View.GONE);
			}
			timeDiff.setText(UiUtils.formatTime(user.getLastLogin()));
		}

		public void loadLikeState(final MLUser user ) {
			// A cached value of -1 for "userSize" makes the code ask the server. Any other value
			// trusts StateCache's per-user entry, where a nonzero count shows the liked style.
			if (StateCache.getLikeCount("userSize") == -1) {
				final MLUser currentUser = new MLUser();
		        currentUser.setObjectId(UserHelper.getCurrentUserId());
		        // 构建点赞查询对象
				AVQuery<AVObject> swipeQuery = new AVQuery<AVObject>("MLUserLike");
				
				// The query matches records in which the current user, identified by object id
				// alone, liked this user, and it returns at most 1000 rows.
				swipeQuery.whereEqualTo("likeUser", user);
				swipeQuery.setLimit(1000);
				swipeQuery.whereEqualTo("user", currentUser);
				// 检索点赞列表
				swipeQuery.findInBackground(new FindCallback<AVObject>() {
					@Override
					public void done(List<AVObject> likes, AVException e) {
						if (e == null) {
							if (likes.size()>0) {
								// The number shown is the user's total likes.
								likeCount.setText(String.valueOf(user.getLikeCount()));	
								for (AVObject avObject : likes) {
									MLUserLike MLUserLike = (com.ralvolia.model.MLUserLike) avObject;
									// The first matching row sets the liked style and records the
									// user in both StateCache structures; the remaining rows are
									// skipped.
									if (MLUserLike.getLikeUser().equals(user)) {
										setLikedStyle();
										StateCache.addUserLike(user.getObjectId());
										StateCache.addMessage("like_type_user",user.getObjectId().toString());
										break;
									}
								}
							}else {
								//清空点赞数量
								StateCache.getInstance().clearUserSize();
								setUnlikedStyle();
							}
						} else {
							// Query errors are only logged, and the button keeps its current
							// style.
							Log.e("＝＝错误", "查询点赞错误: " + e.getMessage());
						}
					}
				});
			} else if (StateCache.getUserLikeCount(user.getObjectId()) != 0) {
				setLikedStyle();
			} else {
				setUnlikedStyle();
			}

		}
		
		/**
		 * Redraws the count and style from the user object and StateCache without any network
		 * call.
		 */
		public void refreshLike(MLUser user) {
			likeCount.setText(String.valueOf(user.getLikeCount()));
			if (StateCache.getUserLikeCount(user.getObjectId()) != 0) {
				setLikedStyle();
			} else {
				setUnlikedStyle();
			}
		}

		/**
		 * 点赞对方
		 * 
		 * @param user 被点赞用户对象
		 */
		private void likeUser(final MLUser user) {
			// The button stays disabled until one of the callbacks below re-enables it, which
			// blocks double taps during the requests.
			likeCount.setClickable(false);
			Map<String, String> params = new HashMap<String, String>();
			final String userId = user.getObjectId();
			params.put("userId", userId);
			// 调用LeanCloud的云函数
			AVCloud.callFunctionInBackground("likeUser", params,
					new FunctionCallback<Object>() {

						@Override
						public void done(Object object, AVException e) {
							if (e == null) {
								// 调用LeanCloud 定义好的发送点赞推送的云方法
								// 构建云函数的 参数
								Map<String, String> params = new HashMap<String, String>();
								MLUser currentUser = UserHelper.getCurrentUser();
								params.put("touserId", userId);
								final String currentUserId = UserHelper
										.getCurrentUserId();
								params.put("fromuserId", currentUserId);
								// The notification cloud function gets the target id, the current
								// user's id and the current user's nickname.
								params.put("nick", currentUser.getNickname());

								// 调用发送点赞推送通知的云函数
								AVCloud.callFunctionInBackground("sendNewLikerMsg",
										params, new FunctionCallback<Object>() {

											@Override
											public void done(Object obj,
													AVException e) {
												if (e == null) {
													// 构建 查询参数
													AVQuery pushQuery = AVInstallation
															.getQuery();
													// Targets installations subscribed to a channel
													// named by the liked user's object id.
													pushQuery.whereEqualTo(
															"channels", userId);
													// 推送
													AVPush push = new AVPush();
													push.setQuery(pushQuery);
													try {
														// The payload carries the alert text, the default
														// sound and a custom action string for the receiving
														// app.
														JSONObject data = new JSONObject();
														data.put("alert",
																UserHelper
																		.getCurrentUser()
																		.getNickname()
																		+ "喜欢了你，快去翻翻看");
														data.put("sound", "default");
														data.put("action", "com.ralvolia.NEW_CALL_PUSH");
														push.setData(data);
														push.sendInBackground();
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
												}
												// The liked user's count is incremented and
												// written back to it, and the row is updated only
												// while it still shows that user.
												int newCount = user.getLikeCount() + 1;
												user.setLikeCount(newCount);
												// Reference equality checks that this holder still
												// shows the same user, because a recycled row may
												// have been rebound while the requests ran.
												if (OnlineUserHolder.this.user == user) {
													likes = newCount;
													setLikedStyle();
													likeCount.setText(String.valueOf(likes));
												}
												StateCache.addUserLike(user.getObjectId());
												StateCache.addMessage("like_type_user",user.getObjectId().toString());
												likeCount.setClickable(true);

											}
										});
							} else {
								UiUtils.showToast(context, "喜欢失败，请检查网络");
								likeCount.setClickable(true);
							}

						}

					});
		}

		/**
		 * 取消点赞对方
		 */
		private void dislikeUser(final MLUser user) {
			likeCount.setClickable(false);
			// likes is lowered before the request, and on success it is reset from the user's
			// updated count.
			likes -= 1;
			Map<String, String> params = new HashMap<String, String>();
			final String userId = user.getObjectId();
			params.put("userId", userId);

			AVCloud.callFunctionInBackground("disLikeUser", params,
					new FunctionCallback<Object>() {

						@Override
						public void done(Object object, AVException e) {
							if (e == null) {

								// Example: a count of 5 becomes 4. The row is redrawn only if it
								// still holds the same user object.
								user.setLikeCount(user.getLikeCount() - 1);
								if (OnlineUserHolder.this.user == user) {
									likes = user.getLikeCount();
									likeCount.setText(String.valueOf(likes));
									setUnlikedStyle();
								}
								StateCache.removeUserLike(user.getObjectId());
								StateCache.removeMessage("like_type_user",user.getObjectId().toString());
					    		
					    		// Broadcasts "action_like_people" after a successful unlike.
					    		Intent intent = new Intent();
					    		intent.setAction("action_like_people");
					    		context.sendBroadcast(intent);
								likeCount.setClickable(true);
							} else {
								UiUtils.showToast(context, "取消喜欢失败，请检查网络");
								likeCount.setClickable(true);
							}

						}

					});

		}

		/**
		 * 设置未点赞样式
		 */
		private void setUnlikedStyle() {
			likeCount.setBackgroundResource(R.drawable.shape_rectangle_cancle_love);
		}

		/**
		 * 设置已点赞样式
		 */
		private void setLikedStyle() {
			likeCount.setBackgroundResource(R.drawable.shape_rectangle_love);
		}

		/**
		 * The caller disables the button beforehand, and every failure path here re-enables it.
		 */
		private void toggleLike(final MLUser user) {
			final AVQuery<AVObject> swipeQuery = new AVQuery<AVObject>("MLUserLike");

			MLUser currentUser = new MLUser();
			currentUser.setObjectId(UserHelper.getCurrentUserId());
			MLUser likeUser = new MLUser();
			likeUser.setObjectId(user.getObjectId());

			// Both users are matched through fresh MLUser objects that carry only an object id.
			swipeQuery.whereEqualTo("likeUser", likeUser);
			swipeQuery.whereEqualTo("user", currentUser);
			swipeQuery.findInBackground(new FindCallback<AVObject>() {

				@Override
				public void done(List<AVObject> likes, AVException e) {
					if (e == null) {
						if (likes.size() > 0) {// 说明已经点过赞
							// 删除点赞记录，恢复未喜欢
							swipeQuery.deleteAllInBackground(new DeleteCallback() {

								@Override
								public void done(AVException e) {
									if (e == null) {
										dislikeUser(user);
									} else {
										likeCount.setClickable(true);
									}

								}
							});
						} else {// 未点赞，设置点赞，记录。喜欢
							// The new record links the current user to the liked user, and
							// likeUser runs only after the save succeeds.
							MLUserLike likeRecord = new MLUserLike();
							MLUser currentUser = new MLUser();
							currentUser.setObjectId(UserHelper.getCurrentUserId());
							likeRecord.setUser(currentUser);
							MLUser likeUser = new MLUser();
							likeUser.setObjectId(user.getObjectId());
							likeRecord.setLikeUser(likeUser);

							likeRecord.saveInBackground(new SaveCallback() {
								@Override
								public void done(AVException e) {
									if (e == null) {
										likeUser(user);
									} else {
										likeCount.setClickable(true);
									}
								}
							});

						}
					} else {
						likeCount.setClickable(true);
					}

				}

			});

		}

		@Override
		public void onClick(View v) {
			// Only taps on the like count are handled, and tapping your own card does nothing.
			if (!v.equals(container) && v.equals(likeCount)) {
				// 点赞
			if (!user.getObjectId().equals(UserHelper.getCurrentUserId())) {
				// When appInForeground is false, the user sees a login prompt and no like is
				// toggled.
				if (!MLApplication.getInstance().appInForeground ) {
					UiUtils.showToast(context, "请先登录");
				}else {
					likeCount.setClickable(false);
					toggleLike(user);
					// 添加PV统计
					AVAnalytics.onEvent(context, "喜欢口袋恋人");

				}
			}
			}

		}
	}
}
