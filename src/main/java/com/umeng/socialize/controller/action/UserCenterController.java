/*
 * Runs the share-board, login-dialog, custom-post, platform-post and logout actions for one
 * SocializeEntity. The three network actions share one pattern. An anonymous SocializeTask calls
 * listener.onStart in onPreExecute and sends a request through ApiExecutor in runRequest, using a
 * request helper that maps a missing response to a negative code. In onPostExecute it reports a
 * 200 with ReportUtils or shows an error otherwise, then passes the code to listener.onComplete.
 * authThenPost adds an authorization step through the injected AuthService before posting.
 */
package com.umeng.socialize.controller.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.ResourceUtils;
import com.umeng.socialize.common.ResourceUtils.ResourceType;
import com.umeng.socialize.common.SocializeTask;
import com.umeng.socialize.controller.AuthService;
import com.umeng.socialize.controller.UserCenterService;
import com.umeng.socialize.controller.listener.SocializeListeners.LoginListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.net.CustomRequest;
import com.umeng.socialize.net.LogoutRequest;
import com.umeng.socialize.net.PlatformRequest;
import com.umeng.socialize.net.base.ApiExecutor;
import com.umeng.socialize.net.base.ApiResponse;
import com.umeng.socialize.utils.AuthUtils;
import com.umeng.socialize.utils.ReportUtils;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.view.LoginDialog;
import com.umeng.socialize.view.ShareBoardDialog;

public class UserCenterController implements UserCenterService {

	/**
	 * Shared with every task: logout clears its userInfo, and each listener gets it back along
	 * with the result code.
	 */
	private SocializeEntity entity;
	private AuthService authService;

	public UserCenterController(SocializeEntity entity,
			AuthService authService) {
		this.entity = entity;
		this.authService = authService;
	}

	@Override
	public void showShareBoard(Context context, int... hints) {
		// Only the first hint is read; a null or empty array means hint 0.
		int hint = 0;
		if (hints != null && hints.length > 0) {
			hint = hints[0];
		}
		final ShareBoardDialog dialog = new ShareBoardDialog(context, entity.config,
				hint);
		
		// A non-Activity context leaves the dialog without an owner activity.
		if(context instanceof Activity) {
			dialog.setOwnerActivity((Activity)context);
		}
		
		// Only the low four bits of hint are tested. 0x11 gives 1, so the login dialog opens first
		// and the board appears only after a successful login. 0x10 gives 0, so the board opens at
		// once.
		int highByte = hint & 0x0F;
		if (1 == highByte) {
			showLoginDialog(context, new LoginListener() {
				@Override
				public void onLoginSuccess(SharePlatform platform, boolean authed) {
					SocializeUtils.showDialog(dialog);
				}

				// On a failed login the board is never shown; a short toast with the
				// umeng_socialize_tip_loginfailed string resource appears instead.
				@Override
				public void onLoginFailed(int loginStatus) {
					String showMsg = context
							.getResources()
							.getString(
									ResourceUtils
											.getIdentifier(
													context,
													ResourceType.STRING,
													"umeng_socialize_tip_loginfailed"));
					Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			SocializeUtils.showDialog(dialog);
		}
	}

	@Override
	public void showLoginDialog(Context context,
			LoginListener loginListener) {
		new LoginDialog(context, entity.config, loginListener).show();
	}

	@Override
	public void postCustom(final Context context,
			final CustomPlatform customPlatform,
			final SocializeClientListener listener) {
		// listener is called in both callbacks without a null check, so it must not be null.
		SocializeTask<Integer> task = new SocializeTask<Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listener.onStart();
			}

			@Override
			protected Integer runRequest() {
				return requestCustom(context, customPlatform);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only a 200 is reported, under the name custom; any other code, including -103
				// for no response, shows an error, and the listener hears the code either way.
				if (result == 200) {
					ReportUtils.report(context, "custom");
				} else {
					SocializeUtils.showError(context, null, result);
				}
				listener.onComplete(result, entity);
			}
		};
		task.execute();
	}
	
	protected int requestCustom(final Context context,
			final CustomPlatform customPlatform) {
		CustomRequest request = new CustomRequest(context, entity,
				customPlatform);

		// -103 stands for no response from ApiExecutor; otherwise the server code is returned
		// unchanged.
		int statCode = -103;

		ApiExecutor executor = new ApiExecutor();
		ApiResponse response = executor.execute(request);

		if (null != response) {
			statCode = response.code;
		}

		return statCode;
	}

	@Override
	public void authThenPost(final Context context,
			final SharePlatform sharePlatform,
			final SocializeClientListener listener) {

		// Platforms that are already authorized skip AuthService and post directly.
		if (AuthUtils.isAuthorized(context, sharePlatform)) {
			postPlatform(context, sharePlatform, listener);
		} else {
			// On error, on cancel, or on a completion without a non-empty uid, listener receives
			// neither onStart nor onComplete, because postPlatform is never called.
			authService.authorize(context, sharePlatform, new UMAuthListener() {

				@Override
				public void onError(SocializeException exception,
						SharePlatform sharePlatform) {
				}

				@Override
				public void onComplete(Bundle value, SharePlatform sharePlatform) {
					// value is read without a null check, so AuthService must pass a non-null
					// Bundle on completion.
					String openId = value.getString("uid");
					if (!TextUtils.isEmpty(openId)) {
						postPlatform(context, sharePlatform, listener);
					}
				}

				@Override
				public void onStart(SharePlatform sharePlatform) {
				}

				@Override
				public void onCancel(SharePlatform sharePlatform) {
				}

			});
		}
	}

	private void postPlatform(final Context context,
			final SharePlatform sharePlatform,
			final SocializeClientListener listener) {
		SocializeTask<Integer> task = new SocializeTask<Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listener.onStart();
			}

			@Override
			protected Integer runRequest() {
				return requestPlatform(context, sharePlatform);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A successful post is reported under the platform's toString value.
				if (result == 200) {
					ReportUtils.report(context, sharePlatform.toString());
				} else {
					SocializeUtils.showError(context, null, result);
				}
				listener.onComplete(result, entity);
			}
		};
		task.execute();
	}

	private int requestPlatform(Context context, SharePlatform sharePlatform) {
		PlatformRequest request = new PlatformRequest(context, entity,
				sharePlatform);

		// Here -102, not the -103 of requestCustom and requestLogout, means no response.
		int statCode = -102;
		ApiExecutor executor = new ApiExecutor();
		ApiResponse response = executor.execute(request);

		if (null != response) {
			statCode = response.code;
		}

		return statCode;
	}

	@Override
	public void logout(Context context, final SocializeClientListener listener) {
		SocializeTask<Integer> task = new SocializeTask<Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listener.onStart();
			}

			@Override
			protected Integer runRequest() {
				return requestLogout(context);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// userInfo is cleared only on a 200 reply, so a failed logout leaves the entity's
				// user data in place.
				if (result == 200) {
					ReportUtils.report(context);
					entity.userInfo = null;
				} else {
					SocializeUtils.showError(context, null, result);
				}
				listener.onComplete(result, entity);
			}
		};
		task.execute();
	}

	/**
	 * Public and separate from the logout task, so it can be called directly; it returns -103 when
	 * there is no response, or else the server code.
	 */
	public int requestLogout(Context context) {
		LogoutRequest request = new LogoutRequest(context, entity);

		int statCode = -103;
		ApiExecutor executor = new ApiExecutor();
		ApiResponse response = executor.execute(request);

		if (null != response) {
			statCode = response.code;
		}

		return statCode;
	}

}
