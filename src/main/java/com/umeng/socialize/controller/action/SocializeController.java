/*
 * Puts a login gate in front of most operations of SocializeBaseController. Most methods first
 * call isLoggedIn. When it is false, callback methods answer the listener at once with -104 and
 * send no request, while synchronous methods return a fallback value: null, an empty string, -102
 * or a -104 response. When the check passes, work goes to the likeController,
 * userCenterController, socialController or infoController delegates, or to the superclass. The
 * like methods, postComment, setSsoEnabled and fetchComments delegate without this check.
 */
package com.umeng.socialize.controller.action;

import android.content.Context;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeResponse;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.bean.UserInfo;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.net.ApiResult;
import com.umeng.socialize.net.AuthResult;
import com.umeng.socialize.net.UserInfoResponse;

import java.util.HashMap;

public class SocializeController extends SocializeBaseController {
	public SocializeController(SocializeEntity entity) {
		super(entity);
	}

	/**
	 * No login check here; LikeTask in LikeController logs in by itself when the entity is not
	 * logged in.
	 */
	protected void toggleLike(Context context,
			SocializeClientListener listener) {
		likeController.toggleLike(context, listener);
	}

	protected void like(Context context, SocializeClientListener listener) {
		likeController.like(context, listener);
	}

	protected void unlike(Context context, SocializeClientListener listener) {
		likeController.unlike(context, listener);
	}

	protected void authThenPost(Context context,
			SharePlatform sharePlatform, SocializeClientListener listener) {
		if (isLoggedIn(context)) {
			userCenterController.authThenPost(context, sharePlatform, listener);
		} else {
			// -104 is the not-logged-in code used by every listener method here; listener is
			// called without a null check, so it must not be null.
			listener.onComplete(-104, this.entity);
		}
	}

	protected void logout(Context context, SocializeClientListener listener) {
		if (isLoggedIn(context)) {
			userCenterController.logout(context, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	public void postComment(Context context, UMComment comment,
			MulStatusListener listener, SharePlatform... platforms) {
		socialController.postComment(context, comment, listener, platforms);
	}

	protected void setSsoEnabled(Context context, boolean enable) {
		socialController.setSsoEnabled(context, enable);
	}

	protected void postCustom(Context context, CustomPlatform customPlatform,
			SocializeClientListener listener) {
		if (isLoggedIn(context)) {
			userCenterController.postCustom(context, customPlatform, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	@Override
	public SocializeResponse share(Context context, ShareContent shareContent,
			String... hints) {
		// A logged-out call gets a -104 response without reaching the superclass; a logged-in call
		// whose superclass result is null becomes -102.
		final SocializeResponse response;
		if (isLoggedIn(context)) {
			response = super.share(context, shareContent, hints);
			if (response == null)
				return new SocializeResponse(-102);

		} else {
			response = new SocializeResponse(-104);
		}

		return response;
	}

	protected void postPlatform(Context context, SharePlatform sharePlatform,
			SocializeClientListener listener) {
		if (isLoggedIn(context)) {
			infoController.postPlatform(context, sharePlatform, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	@Override
	public UserInfoResponse getUserInfo(Context context) throws SocializeException {
		// null here is what a logged-out caller receives instead of a response object.
		return isLoggedIn(context) ? super.getUserInfo(context) : null;
	}

	protected void fetchComments(Context context, long startId,
			FetchCommetsListener listener) throws SocializeException {
		// Not gated on login, and the delegate takes the listener before startId, the reverse of
		// this method's order.
		socialController.fetchComments(context, listener, startId);
	}

	@Override
	public AuthResult getAuthResult(Context context,
			SharePlatform sharePlatform, String keyHint)
			throws SocializeException {
		return isLoggedIn(context) ? super.getAuthResult(context, sharePlatform, keyHint) : null;
	}

	@Override
	public ApiResult getApiResult(Context context, ShareContent shareContent) {
		return isLoggedIn(context) ? super.getApiResult(context, shareContent) : null;
	}

	public void fetchInfo(Context context, UMDataListener listener) {
		if (isLoggedIn(context)) {
			infoController.fetchInfo(context, listener);
		} else {
			// An empty HashMap is passed rather than null, so a logged-out listener still receives
			// a map.
			listener.onComplete(-104, new HashMap());
		}
	}

	public void updateUserInfo(Context context, UserInfo userInfo,
			SocializeClientListener listener) {
		if (isLoggedIn(context)) {
			infoController.updateUserInfo(context, userInfo, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	@Override
	public String getMediaUrl(Context context, UMediaObject mediaObject, String keyHint) {
		// An empty string, not null, is returned when not logged in.
		return isLoggedIn(context) ? super.getMediaUrl(context, mediaObject, keyHint) : "";
	}

	@Override
	public int getLoginStatus(Context context) {
		// Not logged in gives -102 here, not the -104 the listener methods use.
		return isLoggedIn(context) ? super.getLoginStatus(context) : -102;
	}

	public void updatePlatforms(Context context, SharePlatform[] platforms,
			UMDataListener listener) {

		if (isLoggedIn(context)) {
			infoController.updatePlatforms(context, platforms, listener);
		} else {
			listener.onComplete(-104, new HashMap());
		}

	}

	@Override
	public int getStatusCode(Context context) {
		// As with getLoginStatus, a logged-out caller gets -102 rather than -104.
		return isLoggedIn(context) ? super.getStatusCode(context) : -102;
	}

}
