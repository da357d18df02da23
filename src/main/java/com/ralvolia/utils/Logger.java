/*
 * Static wrappers around android.util.Log that all use one shared tag and print a message only
 * when level is at or below that method's constant, so setting level to NONE silences every call.
 */
package com.ralvolia.utils;

import android.util.Log;

public class Logger {

	public static final int VERBOSE = 0; // 开发环境，可以打开最详细的Log
	public static final int INFO = 1; // 测试环境，尽量详细的Log
	public static final int DEBUG = 2; // 一般的Log
	public static final int WARN = 3; // 错误不是程序错误引起的
	public static final int ERROR = 4; // 程序错误
	public static final int NONE = 5; // 没有Log


	public static int level = VERBOSE; // default log level is show all 
	public static String tag = "molianapp";

	public static void v(String msg) {
		if (level <= VERBOSE)
			Log.v(tag, msg);
	}

	/**
	 * INFO ranks below DEBUG here, so level DEBUG keeps d() output but drops i().
	 */
	public static void i(String msg) {
		if (level <= INFO)
		  Log.i(tag, msg);
	}

	public static void w(String msg) {
		if (level <= WARN)
		  Log.w(tag, msg);
	}

	public static void e(String msg) {
		if (level <= ERROR)
			Log.e(tag, msg);
	}
	
	public static void d(String msg) {
		if (level <= DEBUG)
			Log.d(tag, msg);
	}

}
