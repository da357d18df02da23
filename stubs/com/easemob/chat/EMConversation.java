// Stand-in for the chat SDK's EMConversation: the messages the current user exchanged with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String user;
    final List<EMMessage> messages;

    /** A view of the current user's stored conversation with user (empty if there is none). */
    public EMConversation(String user) {
        this(user, EMChatManager.getInstance().peekConversation(EMChatManager.getInstance().getCurrentUser(), user));
    }

    EMConversation(String user, EMConversation stored) {
        this.user = user;
        messages = stored != null ? stored.messages : new ArrayList<>();
    }

    public String getUserName() {
        return user;
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.unread) n++;
        return n;
    }

    public void resetUnreadMsgCount() {
        List<EMMessage> read = new ArrayList<>();
        synchronized (this) {
            for (EMMessage m : messages) {
                if (m.unread) read.add(m);
                m.unread = false;
            }
        }
        for (EMMessage m : read) EMChatManager.getInstance().ackRead(m);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getMsgCount() {
        return messages.size();
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Every message is kept in memory, so there is never more history to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<>();
    }

    /**
     * Always empty here as well, whereas the chat SDK reads earlier group messages from its local
     * database.
     */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<>();
    }

    public synchronized void addMessage(EMMessage msg) {
        if (getMessage(msg.getMsgId()) == null) messages.add(msg);
    }

    public synchronized void removeMessage(String msgId) {
        messages.remove(getMessage(msgId));
    }
}
