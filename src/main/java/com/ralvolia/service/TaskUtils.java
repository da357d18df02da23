/*
 * Foreground checks that ask ActivityManager for the single most recent task and inspect only that
 * one.
 */
package com.ralvolia.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.ralvolia.MLApplication;
import com.ralvolia.ui.Main;

import java.util.List;

public class TaskUtils {
	/**
	 * 描述：判断Main Activity是否在前台
	 */
	public static boolean isMainActivityTop() {
		// Returns false before any system call when the application instance is not yet available.
		if (MLApplication.getInstance() == null)
			return false;
		ActivityManager am = (ActivityManager) MLApplication
				.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Assumes at least one running task; an empty list makes get(0) throw.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

		// Compares full class names, so only Main itself at the top counts.
		if (TextUtils.equals(cn.getClassName(), Main.class.getName())) {
			return true;
		} else {
			return false;
		}
	}

	public static void reserved() {

	}

	/**
	 * True only when both the top and the base activity of the most recent task belong to the
	 * "com.ralvolia" package; an empty task list returns false.
	 */
	public static boolean isAppOnTop() {

		ActivityManager am = (ActivityManager) MLApplication
				.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningTaskInfo> taskList = am.getRunningTasks(1);
		for (RunningTaskInfo task : taskList) {

			// 判断最近打开的程序的包名，是否是当前程序

			if (task.topActivity.getPackageName().equals("com.ralvolia")) {

				// 判断最近打开程序的栈底是不是当前程序

				if (task.baseActivity.getPackageName()
						.equals("com.ralvolia")) {

					// 如果是,说明当前程序在前台运行:

					return true;

				}

			}

		}

		return false;

	}

}
