// Stand-in for the chat SDK's EMChat: holds the application context the chat replacement broadcasts with.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    Context context;

    public static EMChat getInstance() {
        return instance;
    }

    /** Call once from Application.onCreate. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getAppContext() {
        return context;
    }

    /** The app's receivers are registered: held broadcasts for the logged-in user are sent. */
    public void setAppInited() {
        EMChatManager.getInstance().setAppInited();
    }
}
