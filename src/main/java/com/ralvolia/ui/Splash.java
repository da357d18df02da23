/*
 * Decides, shortly after the splash screen starts, where the app opens. On first launch it goes to
 * the welcome flow; otherwise it signs in again from cached credentials. A saved username and
 * password go through the cloud password login, and a saved uid, token and type go through the
 * third-party auth-data login. Both then check the cached relation data, the account's status and
 * whether the profile is complete before reaching the chat login in loginEasemob, which subscribes
 * push channels, stamps server time as the last login and opens Main. A failed check or login
 * falls back to TempMain, or to VerifySmsCode or CreateUserInfo where the server reports an
 * unverified phone or the profile is incomplete; logout undoes the session when the chat login
 * fails.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.PushService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.HanziToPinyin;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.StateCache;
import com.ralvolia.config.AppSettings;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.chatui.utils.NetworkUtil;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.util.PasswordHasher;
import com.ralvolia.util.PrefsHelper;
import com.ralvolia.util.UiUtils;

import java.util.Date;

public class Splash extends Activity {
	private static final int SPLASH_DELAY = 2000;// 延时时间
	private RelativeLayout splashRoot;// 界面主布局
	public MLApplication app;
	private AnimationDrawable animation;
	/**
	 * Set true once the chat login succeeds while the activity is not finishing, and set back to
	 * false on the UI thread when the chat login fails.
	 */
	private boolean loginSucceeded = false;
	/**
	 * Third-party credentials copied from StateCache by loginWithThirdParty, so the success path
	 * can write the same values back to the USER preferences.
	 */
	String accessToken, uid, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这个参数进行过Splash判断，要放在 app.hasActivities()的函数的前面，
		// 否则 从恢复界面的时候，这个intent 线回到Splash Acitivty,而不进行处理
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			app = MLApplication.getInstance();
			// Likewise, when the application already tracks open activities, the splash closes
			// instead of repeating the sign-in.
			if (app.hasActivities()) {
				finish();
			} else {

				setContentView(R.layout.activity_flash);
				splashRoot = (RelativeLayout) findViewById(R.id.splash_root);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each start, 200 ms later, through a Handler bound to the main thread. A launch
		// that called finish() in onCreate never reaches onStart, so this check never runs for it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A first launch goes to Welcome and ends the splash without trying any login.
				if (AppSettings.getInstance(Splash.this).isFirstLaunch()) {
					/** 第一次启动显示欢迎界面 **/
					Intent intent = new Intent(Splash.this, Welcome.class);
					startActivity(intent);

					finish();
				} else {
					// Without a network only a toast is shown; the splash stays open and nothing
					// else happens.
					if (!NetworkUtil.isNetworkAvailable(Splash.this)) {
						UiUtils.showToast(Splash.this, "世界上最遥远的距离就是断网");
					} else {// 正常登录流程

						// The cached fields choose the path. A non-empty user and pass pair wins
						// over the third-party uid, access_token and type trio, and with neither
						// the user goes straight to TempMain.
						String userName = StateCache.getUserField("user");
						String password = StateCache.getUserField("pass");
						String savedUid = StateCache.getUserField("uid");
						String savedType = StateCache.getUserField("type");
						String savedToken = StateCache.getUserField("access_token");

						if (!userName.equals("") && !password.equals("")) {
							// 从用户名密码自动登录

							MLUser.logInInBackground(userName, password,
									new LogInCallback<AVUser>() {
										@Override
										public void done(AVUser avUser,
												AVException e) {
											// On success the checks run in this order: missing
											// relation cache entry, banned status 1, profile not
											// initialised (getIsUserInited other than 1), then
											// normal entry.
											if (e == null) {

												// A null return from getAsJSONObject is treated as a
												// failed relation lookup and sends the user back to
												// TempMain with the chat callback cleared.
												if (RelationCache.getCache()
														.getAsJSONObject(
																UserHelper
																		.getCurrentUserId()) == null) {

													MLApplication.getInstance()
															.setChatCallback(null);

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);

													
													finish();

												}

												else if (UserHelper
														.getCurrentUser()
														.getStatus() == 1) {
													// 如果该账号被封号
													UiUtils.showToast(
															Splash.this,
															"对不起该账号已被查封");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);

													finish();
												} else if (UserHelper
														.getCurrentUser()
														.getIsUserInited() != 1) {
													// 如果用户信息不全，跳转到补全界面

													UiUtils.showToast(
															Splash.this,
															"您的账号信息不全，请先完善信息");
													Intent intent = new Intent(
															Splash.this,
															CreateUserInfo.class);
													startActivity(intent);
													finish();

												} else {// 在其他的状况下，直接登录

													// If the chat connection is still alive, the chat
													// login is skipped. Most of loginEasemob's onSuccess
													// work (conversation cleanup, push subscription,
													// last-login stamp, loading conversations,
													// foreground flag) is done inline before Main opens.
													if (EMChatManager
															.getInstance()
															.isConnected()) {
														// 如果用户已经登陆easemob 则直接登录

														EMChatManager
																.getInstance()
																.deleteConversation(
																		"NEW_CHAT_APPLY");

														// 用户类型不为0时，删除这些对话
														if (UserHelper
																.getCurrentUser()
																.getType() != 0) {
															EMChatManager
																	.getInstance()
																	.deleteConversation(
																			"NEW_FRIEND");
															EMChatManager
																	.getInstance()
																	.deleteConversation(
																			"NEW_SWEET");
														}

														subscribePush();

														// 更新最后登录时间，调用云代码获得从云端获得网络时间
														AVCloud.callFunctionInBackground(
																"getNetTime",
																null,
																new FunctionCallback() {
																	@Override
																	public void done(
																			Object object,
																			AVException exception) {
																		saveNetTime(
																				(Long) object,
																				exception);
																	}

																	// A failed cloud call simply skips the update;
																	// navigation below does not wait for this callback.
																	public void saveNetTime(
																			Long netTime,
																			AVException exception) {
																		if (exception == null) {
																			Date date = new Date(
																					netTime);
																			// A fresh MLUser carrying only the current id and
																			// the new date is saved, so the loaded current-user
																			// object on the device is not modified.
																			MLUser user = new MLUser();
																			user.setObjectId(UserHelper
																					.getCurrentUserId());

																			user.setLastLogin(date);

																			user.saveInBackground();

																		}
																	}
																});

														// 调用sdk加载自己的会话和群组
														// 重要！！！
														EMChatManager
																.getInstance()
																.loadAllConversations();

														MLApplication
																.getInstance()
																.setForeground(
																		true);

														Intent intent = new Intent(
																Splash.this,
																Main.class);

														startActivity(intent);

														finish();

													} else {
														// 如果用户没有登陆环信，调用环信登录函数
														loginEasemob();

													}
												}

											} else {

												// 对应未验证手机号的状况
												if (e.getCode() == 215) {
													UiUtils.showToast(
															Splash.this,
															"未验证手机号");
													// Unlike the other error branches, this one opens
													// VerifySmsCode without finishing, so the splash
													// stays in the back stack.
													Intent intent = new Intent(
															Splash.this,
															VerifySmsCode.class);
													startActivity(intent);
												}

												else if (e.getCode() == 210) {
													// 无效密码
													UiUtils.showToast(
															Splash.this,
															"密码错误，请重新填写");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);
													finish();
												}

												else if (e.getCode() == 211) {
													UiUtils.showToast(
															Splash.this,
															"用户不存在，请重新登陆");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);
													finish();
												} else if (e.getCode() == 213) {

													// Code 213 gets the same user-not-found toast and
													// route as 211.
													UiUtils.showToast(
															Splash.this,
															"用户不存在，请重新登陆");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);
													finish();

												} else if (e.getCode() == 1) {

													UiUtils.showToast(
															Splash.this,
															"请输入你的密码");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);
													finish();

												} else {

													// Any other error code, including network failures,
													// lands here with a generic disconnected-network
													// toast.
													UiUtils.showToast(
															Splash.this,
															"亲爱的，您的网络似乎断开了");

													Intent intent = new Intent(
															Splash.this,
															TempMain.class);
													startActivity(intent);
													finish();
												}
											}
										}
									});
						}

						// 判断是否是第三方登录

						else if ((!savedUid.equals("") && !savedToken.equals("")
								&& !savedType.equals(""))) {

							// The relation cache is checked before the third-party login is
							// attempted, keyed by the cached current user id. A missing entry
							// sends the user to TempMain without contacting the server.
							if (RelationCache.getCache().getAsJSONObject(
									UserHelper.getCurrentUserId()) == null) {

								MLApplication.getInstance().setChatCallback(null);

								Intent intent = new Intent(Splash.this,
										TempMain.class);
								startActivity(intent);

								finish();

							} else {
								loginWithThirdParty();
							}

						}

						else {
							Intent intent = new Intent(Splash.this,
									TempMain.class);

							startActivity(intent);
							finish();

						}

					}
				}
			}
		}, 200);
	}

	/**
	 * Signs in with the cached third-party auth data, built from the access token, platform type
	 * and uid. On success it applies the same relation, ban and profile checks as the password
	 * path, then saves the credentials and continues to loginEasemob; error code 251 is reported
	 * as an expired authorization.
	 */
	protected void loginWithThirdParty() {

		// 定义token和openID 用来登录已有的用户

		uid=StateCache.getUserField("uid");
		type=StateCache.getUserField("type");
		accessToken=StateCache.getUserField("access_token");

		AVUser.loginWithAuthData(
				new AVUser.AVThirdPartyUserAuth(accessToken, "", type, uid),
				new LogInCallback<AVUser>() {
					@Override
					// 这里的user指的是现在登录的user
					public void done(AVUser user, AVException e) {
						if (e == null) {
							// 登录成功，进行登录处理

							if (RelationCache.getCache().getAsJSONObject(
									UserHelper.getCurrentUserId()) == null) {

								MLApplication.getInstance().setChatCallback(null);

								Intent intent = new Intent(Splash.this,
										TempMain.class);

								startActivity(intent);

								finish();

							}
							else if (UserHelper.getCurrentUser().getStatus() == 1) {
								// 如果该账号被封号
								UiUtils.showToast(Splash.this, "对不起该账号已被查封");

								Intent intent = new Intent(Splash.this,
										TempMain.class);

								startActivity(intent);
								finish();
							} else
							// 如果用户信息不全，跳转到补全界面
							if (UserHelper.getCurrentUser().getIsUserInited() != 1) {
								UiUtils.showToast(Splash.this, "您的账号信息不全，请先完善信息");
								Intent intent = new Intent(Splash.this,
										CreateUserInfo.class);
								startActivity(intent);
								finish();
							}

							else {
								MLApplication.getInstance().setForeground(true);
								// The credentials are written only in this branch, after every
								// check has passed. A banned or incomplete account therefore
								// leaves the USER preferences unchanged.
								PrefsHelper prefs = new PrefsHelper(
										MLApplication.getAppContext(), "USER");

								prefs.setString("access_token", accessToken);
								prefs.setString("uid", uid);
								prefs.setString("type", type);

								loginEasemob();

							}

						}
						
						else {
							
							// 处理授权过期
                            if(e.getCode()==251){
                            	
            					UiUtils.showToast(Splash.this,
            							"授权过期，请重新授权登录");
            					

                            	Intent intent = new Intent(Splash.this,
            							TempMain.class);
            					startActivity(intent);
                            	finish();
                            } else {
            					UiUtils.showToast(Splash.this,
            							"亲爱的，您的网络似乎断开了");

                            	Intent intent = new Intent(Splash.this,
            							TempMain.class);
            					startActivity(intent);
                            	finish();
                            }
							// The stack trace is printed after either branch has already started
							// TempMain and finished.
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * 调用SDK登陆
	 */
	private void loginEasemob() {

		// The nickname is stashed in the application before the asynchronous chat login, so
		// onSuccess can pass it, trimmed, to updateCurrentUserNick.
		MLApplication.pendingText = UserHelper.getCurrentUser().getNickname();
		// The chat account is the current user id, and its password is derived with PasswordHasher
		// from the user's object id.
		EMChatManager.getInstance().login(UserHelper.getCurrentUserId(),
				PasswordHasher.hash(UserHelper.getCurrentUser().getObjectId()),
				new EMCallBack() {
					// 如果用户登录成功，更新最后登录时间

					@Override
					public void onSuccess() {

						// 更新最后登录时间，调用云代码获得从云端获得网络时间
						MLUser user = UserHelper.getCurrentUser();

						AVCloud.callFunctionInBackground("getNetTime", null,
								new FunctionCallback() {
									@Override
									public void done(Object object,
											AVException exception) {
										saveNetTime((Long) object, exception);
									}

									public void saveNetTime(Long netTime,
											AVException exception) {
										if (exception == null) {
											Date date = new Date(netTime);
											MLUser user = new MLUser();
											user.setObjectId(UserHelper
													.getCurrentUserId());

											user.setLastLogin(date);

											user.saveInBackground();

										}
									}
								});

						MLApplication.getInstance().setForeground(true);

						// 订阅推送信息

						subscribePush();

						// 删除有关easemob产生的信息
						EMChatManager.getInstance().deleteConversation(
								"NEW_CHAT_APPLY"); // 消息管理

						// 用户类型不为0时，删除新粉丝和甜莓信息
						if (user.getType() != 0) {
							EMChatManager.getInstance().deleteConversation(
									"NEW_FRIEND");

							EMChatManager.getInstance().deleteConversation(
									"NEW_SWEET");
						}

						// loadAllConversations is the only step guarded here. If it throws, the
						// failure is handled on the UI thread (chat callback cleared, toast,
						// TempMain), and the return skips the move to Main below.
						try {
							EMChatManager.getInstance()
									.loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							// 注意：登录到环信失败的时候，需要logout

							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									MLApplication.getInstance().setChatCallback(
											null);

									UiUtils.showToast(getApplicationContext(),
											R.string.login_failure_failed);
									
									Intent intent = new Intent(Splash.this,
											TempMain.class);
									startActivity(intent);
									finish();
									
								}
							});
							return;
						}

						// pendingText 存储 easemob 用户昵称

						if (!EMChatManager
								.getInstance()
								.updateCurrentUserNick(
										MLApplication.pendingText.trim())) {
						}

						// loginSucceeded is raised only if the splash is not already finishing,
						// for example after finish() was called elsewhere.
						if (!Splash.this.isFinishing()) {
							loginSucceeded = true;
						}

						Intent intent = new Intent(Splash.this, Main.class);

						startActivity(intent);

						finish();

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					// 这是登陆聊天室失败
					@Override
					public void onError(int i, String arg0) {

						// Both sessions end together: logout clears the cloud user and its push
						// channels before the toast and the move to TempMain.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginSucceeded = false;

								// 注意：登录到环信失败的时候，需要logout
								logout();

								UiUtils.showToast(getApplicationContext(),
										R.string.login_failure_failed);

								Intent intent = new Intent(Splash.this,
										TempMain.class);
								startActivity(intent);

								finish();
								
							}
						});

					}
				});
	}

	/**
	 * 初始化onPush的订阅状况
	 */

	private void subscribePush() {

		// Every user gets a personal channel named by their id, whose notifications open Splash.
		// Types 1 and 2 also join a gender channel opening Main: SweetMale for gender 1,
		// SweetFemale for gender 2, and nothing extra for any other gender.
		PushService.subscribe(this, UserHelper.getCurrentUserId(), Splash.class);

		if (UserHelper.getCurrentUser().getType() == 1
				|| UserHelper.getCurrentUser().getType() == 2) {

			// 按性别订阅甜莓用户的推送
			if (UserHelper.getCurrentUser().getGender() == 1) {

				PushService.subscribe(this, "SweetMale", Main.class);

			} else if (UserHelper.getCurrentUser().getGender() == 2) {
				PushService.subscribe(this, "SweetFemale", Main.class);
			}

		}

	}

	/**
	 * Sets a contact-list section header from the first character of the User's nick, or its
	 * username when the nick is empty. NEW_FRIEND and NEW_SWEET get an empty header, a leading
	 * digit gives "#" (a nick such as "7days" yields "#"), and anything else uses the upper-cased
	 * first pinyin letter.
	 */
	private void assignSectionLetter(String itemName, User user) {
		String section;
		if (!TextUtils.isEmpty(user.getNick())) {
			section = user.getNick();
		} else {
			section = user.getUsername();
		}

		if (itemName.equals("NEW_FRIEND")) {
			user.setHeader("");
		} else if (itemName.equals("NEW_SWEET")) {
			user.setHeader("");
		}

		else {

			if (Character.isDigit(section.charAt(0))) {
				user.setHeader("#");
			} else {
				// HanziToPinyin converts the first character, and the first token's target
				// supplies the letter. The lower-cased range check below turns anything outside a
				// to z into "#".
				user.setHeader(HanziToPinyin.getInstance().get(section.substring(0, 1))
						.get(0).target.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * Order matters: the push unsubscribe reads the current user's type and gender, so it runs
	 * before logOut.
	 */
	protected void logout() {
		// The chat callback is cleared first and replaced at the end, so afterwards the
		// application holds only the new callback, which wipes StateCache.
		MLApplication.getInstance().setChatCallback(null);

		unsubscribePush();

		MLUser.logOut();

		// 保存当前安装信息
		AVInstallation.getCurrentInstallation().saveInBackground();

		// Any later success reported through this application-held callback runs
		// StateCache.clearAll on the UI thread; progress and error reports are ignored.
		MLApplication.getInstance().setChatCallback(new EMCallBack() {
			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						StateCache.clearAll();// 清空缓存的内容

					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}

		});
	}

	private void unsubscribePush() {

		// The personal channel is dropped before the null check, which guards only the type and
		// gender lookups for the shared channels.
		PushService.unsubscribe(this, UserHelper.getCurrentUserId());
		if (UserHelper.getCurrentUser() != null) {

			if (UserHelper.getCurrentUser().getType() == 1
					|| UserHelper.getCurrentUser().getType() == 2) {

				// 按性别取消订阅甜莓用户的推送
				if (UserHelper.getCurrentUser().getGender() == 1) {

					PushService.unsubscribe(this, "SweetMale");

				} else if (UserHelper.getCurrentUser().getGender() == 2) {
					PushService.unsubscribe(this, "SweetFemale");
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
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
