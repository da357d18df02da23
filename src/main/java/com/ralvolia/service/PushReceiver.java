/*
 * Turns push broadcasts into local chat messages, reading the JSON payload from the
 * "com.avos.avoscloud.Data" extra. A system push with an empty title becomes a plain system
 * message. Any other system push becomes a received text message from "MLSYSTEM" with gift
 * attributes, saved and then imported. Recommendation and customization pushes forward their
 * "alert" text to MolianContactManager; call and like pushes are accepted but do nothing. A
 * missing key throws JSONException and drops the push, which is logged only for the system action.
 */
package com.ralvolia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.chatlib.controller.MolianContactManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Package-private, unlike the other action constants.
	 */
	static final  String SYSTEM_MASS_PUSH_ACTION = "com.ralvolia.NEW_SYSYTEM_MASS_PUSH";
	public static final String RECOMMEND_PUSH_ACTION = "com.ralvolia.NEW_RECOMMEND_PUSH";
	public static final String CUSTOMIZATION_PUSH_ACTION = "com.ralvolia.NEW_CUSTOMAZITION_PUSH";
    public static final String CALL_PUSH_ACTION = "com.ralvolia.NEW_CALL_PUSH";
    public static final String LIKE_PUSH_ACTION = "com.ralvolia.NEW_LIKE_PUSH";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The intent must carry an action; a null action throws here.
		if (action.equals(SYSTEM_MASS_PUSH_ACTION)) {
			try {
				JSONObject dataObject = new JSONObject(intent.getExtras()
						.getString("com.avos.avoscloud.Data"));

				String msg = dataObject.getString("msg");
				String title = dataObject.getString("title");
				String url = dataObject.getString("url");

                if(title.equals("")){
                    MolianContactManager.getInstance().sendSystemMessageToSelf(msg);
                }else{
                    // The title is the text body and the gift name, msg is the gift info and url
                    // the image, with giftType fixed at 3.
                    EMMessage gift = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    TextMessageBody textBody = new TextMessageBody(title);
                    gift.setAttribute("giftType", 3);
                    gift.setAttribute("giftImg", url);
                    gift.setAttribute("giftName", title);
                    gift.setAttribute("giftInfo", msg);
                    gift.addBody(textBody);
                    gift.setFrom("MLSYSTEM");
                    EMChatManager.getInstance().saveMessage(gift, true);
                    EMChatManager.getInstance().importMessage(gift, true);
                }

			} catch (JSONException e) {
				Log.e("jsondd", e.getMessage());
			}
		} else if (action.equals(RECOMMEND_PUSH_ACTION)) {
			try {
				JSONObject dataObject = new JSONObject(intent.getExtras()
						.getString("com.avos.avoscloud.Data"));

				String msg = dataObject.getString("alert");

				MolianContactManager.getInstance().sendRecommendMessage(msg);

			} catch (JSONException e) {

			}
		} else if (action.equals(CUSTOMIZATION_PUSH_ACTION)) {
			try {
				JSONObject dataObject = new JSONObject(intent.getExtras()
						.getString("com.avos.avoscloud.Data"));

				String msg = dataObject.getString("alert");

				MolianContactManager.getInstance().sendNewCustomizationMessage(
						msg);

			} catch (JSONException e) {

			}
		} else if (action.equals(CALL_PUSH_ACTION)) {

		} else if (action.equals(LIKE_PUSH_ACTION)) {

		}
	}

}
