// Stand-in for the chat SDK's EMChatOptions: settings are held and read back; the replacement notifies nothing, so they change nothing.
package com.easemob.chat;

public class EMChatOptions {
    private boolean notificationEnable = true, showInBackground = true, sound = true, vibrate = true, speaker = true;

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
        sound = on;
    }

    public boolean getNoticedBySound() {
        return sound;
    }

    public void setNoticedByVibrate(boolean on) {
        vibrate = on;
    }

    public boolean getNoticedByVibrate() {
        return vibrate;
    }

    public void setUseSpeaker(boolean on) {
        speaker = on;
    }

    public boolean getUseSpeaker() {
        return speaker;
    }
}
