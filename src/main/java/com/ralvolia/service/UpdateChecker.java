/*
 * Constructing an instance sets up Umeng: it turns off the library's own popup and installs one
 * listener. checkUpdate then starts the check. The listener maps status codes 0 to 3 to the update
 * dialog or a toast. For a manual check, the constructor opens the shared loading dialog and the
 * listener closes it when the result arrives.
 */
package com.ralvolia.service;

import android.content.Context;
import android.widget.Toast;

import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.UiUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Wraps the Umeng update check. A manual check shows a loading dialog and toasts every outcome. An
 * automatic check stays silent unless an update exists.
 */
public class UpdateChecker {
	private Context ctx;
	/**
	 * Static, so a later manual check replaces the dialog that an earlier one would dismiss.
	 */
	public static LoadingDialog loading;

	public UpdateChecker(Context context, final boolean isAutoCheckUpdate) {
		ctx = context;
		if (!isAutoCheckUpdate) {
			// The dialog is created with one label and relabeled before it is shown, so the user
			// sees "加载中".
			loading = UiUtils.createLoadingDialog(ctx, "提交中..");
			loading.setMessage("加载中");
			loading.show();
		}
		
		// Auto popup is off because the listener shows the update dialog itself in case 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// The listener is registered globally on UmengUpdateAgent, so the most recently
		// constructed instance handles every result.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only a manual check created the dialog, so only a manual check dismisses it.
				if (!isAutoCheckUpdate) {
					loading.dismiss();
				}
				
				// A status outside 0 to 3 matches no case and gives no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(ctx, updateInfo);
					break;
				case 1: // has no update
					if (!isAutoCheckUpdate) {
						Toast.makeText(ctx, "当前已经是最新版本", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 2: // none wifi
					if (!isAutoCheckUpdate) {
						Toast.makeText(ctx, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 3: // time out
					if (!isAutoCheckUpdate) {
						Toast.makeText(ctx, "超时", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Results arrive through the listener set in the constructor.
	 */
	public void checkUpdate(){
		UmengUpdateAgent.update(ctx);
	}

}
