/*
 * Holds a snapshot array of the conversation's messages, taken in reload and read by every
 * getView; refresh and refreshItem reload it and then scroll ChatActivity's list. Each row picks
 * its layout from its view type, which encodes the message kind and, except for notices, the side:
 * 0 to 4 sent, 5 to 9 received, 10 notice. getView fills the shared parts (time, avatar, delivery
 * status) before the kind-specific content. Sends started from reload report back through
 * callbacks that redraw the list on the UI thread.
 */
package com.ralvolia.chat.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.chatlib.utils.SmileUtils;
import com.ralvolia.service.UserHelper;

import java.util.Date;

/**
 * ChatActivity's message list: the messages of its conversation, one row layout for each kind
 * (text and emoticons, voice, picture, location, gift) and side, plus a grey bar for the local
 * notices (attribute type 1). ChatActivity only adds new messages to the conversation; whatever is
 * there unsent (status CREATE) is sent from here when the list is refreshed.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * The kinds double as indexes into SENT and RECEIVED, so the order must match; NOTICE sits
     * above 9, outside both ranges.
     */
    private static final int TEXT = 0, VOICE = 1, PICTURE = 2, LOCATION = 3, GIFT = 4, NOTICE = 10;
    /** Row layouts by kind; a received row's view type is its kind + 5. */
    private static final int[] SENT = {R.layout.row_sent_message, R.layout.row_sent_voice, R.layout.row_sent_picture,
            R.layout.row_sent_location, R.layout.row_sent_gift_message};
    private static final int[] RECEIVED = {R.layout.row_received_message, R.layout.row_received_voice,
            R.layout.row_received_picture, R.layout.row_received_location, R.layout.row_received_gift_message};
    /** A time is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000;

    private final Activity activity;
    private final String userId;
    private final EMConversation conversation;
    /**
     * Starts empty, so the list shows nothing until the first reload.
     */
    private EMMessage[] messages = new EMMessage[0];

    public MessageAdapter(Activity activity, String userId, int chatType) {
        this.activity = activity;
        this.userId = userId;
        // The conversation is fetched once; reload re-reads its messages but never this reference.
        conversation = EMChatManager.getInstance().getConversation(userId);
    }

    /** Reloads and scrolls to the last message. */
    public void refresh() {
        reload();
        // The last index, so the list lands on the newest message.
        select(messages.length - 1);
    }

    /** Reloads and scrolls to position. */
    public void refreshItem(int position) {
        reload();
        select(position);
    }

    /** Re-reads the conversation (all shown, so all read) and sends the messages not sent yet. */
    public void reload() {
        // A fresh array taken now, so messages added to the conversation afterwards appear only at
        // the next reload.
        messages = conversation.getAllMessages().toArray(new EMMessage[0]);
        conversation.resetUnreadMsgCount();
        for (EMMessage message : messages) {
            // Only this user's own messages still in CREATE are sent; received ones, and those
            // already SUCCESS such as call records, are skipped.
            if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) send(message);
        }
        notifyDataSetChanged();
    }

    private void send(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback may arrive off the UI thread, so the redraw is posted to it; the
                // row then shows the new status.
                activity.runOnUiThread(MessageAdapter.this::notifyDataSetChanged);
            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(MessageAdapter.this::notifyDataSetChanged);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void select(int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Does nothing when the activity has no view with the id list.
        if (list != null) list.setSelection(position);
    }

    public EMMessage getMessage(int position) {
        return messages[position];
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public EMMessage getItem(int position) {
        return messages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // View types run from 0 to 10, so there are eleven of them.
        return NOTICE + 1;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = messages[position];
        // Notices are recognised before the message type is checked, so any message with attribute
        // type 1 is drawn as a grey bar, whatever its side.
        if (message.getIntAttribute("type", 0) == 1) return NOTICE;
        int kind;
        switch (message.getType()) {
            case VOICE: kind = VOICE; break;
            case IMAGE: kind = PICTURE; break;
            case LOCATION: kind = LOCATION; break;
            // All remaining types, such as text, video and file, share the text row unless
            // giftType is 3.
            default: kind = message.getIntAttribute("giftType", 0) == 3 ? GIFT : TEXT;
        }
        // Received rows are shifted by 5: a received picture is 2 + 5 = 7.
        return message.direct == EMMessage.Direct.SEND ? kind : kind + 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = messages[position];
        int type = getItemViewType(position);
        if (convertView == null) {
            // A recycled view always has this row's view type, so inflation happens only for fresh
            // rows; for example, type 7 inflates RECEIVED[2].
            int layout = type == NOTICE ? R.layout.row_grey_bar : type < 5 ? SENT[type] : RECEIVED[type - 5];
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        if (type == NOTICE) {
            text(convertView, R.id.tvGreyBar).setText(((TextMessageBody) message.getBody()).getMessage());
            return convertView;
        }
        TextView time = text(convertView, R.id.time);
        // The first row always shows its time; a later row shows its time only when its message
        // came more than TIME_GAP_MS (5 × 60 × 1000 = 300000 ms) after the one above, so messages
        // exactly five minutes apart share one time.
        boolean showTime = position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > TIME_GAP_MS;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        boolean sent = message.direct == EMMessage.Direct.SEND;
        // Sent rows show the current user's avatar, and received rows show the cached avatar of
        // this conversation's partner.
        UserHelper.displayAvatar(sent ? UserHelper.getCurrentUser().getSubAvatar() : RelationCache.getSubAvatar(userId),
                (ImageView) convertView.findViewById(R.id.ivAvatar));
        if (sent) {
            // Checked in this order: a failure wins over acked, acked over delivered, and
            // delivered over plain SUCCESS, which shows blank; anything else shows the in-progress
            // text.
            text(convertView, R.id.tv_ack).setText(message.status == EMMessage.Status.FAIL ? "发送失败"
                    : message.isAcked ? "已读" : message.isDelivered ? "已送达"
                    : message.status == EMMessage.Status.SUCCESS ? "" : "发送中");
        }
        // Modulo 5 maps both sides onto one kind: a received gift, type 9, gives 4, which is GIFT.
        switch (type % 5) {
            case VOICE:
                VoiceMessageBody voice = (VoiceMessageBody) message.getBody();
                TextView length = text(convertView, R.id.tv_length);
                length.setText(voice.getLength() + "\"");
                // A new player is created on each bind; since AudioPlayer compares voice bodies, a
                // second tap on the same message still stops it.
                length.setOnClickListener(new AudioPlayer(voice));
                break;
            case PICTURE:
                // The body's local path is turned into a file URI for the image loader.
                UserHelper.displayThumbnail("file://" + ((FileMessageBody) message.getBody()).getLocalUrl(),
                        (ImageView) convertView.findViewById(R.id.chatting_content_iv));
                break;
            case LOCATION:
                text(convertView, R.id.tv_location).setText(((LocationMessageBody) message.getBody()).getAddress());
                break;
            case GIFT:
                UserHelper.displayImage(message.getStringAttribute("giftImg", null), (ImageView) convertView.findViewById(R.id.giftImage));
                text(convertView, R.id.tvGiftName).setText(message.getStringAttribute("giftName", ""));
                text(convertView, R.id.tvGiftInfo).setText(message.getStringAttribute("giftInfo", ""));
                break;
            default:
                // Emoticon codes in the text are turned into images here.
                text(convertView, R.id.tv_chatcontent).setText(SmileUtils.getSmiledText(activity, textOf(message)), TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    /** What a text row shows: the text (after a voice-call mark for call records), or the kind and file name of a video or file. */
    private String textOf(EMMessage message) {
        switch (message.getType()) {
            case VIDEO:
                return activity.getString(R.string.video);
            case FILE:
                return activity.getString(R.string.file) + ((FileMessageBody) message.getBody()).getFileName();
            default:
                String text = ((TextMessageBody) message.getBody()).getMessage();
                // The flag is the one CallActivity.releaseCall sets on call records, whose text
                // already holds the call's status.
                return message.getBooleanAttribute("is_voice_call", false) ? activity.getString(R.string.voice_call) + text : text;
        }
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }
}
