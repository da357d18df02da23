/*
 * Static helpers that keep no state: one checks for a live network, one checks that external
 * storage is mounted, and one turns a chat message into a single summary string for each message
 * type.
 */
package com.ralvolia.chatui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.R;

/**
 * Network and storage checks, and the one-line text of a chat message for a notification.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check turns the
		// no-network case into false instead of an exception.
		return info != null && info.isConnected();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A text message gives its text; other kinds give their name, e.g. "[图片]". */
	public static String getMessageText(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			// Only TXT messages carry their own text, and the cast relies on a TXT message having
			// a TextMessageBody.
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return context.getString(R.string.picture);
		case VOICE:
			return context.getString(R.string.voice);
		case VIDEO:
			return context.getString(R.string.video);
		case LOCATION:
			return context.getString(R.string.location_prefix);
		case FILE:
			return context.getString(R.string.file);
		// Any other type yields an empty string, never null.
		default:
			return "";
		}
	}
}
