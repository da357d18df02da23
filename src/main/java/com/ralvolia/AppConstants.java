package com.ralvolia;

/**
 * App-wide constants.
 */
public class AppConstants {
	/** A writable directory for temporary files such as voice recordings. */
	public static String cacheFilePath = MLApplication.getAppContext().getCacheDir().getPath();
}
