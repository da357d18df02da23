/*
 * Authorizes with Tencent Weibo through its SSO helper and turns the outcome into UMAuthListener
 * callbacks. authorize reads the key and secret from appInfo, registers an OnAuthListener with
 * AuthHelper, starts authorization and records the attempt. On success the callback packs the
 * token into an Intent and feeds it to onActivityResult under request code 5669. A real Activity
 * result and a helper result therefore take the same path. Sharing and platform building do
 * nothing here.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.common.ResourceUtils;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.PackageUtils;

public class TencentSsoHandler extends SsoHandler {
	private UMAuthListener authListener;
	private Activity activity;
	private SHARE_MEDIA platform = SHARE_MEDIA.TENCENT;
	private String appKey;
	private String appSecret;
	
	@Override
	public void authorize(Activity activity, UMAuthListener umAuthListener) {
		this.authListener  = umAuthListener;
		// The key must parse as a long: Long.valueOf throws NumberFormatException if it is missing
		// or not numeric, before any helper call.
		appKey = appInfo.get("appKey");
		appSecret = appInfo.get("appSecret");
		authWithTencent(Long.valueOf(appKey),appSecret,activity,umAuthListener);
		// Recorded as soon as authorization starts, not when it succeeds.
		SocializeConfig.recordAuth(SHARE_MEDIA.TENCENT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 5669, the code from getPlatformCode, is handled; any other code ends in onCancel
		// below.
		if(requestCode == 5669){
			
			if (resultCode == Activity.RESULT_OK) {
				if (authListener != null){
					// The extras hold uid, access_token, openid and expires_in when the call comes
					// from onAuthPassed.
					authListener.onComplete(data.getExtras(), platform);
					return;
				}
			} else if (requestCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					authListener.onError(new SocializeException(activity.getResources().getString(ResourceUtils.getIdentifier(
							activity, ResourceUtils.ResourceType.STRING, "umeng_socialize_text_tencent_oauth_login_fail"))), platform);
					return ;
				} else {
					authListener.onCancel(platform);
					return;
				}
			}
		}

		// Also reached for unhandled request or result codes, which are all reported as a cancel.
		if (authListener != null){
			authListener.onCancel(platform);
		}
	}
	
	private void authWithTencent(long app_key,String app_secret,final Activity activity,final UMAuthListener listener){
		
		AuthHelper.register(activity, app_key,app_secret, new OnAuthListener(){

			@Override
			public void onWeiBoNotInstalled() {
				// All three failure callbacks report the same string resource as an error.
				listener.onError(new SocializeException(activity.getString(ResourceUtils.getIdentifier(activity, ResourceUtils.ResourceType.STRING, "umeng_socialize_text_tencent_no_connection"))), platform);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				listener.onError(new SocializeException(activity.getString(ResourceUtils.getIdentifier(activity, ResourceUtils.ResourceType.STRING, "umeng_socialize_text_tencent_no_connection"))), platform);
			}

			@Override
			public void onAuthFail(int result, String err) {
				listener.onError(new SocializeException(activity.getString(ResourceUtils.getIdentifier(activity, ResourceUtils.ResourceType.STRING, "umeng_socialize_text_tencent_no_connection"))), platform);
				
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Intent i = new Intent();
				i.putExtra("uid", token.openID);
				i.putExtra("access_token", token.accessToken);
				i.putExtra("openid", token.openID);
				// expiresIn is stored as a String, so every extra is read as a string.
				i.putExtra("expires_in", String.valueOf(token.expiresIn));
				onActivityResult(5669, Activity.RESULT_OK, i);
				
			}
			
		});
		
		// Called after register so the listener is in place before authorization starts.
		AuthHelper.auth(activity, "");
	}

	@Override
	protected PlatformInfo buildPlatform() {
		return null;
	}

	@Override
	protected void post(PlatformInfo info, ShareContent content, SnsPostListener snsPostListener) {
		
	}
	@Override
	protected void setUseSso(boolean use) {
		
	}

	@Override
	public int getPlatformCode() {
		return 5669;
	}

	@Override
	public boolean isAppInstalled() {
		// Checks the package using the context inherited from SsoHandler.
		return PackageUtils.isInstalled("com.tencent.WBlog",context);
	}

	@Override
	public boolean isWebAuthSupported() {
		return true;
	}

}
