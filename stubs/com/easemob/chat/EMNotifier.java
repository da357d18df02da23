// Stand-in for the chat SDK's EMNotifier: the app posts its own notifications, so this one does nothing.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
    private static final EMNotifier instance = new EMNotifier();

    public static EMNotifier getInstance(Context context) {
        return instance;
    }

    public void notifyOnNewMsg() {
    }
}
