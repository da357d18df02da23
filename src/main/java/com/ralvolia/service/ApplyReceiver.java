/*
 * Receives broadcasts whose actions are the string constants below, and setMsgNotification can
 * post a status-bar notification that opens a given activity. onReceive acts only on the
 * order-selected action: it parses the JSON carried in the intent extras, reads its userId and
 * returns. Any other action reaches the end of the method with no effect.
 */
package com.ralvolia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvolia.MLApplication;
import com.ralvolia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyReceiver extends BroadcastReceiver {
	private final String TAG = "NewApplyReceiver";
	public static final String MESSAGE_ORDER_BE_SELECTED = "com.ralvolia.ORDER_BE_SELECTED";
	public static final String MESSAGE_APPLY_BE_SELECTED = "com.ralvolia.APPLY_BE_SELECTED";
	public static final String MESSAGE_ORDER_SUCCEED_FINISHED = "com.ralvolia.ORDER_SUCCEED_FINISHED";
	public static final String MESSAGE_NEW_APPLIER = "com.ralvolia.NEW_APPLIER";
	public static final String MESSAGE_EXPIRED_ORDER_CLOSED = "com.ralvolia.EXPIRED_ORDER_CLOSED";
	public static final String MESSAGE_AUTHENTICATE_SUCCEED = "com.ralvolia.AUTHENTICATE_SUCCEED";
	public static final String MESSAGE_AUTHENTICATE_FAILD = "com.ralvolia.AUTHENTICATE_FAILD";
	public static final String MESSAGE_WITHDRAW_SUCCEED = "com.ralvolia.WITHDRAW_SUCCEED";
	public static final String MESSAGE_WITHDRAW_FAILD = "com.ralvolia.WITHDRAW_FAILD";
	public static final String MESSAGE_GET_SERVICE_INCOME = "com.ralvolia.GET_SERVICE_INCOME";
	/**
	 * These ids are passed as NFID; posting again with the same id replaces the earlier
	 * notification rather than adding a second one.
	 */
	private static final int NOTIFICATION_NEW_APPLIER = 1;
	private static final int NOTIFICATION_EXPIRED_ORDER_CLOSED = 4;
	private static final int NOTIFICATION_AUTHENTICATE_SUCCEED = 5;
	private static final int NOTIFICATION_AUTHENTICATE_FAILD = 6;
	private static final int NOTIFICATION_WITHDRAW_SUCCEED = 7;
	private static final int NOTIFICATION_WITHDRAW_FAILD = 8;
	private static final int NOTIFICATION_GET_SERVICE_INCOME =9;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		JSONObject json = null;
		if (action.equals(MESSAGE_ORDER_BE_SELECTED)) {
			try {
				// The payload arrives as a JSON string in the extras. A malformed string or a
				// missing userId key throws JSONException, which the empty catch below discards.
				json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				json.getString("userId");
			} catch (JSONException e) {
			}

			return;
		}
	}

	@SuppressWarnings("deprecation")
	private void setMsgNotification(String msgCount, Class<?> cls,
			int NFID, Bundle data) {
		NotificationManager manager = (NotificationManager) MLApplication
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification(R.drawable.ic_launcher, msgCount,
				System.currentTimeMillis());

		// Auto-cancel removes the notification once the user taps it.
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(MLApplication.getContext(), cls);
		if (data != null)
			intent.putExtras(data);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT makes intents for the same class share one
		// PendingIntent, whose extras are overwritten by the latest data.
		PendingIntent appIntent = PendingIntent.getActivity(
				MLApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setLatestEventInfo(MLApplication.getContext(), "通知", msgCount,
				appIntent);
		manager.notify(NFID, notif);
	}

}
