/*
 * Handles sign-in: phone and password login, or login through a social account, both ending in
 * loginIm. loginIm logs into the chat service, loads conversations and relation caches, then opens
 * Main and finishes the hosting Activity. For social login, authorize's listener fills uid and
 * accessToken, then fetchUserInfo completes them from the returned profile and signs in to the
 * backend. On a banned account (status 1) or a failed chat login, logout removes push channels and
 * clears the session. The context must be an Activity, because callbacks cast it to finish it or
 * check isFinishing; one progressDialog is shown and hidden across all these async steps.
 */
package com.ralvolia.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.RefreshCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.HanziToPinyin;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.CreateUserInfo;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.VerifySmsCode;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.PasswordHasher;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginService {

	/**
	 * Built by the constructor from the factory key "com.umeng.login" and shared by authorize,
	 * fetchUserInfo and unbindQq.
	 */
	public UMSocialService socialService = null;

	/**
	 * One dialog reused by every step; callers check isShowing before show or dismiss so repeated
	 * calls do not stack windows.
	 */
	private LoadingDialog progressDialog;

	private Context context;

	private loginCompleteListener completeListener;

	/**
	 * Set true only at the end of a successful loginIm while the Activity is not finishing; every
	 * failure path sets it false.
	 */
	private boolean loggedIn = false;

	/**
	 * Once the cloud "register" call in loginOrRegister succeeds, later calls on this instance
	 * skip straight to loginIm.
	 */
	private boolean registered = false;

	/**
	 * Filled by authorize's listener; fetchUserInfo falls back to the profile map when they are
	 * blank, then writes both to the "USER" prefs.
	 */
	String uid = null;
	String accessToken = null;

	String expiresIn = null;
	String secondaryValue = null;
	String tertiaryValue = null;
	String auxValue = null;

	/**
	 * Created in loginIm only after conversations load; checkSessionTimeout resets it only when it
	 * is non-null.
	 */
	RelationCache chatHelper;

	/**
	 * The context must be an Activity, since later callbacks cast it to check isFinishing and to
	 * finish it.
	 */
	public LoginService(Context context) {

		this.context = context;
		socialService = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		progressDialog = UiUtils.createLoadingDialog(this.context, "登陆中...");
		progressDialog.setMessage("加载中");
	}

	/**
	 * The type string ("weibo", "qq" or "weixin") travels on to fetchUserInfo, where it names the
	 * auth platform and is stored under "type".
	 */
	private void authorize(final g platform, final String type) {

		socialService.a(context, platform,
				new SocializeListeners.UMAuthListener() {

					// The overload taking an exception dismisses the dialog and shows a
					// login-failed toast.
					@Override
					public void a(com.umeng.socialize.a.a_2 e, g platform) {
						progressDialog.dismiss();
						Toast.makeText(context, "登录失败...", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void a(Bundle value, g platform) {

						uid = value.getString("uid");
						accessToken = value.getString("access_token");
						expiresIn = value.getString("expires_in");

						// With no uid the flow stops; the dialog is dismissed only if the Activity
						// is still alive, so no dead window is touched.
						if (!TextUtils.isEmpty(uid)) {
							fetchUserInfo(platform, type);
						} else {
							Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT)
									.show();
							if (progressDialog.isShowing()
									&& !((Activity) context).isFinishing()) {
								progressDialog.dismiss();
							}
						}
					}

					// Both state callbacks below hide or show the dialog only while the Activity
					// is not finishing.
					@Override
					public void a(g arg0) {
						if (!((Activity) context).isFinishing()) {
							if (progressDialog.isShowing())
								progressDialog.dismiss();
						}
					}

					@Override
					public void b(g arg0) {
						if (!((Activity) context).isFinishing()) {
							if (!progressDialog.isShowing())
								progressDialog.show();
						}
					}
				});

	}

	/**
	 * phone must be non-null and exactly 11 characters. That check runs first, so an empty phone
	 * gets the format toast; only a valid-length phone with an empty password reaches the "cannot
	 * be empty" toast.
	 */
	public void loginWithPhone(final String phone, final String password) {
		// The error dialog is built before the async call so the failure branch can reuse it,
		// replacing its button listener for each error code.
		final Dialog dlg = new Dialog(context, R.style.MyDialog);
		dlg.setContentView(R.layout.dialog_login_fail);
		final TextView tv = (TextView) dlg.findViewById(R.id.btn_sure);
		final TextView tvtip = (TextView) dlg.findViewById(R.id.txt_msg);
		if (phone.length() != 11) {
			UiUtils.showToast(context, "手机号码格式错误");
		} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {

			progressDialog.setTitle("登录中");
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

			MLUser.logInInBackground(phone, password,
					new LogInCallback<AVUser>() {

						@Override
						public void done(AVUser user, AVException e) {
							if (e == null) {
								// Status 1 counts as a banned account: the session just opened is
								// logged out and the flow ends here.
								if (UserHelper.getCurrentUser().getStatus() == 1) {
									loggedIn = false;
									UiUtils.showToast(context, "对不起该账号已被查封");
									logout();
									progressDialog.dismiss();
								} else {

									MLApplication.getInstance();
									MLApplication.appInForeground = true;

									// Username, objectId and the plain password go into the "USER"
									// prefs, under keys that loginIm later reads back through
									// StateCache.getUserField.
									PrefsHelper helper = new PrefsHelper(
											MLApplication.getAppContext(),
											"USER");
									helper.setString("user", user.getUsername());
									helper.setString("userId", user
											.getObjectId());
									helper.setString("pass", password);

									// Push channels are subscribed before the profile check, so
									// both branches below leave the user subscribed.
									subscribePush();
									// A profile whose isUserInited is not 1 is sent to
									// CreateUserInfo and this Activity finishes; loginIm is not
									// called on that path.
									if (UserHelper.getCurrentUser()
											.getIsUserInited() != 1) {
										UiUtils.showToast(context, "您的账号信息不全，请先完善信息");
										Intent i = new Intent(context,
												CreateUserInfo.class);
										context.startActivity(i);
										((Activity) context).finish();
									} else {
										loginIm("");
									}
								}

							} else {
								// On failure the partial session is cleared first, then the
								// message is chosen by error code. Code 215 means an unverified
								// phone, and its button opens VerifySmsCode with the phone. Code
								// 210 means a wrong password, 211 or 213 an unknown user, and 1 an
								// empty password. Any other code gets the network message.
								loggedIn = false;
								logout();
								if (progressDialog.isShowing())
									progressDialog.dismiss();

								if (e.getCode() == 215) {
									dlg.show();
									tvtip.setText("未验证手机号");
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.dismiss();
											Intent i = new Intent(context,
													VerifySmsCode.class);
											i.putExtra("phone", phone);
											context.startActivity(i);
										}
									});
								} else if (e.getCode() == 210) {
									dlg.show();
									tvtip.setText("密码错误，请重新填写");
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.dismiss();
										}
									});
								} else if (e.getCode() == 211
										|| e.getCode() == 213) {
									dlg.show();
									tvtip.setText("用户不存在，请重新填写");
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.dismiss();
										}
									});
								} else if (e.getCode() == 1) {
									dlg.show();
									tvtip.setText("请输入你的密码");
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.dismiss();
										}
									});
								} else {
									dlg.show();
									tvtip.setText("登陆失败，请检查网络，稍后重试");
									tv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dlg.dismiss();
										}
									});
								}

							}

						}

					});
		} else {
			UiUtils.showToast(context, "账号密码不能为空");
		}

	}

	public void loginWithWeibo() {
		// Registers a d_2 instance through socialService.c() before authorizing with type "weibo".
		socialService.c().a(
				new com.umeng.socialize.sso.d_2());
		authorize(g.SINA, "weibo");
	}

	public void loginWithQq() {

		authorize(g.QQ, "qq");

	}

	public void loginWithWeixin() {
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(context,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// The handler is built with the app id and secret and j() is called on it before authorize
		// runs.
		wxHandler.j();
		authorize(g.WEIXIN, "weixin");
	}

	/**
	 * Only a status of 200 with a non-null map goes on; any other result does nothing here and
	 * leaves the dialog as it is.
	 */
	public void fetchUserInfo(g platform, final String type) {
		socialService.a(context, platform,
				new SocializeListeners.UMDataListener() {

					@Override
					public void a(int status,
							final Map<String, Object> userInfo) {
						if (status == 200 && userInfo != null) {

							StringBuilder sb = new StringBuilder();
							Set<String> keys = userInfo.keySet();
							for (String key : keys) {
								sb.append(key + "=" + userInfo.get(key).toString()
										+ "\r\n");
							}

							// Fallback for when the bundle lacked these values; the profile must
							// then contain "access_token" and "uid", or toString throws.
							if (StringUtils.isBlank(accessToken)) {
								accessToken = userInfo.get(
										"access_token").toString();
							}

							if (StringUtils.isBlank(uid)) {
								uid = userInfo.get("uid").toString();
							}

							// The stored token, an empty second argument, the platform type and
							// uid make up the backend auth data.
							AVUser.AVThirdPartyUserAuth authData = new AVUser.AVThirdPartyUserAuth(
									accessToken, "", type, uid);

							AVUser.loginWithAuthData(authData,
									new LogInCallback<AVUser>() {
										@Override
										public void done(AVUser user, AVException e) {
											if (e == null) {
												// The same banned-account rule as phone login
												// applies.
												if (UserHelper.getCurrentUser()
														.getStatus() == 1) {
													UiUtils.showToast(context,
															"对不起该账号已被查封");
													logout();
													progressDialog.dismiss();
												} else {

													MLApplication.getInstance()
															.setForeground(true);

													// Stores token, uid, objectId and type under "USER",
													// so the social identity is stored in place of the
													// phone credentials.
													PrefsHelper controlSettings = new PrefsHelper(
															MLApplication
																	.getAppContext(),
															"USER");

													controlSettings.setString(
															"access_token",
															accessToken);
													controlSettings.setString("uid",
															uid);
													controlSettings.setString(
															"userId",
															user.getObjectId());
													controlSettings
															.setString("type", type);
													MLUser user2 = UserHelper
															.getCurrentUser();
													subscribePush();
													if (UserHelper
															.getCurrentUser()
															.getIsUserInited() != 1) {
														// The display name comes from "screen_name" when
														// present, else "nickname"; one of the two must
														// exist. It is set only on the local current user
														// and passed to CreateUserInfo with the type.
														String name;
														if (userInfo
																.get("screen_name") != null) {
															name = userInfo
																	.get(
																			"screen_name")
																	.toString();
														} else {
															name = userInfo
																	.get("nickname")
																	.toString();
														}
														user2.setNickname(name);

														UiUtils.showToast(
																context,
																"您的账号信息不全，请先完善信息");
														Intent i = new Intent(
																context,
																CreateUserInfo.class);
														i.putExtra("nickname",
																name);
														i.putExtra("type", type);
														context.startActivity(i);
														((Activity) context)
																.finish();
														progressDialog.dismiss();
													} else {
														loginIm(type);
													}
												}

											} else {
												// A backend login error dismisses the dialog and
												// shows a generic failure toast; uid and accessToken
												// stay set on this instance.
												e.printStackTrace();
												if (progressDialog.isShowing())
													progressDialog.dismiss();
												UiUtils.showToast(context, "登录失败");
											}
										}
									});

						}
					}

					@Override
					public void a() {
						if (progressDialog.isShowing())
							progressDialog.show();
					}

				});
	}

	/**
	 * Every user gets a channel named by their user id that opens Splash. Types 1 or 2 also join a
	 * gender channel that opens Main: gender 1 gets SweetMale, gender 2 gets SweetFemale, and any
	 * other gender gets none. unsubscribePush mirrors this.
	 */
	private void subscribePush() {

		PushService.subscribe(context, UserHelper.getCurrentUserId(),
				Splash.class);

		if (UserHelper.getCurrentUser().getType() == 1
				|| UserHelper.getCurrentUser().getType() == 2) {
			if (UserHelper.getCurrentUser().getGender() == 1) {
				PushService.subscribe(context, "SweetMale", Main.class);
			} else if (UserHelper.getCurrentUser().getGender() == 2) {
				PushService.subscribe(context, "SweetFemale", Main.class);
			}

		}

	}

	private UMSocialService getSocialService() {
		return socialService;
	}

	public void unbindQq() {
		socialService.a(context, g.QQ,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void a(int status, m arg1) {
						// Only status 200 counts as success.
						if (status == 200) {
							Toast.makeText(context, "删除成功.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void a() {

					}
				});
	}

	/**
	 * Refreshes the current user, then calls the cloud function "register". Its username is the
	 * objectId and its password is PasswordHasher.hash(objectId), the same hash loginIm sends as
	 * the chat password, so the account created here matches the later chat login.
	 */
	public void loginOrRegister(final String type) {

		if (registered) {
			loginIm(type);
		} else {
			
			// The dialog is shown only while the Activity is alive, as elsewhere.
			if(!((Activity) context).isFinishing()){
				if (!progressDialog.isShowing()) {	
					progressDialog.show();
				}

			}
			

			UserHelper.getCurrentUser().refreshInBackground(
					new RefreshCallback<AVObject>() {
						public void done(AVObject userObject, AVException e) {
							if (e == null) {
								Map<String, String> params = new HashMap<String, String>();
								MLUser user = UserHelper
										.getCurrentUser();
								user.setObjectId(UserHelper.getCurrentUserId());
								params.put("username", user.getObjectId());
								params.put("nickname", user.getNickname());
								params.put("password",
										PasswordHasher.hash(user.getObjectId()));
								AVCloud.callFunctionInBackground("register",
										params, new FunctionCallback<Object>() {

											@Override
											public void done(Object result,
													AVException e) {
												if (e == null) {
													progressDialog.dismiss();
													UiUtils.showToast(context, "恭喜您注册成功，正在登录中");
													registered = true;
													// A new MLUser carrying just the objectId and
													// isUserInited=1 is saved, instead of the refreshed
													// current user object.
													MLUser user = new MLUser();
													user.setObjectId(UserHelper
															.getCurrentUserId());
													user.setIsUserInited(1);
													user.saveInBackground();
													loginIm(type);
												} else {
													// A failed register leaves registered false, so the
													// next call retries the full flow.
													UiUtils.showToast(context, "注册失败");
													registered = false;
													progressDialog.dismiss();
												}
											}
										});
							} else {
								UiUtils.showToast(context, "注册失败");
								progressDialog.dismiss();
							}

						}
					});
		}
	}

	/**
	 * Does nothing when there is no current user. The chat login uses the current user id as the
	 * name and the hashed objectId as the password. The nickname waits in
	 * MLApplication.pendingText until updateCurrentUserNick runs after the caches load.
	 */
	public void loginIm(final String type) {
		
		if(!((Activity) context).isFinishing()){
			if (!progressDialog.isShowing()) {	
				progressDialog.show();
			}

		}

		if (UserHelper.getCurrentUser() != null) {
			MLApplication.pendingText = UserHelper.getCurrentUser().getNickname();
			EMChatManager.getInstance().login(UserHelper.getCurrentUserId(),
					PasswordHasher.hash(UserHelper.getCurrentUser().getObjectId()), new EMCallBack() {// 回调
						@Override
						public void onSuccess() {

							String user = StateCache.getUserField("user");
							String pass = StateCache.getUserField("pass");
							String thirdPartyUid = StateCache
									.getUserField("uid");
							String thirdPartyType = StateCache
									.getUserField("type");
							String thirdAccessToken = StateCache
									.getUserField("access_token");

							if (user.equals("") && pass.equals("")
									&& thirdPartyUid.equals("")
									&& thirdAccessToken.equals("")) {
								PrefsHelper prefHelper = new PrefsHelper(
										MLApplication.getAppContext(), "USER");
								prefHelper.setString("access_token",
										thirdAccessToken);
								prefHelper.setString("uid", thirdPartyUid);
								prefHelper.setString("type", thirdPartyType);
							}

							MLUser currentUser = UserHelper
									.getCurrentUser();
							// Clears the special conversations on each login: NEW_CHAT_APPLY
							// always, and NEW_FRIEND and NEW_SWEET only for users whose type is
							// not 0.
							EMChatManager.getInstance()
									.deleteConversation("NEW_CHAT_APPLY");
							if (currentUser.getType() != 0) {
								EMChatManager.getInstance().deleteConversation(
										"NEW_FRIEND");
								EMChatManager.getInstance().deleteConversation(
										"NEW_SWEET");
							}
							// The server time, cast to a Long of milliseconds, becomes lastLogin;
							// checkSessionTimeout compares against this value later.
							AVCloud.callFunctionInBackground("getNetTime",
									null, new FunctionCallback() {
										@Override
										public void done(Object arg1,
												AVException e) {
											saveServerTime((Long) arg1, e);
										}

										public void saveServerTime(Long arg1,
												AVException e) {
											if (e == null) {
												Date date = new Date(
														arg1.longValue());
												MLUser user = new MLUser();
												user.setObjectId(UserHelper
														.getCurrentUserId());
												user.setLastLogin(date);
												user.saveInBackground();
											}
										}
									});

							MLApplication.getInstance().setChatAccount(
									UserHelper.getCurrentUserId());
							MLApplication.getInstance().setChatPassword(
									PasswordHasher.hash(UserHelper
											.getCurrentUserId()));

							// If any conversation or cache load throws, the code goes to TempMain
							// through postRunnable and returns, so Main is never opened and
							// loggedIn stays unchanged.
							try {
								EMChatManager.getInstance()
										.loadAllConversations();
								chatHelper = new RelationCache(context);

								chatHelper.loadFollowees();
								chatHelper.loadUserLikes();
								chatHelper.loadArticleLikes();
							} catch (Exception e) {
								e.printStackTrace();
								// 加载失败，不进入主页面
								postRunnable(new Runnable() {
									public void run() {
										if (progressDialog.isShowing())
											progressDialog.dismiss();
										MLApplication.getInstance()
												.setChatCallback(null);
										UiUtils.showToast(context, R.string.login_failure_failed);
										Intent intent = new Intent(context,
												TempMain.class);
										context.startActivity(intent);
										((Activity) context).finish();
									}
								});
								return;
							}
							// 更新当前用户的nickname
							EMChatManager.getInstance()
									.updateCurrentUserNick(
											MLApplication.pendingText.trim());

							// loggedIn is set only when the Activity is still alive, even though
							// Main is started either way.
							if (!((Activity) context).isFinishing())
								loggedIn = true;

							MLApplication.getInstance().setForeground(true);
							Intent intent = new Intent(context, Main.class);
							context.startActivity(intent);

							if (progressDialog.isShowing())
								progressDialog.dismiss();

							((Activity) context).finish();

						}

						@Override
						public void onProgress(int progress, String status) {
							if (!progressDialog.isShowing())
								progressDialog.show();
						}

						// A chat login error clears the session and goes to TempMain, also through
						// postRunnable.
						@Override
						public void onError(int code, final String message) {
							postRunnable(new Runnable() {
								public void run() {
									loggedIn = false;
									logout();
									if (progressDialog.isShowing())
										progressDialog.dismiss();
									UiUtils.showToast(context, R.string.login_failure_failed);

									Intent intent = new Intent(context,
											TempMain.class);
									context.startActivity(intent);
									((Activity) context).finish();
								}
							});

						}
					});
		}

	}

	/**
	 * Both times are formatted to whole seconds and parsed back, so the difference l is in
	 * seconds. Caches are refreshed when l reaches 600000. Example: a lastLogin 7 days ago gives
	 * 604800 and triggers a refresh; 6 days gives 518400 and does not. Parse errors are ignored.
	 */
	public void checkSessionTimeout() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date1 = formatter.format(new Date());
		String date2 = formatter.format(UserHelper.getCurrentUser()
				.getLastLogin());

		try {
			Date d1 = formatter.parse(date1);
			Date d2 = formatter.parse(date2);
			long l = (d1.getTime() - d2.getTime()) / 1000;
			if (l >= 600000) {
				if (chatHelper != null) {
					chatHelper.reset();
				}
				RelationCache.fetchChatUsers();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * The timeout check runs before the new server time is requested, so it compares against the
	 * previous lastLogin.
	 */
	public void syncServerTime() {
		checkSessionTimeout();
		AVCloud.callFunctionInBackground("getNetTime", null,
				new FunctionCallback() {
					@Override
					public void done(Object arg1, AVException e) {
						saveServerTime((Long) arg1, e);
					}

					public void saveServerTime(Long arg1, AVException e) {
						if (e == null) {
							Date date = new Date(arg1.longValue());
							MLUser user = new MLUser();
							user.setObjectId(UserHelper.getCurrentUserId());
							user.setLastLogin(date);
							user.saveInBackground();
						}
					}
				});
	}

	/**
	 * Empty in this class, so the runnables handed to it by loginIm run only in a subclass that
	 * overrides it.
	 */
	protected void postRunnable(Runnable runnable) {

	}

	/**
	 * Picks the index letter for a contact. NEW_FRIEND and NEW_SWEET get an empty header, and a
	 * name starting with a digit gets "#". Any other name gets the uppercased first letter of its
	 * first character's pinyin, e.g. "张三" gives "Z". A result outside a–z falls back to "#". The
	 * nick, or the username if the nick is empty, must be non-empty, or charAt throws.
	 */
	private void setContactIndex(String username, User user) {

		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if (username.equals("NEW_FRIEND")) {
			user.setHeader("");
		} else if (username.equals("NEW_SWEET")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	protected void logout() {

		// Push channels are removed before MLUser.logOut, because unsubscribePush reads the
		// current user's id, type and gender.
		if (UserHelper.getCurrentUser() != null) {
			unsubscribePush();
		}

		MLUser.logOut(); // 清空用户缓存

		MLApplication.getInstance().setChatCallback(null);

		AVInstallation.getCurrentInstallation().saveInBackground();

		// The new chat callback logs out again and clears StateCache on the UI thread once it
		// reports success.
		MLApplication.getInstance().setChatCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						MLUser.logOut(); // 清空用户缓存
						StateCache.clearAll(); // 清空缓存

					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}

		});

	}

	/**
	 * Removes exactly the channels subscribePush added, using the same type and gender rules.
	 */
	private void unsubscribePush() {
		PushService.unsubscribe(context, UserHelper.getCurrentUserId());

		if (UserHelper.getCurrentUser().getType() == 1
				|| UserHelper.getCurrentUser().getType() == 2) {
			if (UserHelper.getCurrentUser().getGender() == 1) {
				PushService.unsubscribe(context, "SweetMale");
			} else if (UserHelper.getCurrentUser().getGender() == 2) {
				PushService.unsubscribe(context, "SweetFemale");
			}

		}

	}

	public void setLoginCompleteListener(loginCompleteListener listener) {
		// The listener is replaced only by a non-null, different instance, so null can never clear
		// it.
		if (listener != null && this.completeListener != listener) {
			this.completeListener = listener;
		}

	}

	public interface loginCompleteListener {
		public void onComplate();
	}
}
