/*
 * Static helpers that ask the ActivityManager whether this app has a running task and whether Main
 * is the foreground activity.
 */
package com.ralvolia.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.ralvolia.MLApplication;
import com.ralvolia.ui.Main;

import java.util.List;

public class NotifyService {

	public static void refreshUnreadNum() {
	}

	public static boolean isAPPRunning() {
		ActivityManager activityManager = (ActivityManager) MLApplication
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
				.getRunningTasks(100);

		// A task counts only when both its top and its base activity belong to the com.ralvolia
		// package. The scan stops at the first match and checks at most 100 tasks.
		for (ActivityManager.RunningTaskInfo rti : taskInfo) {
			// 找到本应用的 task

			if (rti.topActivity.getPackageName().equals("com.ralvolia")
					&& rti.baseActivity.getPackageName()
							.equals("com.ralvolia")) {

				return true;
			}
		}

		return false;
	}

	public static boolean isMainActivityShowing() {
		if (MLApplication.getInstance() != null) {
			ActivityManager activityManager = (ActivityManager) MLApplication
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			// Asking for a single task gives the frontmost one, so its top activity is the one on
			// screen.
			ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
			ComponentName cn = info.topActivity;
			if (TextUtils.equals(cn.getClassName(), Main.class.getName())) {
				return true;
			}

		}
		return false;
	}
}
