/*
 * Holds the audio and call state shared by the call screens, which fill the protected fields and
 * call these helpers. The audio manager is fetched in onCreate, so every helper needs onCreate to
 * have run first. playOutgoingRingback also needs soundPool and outgoing loaded beforehand, or it
 * yields -1. When a call ends, releaseCall writes one record of it into the chat, and onDestroy
 * restores the audio settings and detaches the call listener.
 */
package com.ralvolia.chat.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.model.MLCallRecord;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLUser;

/**
 * Base of the voice call screens (VoiceCallActivity, RandomCallActivity): ring tone, speaker, call
 * state and the call record kept in the chat.
 */
public class CallActivity extends BaseActivity {
    /** How a call ended. */
    public enum CallStatus {NORMAL, BEREFUESD, REFUESD, CANCED, UNANSWERED, BUSY, NORESPONSE, OFFLINE}

    /** The call record's text for each CallStatus, in the enum's order. */
    private static final String[] RECORD_TEXTS = {"通话时长 ", "对方已拒绝", "已拒绝", "已取消", "未接听", "对方正在通话中", "对方未接听", "对方不在线"};

    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected int outgoing;
    protected Ringtone ringtone;
    protected EMCallStateChangeListener callStateListener;
    protected String username, callId, nickname, avatar, curDateId;
    protected boolean incoming;
    protected String recordedDuration;
    protected double charge, balance, accumulatedCharge;
    protected int tickCount;
    protected MLUser currentUser;
    protected MLCallRecord callRecord;
    protected MLIncomeRecord incomeRecord, peerIncomeRecord;
    /**
     * Starts as CANCED, so a call whose status is never changed is recorded with that text.
     */
    protected CallStatus callStatus = CallStatus.CANCED;
    /**
     * Set by the first releaseCall that gets past its checks, so any later calls to it do nothing.
     */
    private boolean recordSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /** Plays the ring-back tone loaded as outgoing; returns the stream id, -1 if it cannot play. */
    protected int playOutgoingRingback() {
        try {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            // Left and right volume 0.3, priority 1, loop -1 (repeat until stopped), normal rate
            // 1.
            return soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1);
        } catch (Exception e) {
            // Any failure, such as soundPool not yet created, comes back as -1 rather than as an
            // exception.
            return -1;
        }
    }

    protected void enableSpeaker() {
        setSpeaker(true);
    }

    protected void disableSpeaker() {
        setSpeaker(false);
    }

    private void setSpeaker(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        // Both speaker routes switch the audio into in-call communication mode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Stores the call, once, as a text message flagged is_voice_call in the conversation with
     * username: sent by the caller, received by the callee. type is unused.
     */
    protected void releaseCall(int type) {
        // A call with no username stores nothing and leaves recordSaved false, so a later attempt
        // can still store the record.
        if (recordSaved || username == null) return;
        recordSaved = true;
        EMMessage message;
        if (incoming) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setReceipt(username);
            // Marked SUCCESS so the record is never treated as unsent; MessageAdapter.reload sends
            // only SEND messages still in CREATE.
            message.status = EMMessage.Status.SUCCESS;
        }
        // Indexed by ordinal, so RECORD_TEXTS must keep the enum's order and length; for example
        // BUSY, ordinal 5, gives the sixth text.
        String text = RECORD_TEXTS[callStatus.ordinal()];
        // Only NORMAL gets recordedDuration appended; every other status uses its text alone.
        message.addBody(new TextMessageBody(callStatus == CallStatus.NORMAL ? text + recordedDuration : text));
        message.setAttribute("is_voice_call", "true");
        EMChatManager.getInstance().saveMessage(message, true);
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) soundPool.release();
        if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
        // Puts the audio mode and the microphone back for the rest of the app.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        if (callStateListener != null) EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
        super.onDestroy();
    }
}
