package com.ralvolia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an installed app store (to rate it).
 */
public class AppMarketHelper {

	public static Intent getMarketIntent(Context context) {
		// NEW_TASK lets a non-activity context start it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static boolean isIntentUnavailable(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
