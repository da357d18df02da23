// Stand-in for the chat SDK's EMChatOptions: settings accepted; the replacement notifies nothing, so they change nothing.
package com.easemob.chat;

public class EMChatOptions {
    public void setNotificationEnable(boolean on) {
    }

    public void setShowNotificationInBackgroud(boolean on) {
    }

    public void setNoticeBySound(boolean on) {
    }

    public void setNoticedByVibrate(boolean on) {
    }

    public void setUseSpeaker(boolean on) {
    }
}
