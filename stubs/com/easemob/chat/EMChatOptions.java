// Stand-in for the chat SDK's EMChatOptions: alert settings held and read back (EMNotifier follows them for new messages); the background and speaker ones have no effect here.
package com.easemob.chat;

public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setNotificationEnable(boolean on) {
        notificationEnable = on;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setShowNotificationInBackgroud(boolean on) {
    }

    public void setNoticeBySound(boolean on) {
        noticeBySound = on;
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean on) {
        noticedByVibrate = on;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public void setUseSpeaker(boolean on) {
    }
}
