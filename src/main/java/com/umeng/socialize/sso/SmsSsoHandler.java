/*
 * Shares text and an optional image by handing an Intent to a messaging app, with no authorization
 * step. The click listener built in buildPlatform stores the context and content, then calls post.
 * post checks the SIM state and passes to prepareAndShare, which picks the text and image. A local
 * image is first downloaded on a background task behind a progress dialog. sendSms then builds and
 * starts the Intent, records the result with postManager and reports the share.
 */
package com.umeng.socialize.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.DialogUtils;
import com.umeng.socialize.utils.ImageUtils;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.ShareUtils;

public final class SmsSsoHandler extends SsoHandler {

	ProgressDialog progressDialog = null;
	/**
	 * Set by the click listener and read by prepareAndShare and sendSms, so post must not run
	 * before a click has stored it.
	 */
	ShareContent shareContent;

	@Override
	protected PlatformInfo buildPlatform() {
		platformInfo = new PlatformInfo("sms", "", -1);
		platformInfo.name = "短信";
		platformInfo.clickListener = new OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context context, ShareContent content, SnsPostListener snsPostListener) {
				// Replaces the handler's inherited context so that post and sendSms work with the
				// context of the current click.
				SmsSsoHandler.this.context = context;
				shareContent = content;
				post(platformInfo, content, snsPostListener);
			}
		};
		return platformInfo;
	}

	@Override
	protected void post(PlatformInfo info, ShareContent content, SnsPostListener snsPostListener) {
		// Drops the caller's listener from postManager; sendSms notifies it directly, and only
		// when no app can open the Intent.
		postManager.removeListener(snsPostListener);
		Object[] simState = ShareUtils.getSimState(context);
		boolean simCheck = SocializeConfig.getInstance().isSimCheckEnabled();
		// Shares when there is no SIM state, when its first element parses as "true" (case
		// ignored), or when SIM checking is off; e.g. a state of {"false", msg} with checking on
		// shows msg and sends nothing.
		if (simState == null || Boolean.parseBoolean(simState[0].toString()) || !simCheck) {
			prepareAndShare(context, snsPostListener);
		} else {
			String message ;
			// Uses a fixed message when the state carries no second element.
			if (simState.length < 2 || simState[1] == null) {
				message = "抱歉,您的手机没有SIM卡~";
			} else {
				message = new String(simState[1].toString());
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

	}

	private void prepareAndShare(Context context, SnsPostListener snsPostListener) {
		// Clears URIs that earlier shares added to tempUris before sendSms may add new ones.
		ShareUtils.clearTempUris(context, ShareUtils.tempUris);

		String smsText ;
		UMImage image;
		// Shake shares take the image and text from the media holder, and the cast expects it to
		// hold a UMImage.
		if (shareContent.getShareType() == ShareType.SHAKE) {
			image = (UMImage) shareContent.getMedia().get();
			smsText = shareContent.getMedia().text;
		} else {
			UMediaObject media = shareContent.getMediaObject(SHARE_MEDIA.SMS);
			// SMS-specific content supplies both text and image; any other media keeps the general
			// share text and counts as an image only if it is a UMImage.
			if (media instanceof SmsShareContent) {
				SmsShareContent smsShareContent = (SmsShareContent) media;
				smsText = smsShareContent.getText();
				image = smsShareContent.getImage();
			} else {
				smsText = shareContent.getShareText();
				if (media instanceof UMImage) {
					image = (UMImage) media;
				} else {
					image = null;
				}
			}
		}
		// Only a local image with a non-empty path is loaded in the background; a remote image's
		// URL goes straight to sendSms.
		if (image != null && image.isLocal() && !TextUtils.isEmpty(image.getPath())) {
			final String sourceString = image.getPath();
			this.progressDialog = DialogUtils.showProgress(context, null, "加载图片中,请稍候...", true);
			// Copied into a final local so the anonymous task can capture it.
			final String text = smsText;
			new BackgroundTask() {
				// Forwards the untyped result to the typed handler below.
				@Override
				protected void onResult(Object result) {
					onResult((String) result);
				}

				@Override
				protected void onStart() {
					super.onStart();
					progressDialog.show();
				}

				@Override
				protected Object run() {
					return loadImage();
				}

				// Returns null, so the result carries nothing and the file location is derived
				// again from sourceString in onResult.
				protected String loadImage() {
					ImageUtils.download(sourceString);
					return null;
				}

				protected void onResult(String result) {
					super.onResult(result);
					progressDialog.dismiss();
					// Runs after the download; the dialog is dismissed before the messaging app
					// opens.
					sendSms(context, ImageUtils.getFilePath(sourceString), text, snsPostListener);
				}

			}.execute();
		} else {
			// An empty string stands for no image, and ShareUtils.getUri decides what Uri, if any,
			// it yields.
			String uri = "";
			if (image != null) {
				uri = image.getUrl();
			}
			sendSms(context, uri, smsText, snsPostListener);

		}
	}
	
	@SuppressLint("NewApi")
	private void sendSms(Context context, String image, String text, SnsPostListener snsPostListener){
			// Resets the type so a later share of the same content is not treated as a shake
			// share.
			shareContent.setShareType(ShareType.NORMAL);
			boolean hasSms = PackageUtils.isInstalled("com.android.mms", context);
			Uri uri = ShareUtils.getUri(context, image);
			Intent i = null;
			// With the stock messaging app, an image goes by ACTION_SEND, pinned to its compose
			// screen when that class loads; text alone opens the SMS view type.
			if(hasSms) {
				if (uri != null) {
	    			i = new Intent(Intent.ACTION_SEND);
	    			if (hasSms){
	    			try {
	    				Class.forName("com.android.mms.ui.ComposeMessageActivity");
	    				i.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
	    			} catch (ClassNotFoundException ex) {
	    			ex.printStackTrace();
	    		      }
	    			} 
	    			i.putExtra(Intent.EXTRA_STREAM, uri);
	    			i.setType("image/*");
	    			// Kept so the next share's clearTempUris call can remove it.
	    			ShareUtils.tempUris.add(uri);
	    		} else {
	    			i = new Intent(Intent.ACTION_VIEW);
	    			i.setType("vnd.android-dir/mms-sms");
	    		}
			} else {
				// Telephony.Sms.getDefaultSmsPackage exists from API 19, so older devices use the
				// smsto: branch instead.
				if (Build.VERSION.SDK_INT >= 19) {
					// Without the stock messaging app, target the user's default SMS app.
					String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
					i= new android.content.Intent(Intent.ACTION_SEND);
					if (uri == null) {
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_TEXT, text);
					} else {
						i.setType("image/*");
						i.putExtra(Intent.EXTRA_STREAM, uri);
						i.putExtra(Intent.EXTRA_TEXT, text);
					}
					if (defaultSmsPackageName != null){
						// Without a default package the Intent stays open to any app that accepts
						// it.
						i.setPackage(defaultSmsPackageName);
					}
				
				} else {
					i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					if (uri != null) {
						i.putExtra(Intent.EXTRA_STREAM, uri);
						i.setType("image/*");
						ShareUtils.tempUris.add(uri);
					}
				}
			}
				// Added in every branch, so apps that read sms_body rather than EXTRA_TEXT still
				// get the text.
				i.putExtra("sms_body", text);
				try {
					 context.startActivity(i);
				} catch (ActivityNotFoundException ex) {
					// With a listener, a missing app is reported as code 10086; without one, a
					// toast appears only if postManager has a callback.
					if (snsPostListener != null) {
						snsPostListener.onComplete(SHARE_MEDIA.SMS, 10086, this.shareContent);
					} else if (this.postManager.hasCallback()) {
						Toast.makeText(context, "抱歉,您的设备中没有短信程序...", Toast.LENGTH_SHORT).show();
					}
					ex.printStackTrace();
				} finally {
					// The finally block records 200 for SMS whether or not the launch succeeded.
					this.postManager.removeClass(SnsPostListener.class);
					this.postManager.recordResult(SnsPostListener.class, SHARE_MEDIA.SMS, 200, this.shareContent);
				}
				// Reports the share after every launch attempt.
				ShareUtils.reportShare(context, shareContent.shareUrl, text, shareContent.getSource(),"sms");
		}

	@Override
	protected void setUseSso(boolean use) {

	}

	@Override
	public int getPlatformCode() {
		return SHARE_MEDIA.SMS.getRequestCode();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void authorize(Activity activity, UMAuthListener umAuthListener) {

	}

	@Override
	public boolean isAppInstalled() {
		// Reports the platform as present unconditionally; sendSms deals with a missing app
		// itself.
		return true;
	}

	@Override
	public boolean isWebAuthSupported() {
		return false;
	}

}
