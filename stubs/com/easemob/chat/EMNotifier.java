// Stand-in for the chat SDK's EMNotifier: alerts for a new message as EMChatOptions say; the app posts its own notifications.
// There is no ringer or vibrator here, so each alert is recorded (test hook getLastAlert).
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
    private static final EMNotifier instance = new EMNotifier();
    private static String lastAlert;

    public static EMNotifier getInstance(Context context) {
        return instance;
    }

    /** Test hook: how the last alert was given ("sound+vibrate", "sound", "vibrate" or "silent"), or null if none since reset. */
    public static synchronized String getLastAlert() {
        return lastAlert;
    }

    static synchronized void reset() {
        lastAlert = null;
    }

    /** Sounds and/or vibrates, unless alerts are switched off. */
    public void notifyOnNewMsg() {
        EMChatOptions o = EMChatManager.getInstance().getChatOptions();
        if (!o.getNotificationEnable()) return;
        boolean sound = o.getNoticedBySound(), vibrate = o.getNoticedByVibrate();
        synchronized (EMNotifier.class) {
            lastAlert = sound && vibrate ? "sound+vibrate" : sound ? "sound" : vibrate ? "vibrate" : "silent";
        }
    }
}
