/*
 * Keeps two boolean flags in a preferences file named "app_settings", read and written through
 * PrefsHelper. Both default to true, so a fresh install counts as a first launch with the system
 * message still pending.
 */
package com.ralvolia.config;

import android.content.Context;

import com.ralvolia.util.PrefsHelper;

/**
 * The app's settings flags, kept in SharedPreferences: whether the welcome pages are still to be
 * shown (first launch), and whether the system message of the first log-in is still to be sent.
 */
public class AppSettings {
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String SYS_MSG_PENDING = "sys_msg_pending";

	private final PrefsHelper prefs;

	private AppSettings(Context context) {
		prefs = new PrefsHelper(context, "app_settings");
	}

	public static AppSettings getInstance(Context context) {
		// Builds a new instance on every call instead of caching one.
		return new AppSettings(context);
	}

	public boolean isFirstLaunch() {
		return prefs.getBoolean(FIRST_LAUNCH, true);
	}

	/** WelcomeFour passes false once the welcome pages have been seen. */
	public void setWelcomeShown(boolean firstLaunch) {
		prefs.setBoolean(FIRST_LAUNCH, firstLaunch);
	}

	public boolean isSysMsgPending() {
		return prefs.getBoolean(SYS_MSG_PENDING, true);
	}

	public void setSysMsgPending(boolean pending) {
		prefs.setBoolean(SYS_MSG_PENDING, pending);
	}
}
