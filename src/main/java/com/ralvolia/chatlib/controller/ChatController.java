/*
 * Gives one shared ChatController, created when the class loads. Its two helpers keep no state of
 * their own and write straight through to the chat SDK or the system audio service on every call.
 */
package com.ralvolia.chatlib.controller;

import android.content.Context;
import android.media.AudioManager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.ralvolia.MLApplication;

/**
 * The chat helper: the chat SDK's new-message alert switches, and the call audio route.
 */
public class ChatController {
	private static final ChatController instance = new ChatController();
	private final Notifier notifier = new Notifier();
	private final CallManager callManager = new CallManager();

	public static ChatController getInstance() {
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public CallManager getCallManager() {
		return callManager;
	}

	/** Turns the chat SDK's alerts for new messages on or off. */
	public static class Notifier {
		public void setNotificationEnabled(boolean on) {
			options().setNotificationEnable(on);
		}

		public void setSoundEnabled(boolean on) {
			options().setNoticeBySound(on);
		}

		public void setVibrateEnabled(boolean on) {
			options().setNoticedByVibrate(on);
		}

		private static EMChatOptions options() {
			// Fetched anew for each switch, so every change lands on the options the chat manager
			// holds at that moment.
			return EMChatManager.getInstance().getChatOptions();
		}
	}

	/** Plays call and voice audio through the loudspeaker or the earpiece. */
	public static class CallManager {
		/**
		 * Needs MLApplication.onCreate to have run, since it reaches the audio service through
		 * getAppContext.
		 */
		public void setSpeakerphone(boolean on) {
			((AudioManager) MLApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
		}
	}
}
