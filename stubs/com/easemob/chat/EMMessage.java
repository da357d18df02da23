// Stand-in for the chat SDK's EMMessage: one chat message with its body and attributes.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.UUID;

public class EMMessage implements Parcelable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public boolean isDelivered;
    boolean unread;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    private HashMap<String, Object> attributes = new HashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMChatManager.getInstance().getCurrentUser();
        m.status = Status.SUCCESS;
        m.unread = true;
        return m;
    }

    /** The copy that lands in the recipient's conversation. */
    EMMessage received() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.status = Status.SUCCESS;
        m.unread = true;
        m.chatType = chatType;
        m.msgId = msgId;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.body = body;
        m.attributes = new HashMap<>(attributes);
        return m;
    }

    /** The user the message is exchanged with, as seen by its owner. */
    String peer() {
        return chatType == ChatType.GroupChat || direct == Direct.SEND ? to : from;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    void putAttribute(String key, Object value) {
        attributes.put(key, value instanceof Number || value instanceof Boolean ? value : String.valueOf(value));
    }

    public String getStringAttribute(String key, String def) {
        Object v = attributes.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public int getIntAttribute(String key, int def) {
        Object v = attributes.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        Object v = attributes.get(key);
        return v == null ? def : Boolean.parseBoolean(v.toString());
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return "msg{" + type + " " + msgId + " from:" + from + " to:" + to + " attrs:" + attributes + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(status.name());
        out.writeString(chatType.name());
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeLong(msgTime);
        out.writeBooleanArray(new boolean[]{isAcked, isDelivered, unread});
        out.writeSerializable(body);
        out.writeSerializable(attributes);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            m.status = Status.valueOf(in.readString());
            m.chatType = ChatType.valueOf(in.readString());
            m.msgId = in.readString();
            m.from = in.readString();
            m.to = in.readString();
            m.msgTime = in.readLong();
            boolean[] flags = new boolean[3];
            in.readBooleanArray(flags);
            m.isAcked = flags[0];
            m.isDelivered = flags[1];
            m.unread = flags[2];
            m.body = (MessageBody) in.readSerializable();
            m.attributes = (HashMap<String, Object>) in.readSerializable();
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
