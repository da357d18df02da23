// Stand-in for the chat SDK's EMChatOptions: settings held and read back; EMNotifier follows the alert ones for new messages.
package com.easemob.chat;

public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean showInBackground = true;
    private boolean speaker = true;

    public void setNotificationEnable(boolean on) {
        notificationEnable = on;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setShowNotificationInBackgroud(boolean on) {
        showInBackground = on;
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
        speaker = on;
    }
}
