// Stand-in for the Umeng update SDK's agent: every check finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /** Status the listener gets when the installed version is the latest. */
    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        // Answers NO_UPDATE synchronously; the SDK queries its server and answers later.
        if (listener != null) listener.onUpdateReturned(NO_UPDATE, null);
    }

    /** Only called for an update, which the stand-in never reports. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
