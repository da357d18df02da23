// In-process replacement of the chat server behind the chat SDK's EMChatManager (accounts, messages, calls).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMServiceNotReadyException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EMChatManager {
    static final String ACTION_NEW_MESSAGE = "com.easemob.chat.NEW_MESSAGE";
    static final String ACTION_ACK = "com.easemob.chat.ACK_MESSAGE";
    static final String ACTION_DELIVERY_ACK = "com.easemob.chat.DELIVERY_ACK_MESSAGE";
    static final String ACTION_CMD = "com.easemob.chat.CMD_MESSAGE";
    static final String ACTION_INCOMING_CALL = "com.easemob.chat.INCOMING_CALL";
    /** Delay before the stand-in peer answers an outgoing call. */
    static final long ANSWER_DELAY_MS = 1000;

    /** One chat account as the server keeps it. */
    static class Account {
        String password;
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final List<String> blacklist = new ArrayList<>();
        /** Broadcasts waiting until this account is logged in and the app has called setAppInited. */
        final List<Intent> pending = new ArrayList<>();
    }

    private static final EMChatManager instance = new EMChatManager();
    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, Account> accounts = new HashMap<>();
    String currentUser;
    boolean appInited;
    private EMChatOptions options = new EMChatOptions();
    private final ArrayDeque<Intent> outbox = new ArrayDeque<>();
    private boolean broadcasting;
    private final List<EMCallStateChangeListener> callListeners = new ArrayList<>();
    private String callPeer;
    private boolean callIncoming;
    private int callSeq;

    public static EMChatManager getInstance() {
        return instance;
    }

    synchronized Account account(String user) {
        Account a = accounts.get(user);
        if (a == null) accounts.put(user, a = new Account());
        return a;
    }

    Account me() {
        return account(currentUser);
    }

    synchronized void reset() {
        accounts.clear();
        currentUser = null;
        appInited = false;
        callPeer = null;
        callListeners.clear();
        options = new EMChatOptions();
        EMNotifier.reset();
        synchronized (outbox) {
            outbox.clear();
            broadcasting = false;
        }
    }

    // ---- session

    public void login(String user, String password, EMCallBack cb) {
        int code = 0;
        synchronized (this) {
            // Logging in to an unknown user name creates that account with the given password, so
            // any first login succeeds. The chat server instead rejects users that were not
            // registered beforehand.
            if (user == null || user.isEmpty()) code = -1005;
            else {
                Account a = account(user);
                if (a.password == null) a.password = password;
                if (!Objects.equals(a.password, password)) code = -1005;
                else {
                    if (!user.equals(currentUser)) appInited = false;
                    currentUser = user;
                }
            }
        }
        final int error = code;
        main.post(() -> {
            if (error == 0) cb.onSuccess();
            else cb.onError(error, "invalid user name or password");
        });
    }

    /** Logs the current user out; cb may be null. */
    public void logout(EMCallBack cb) {
        endCall();
        synchronized (this) {
            currentUser = null;
            appInited = false;
        }
        if (cb != null) main.post(cb::onSuccess);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void loadAllConversations() {
        // Everything is already in memory.
    }

    /** The nick would only show in push notifications, which the in-process server does not send. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        // The in-process connection never drops, so listeners are never called.
    }

    public void removeConnectionListener(EMConnectionListener listener) {
    }

    public void activityResumed() {
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void setChatOptions(EMChatOptions options) {
        this.options = options;
    }

    /** Called once the app's receivers are registered: broadcasts held for the current user go out now. */
    public void setAppInited() {
        List<Intent> out;
        synchronized (this) {
            appInited = currentUser != null;
            if (!appInited) return;
            Account a = me();
            out = new ArrayList<>(a.pending);
            a.pending.clear();
        }
        for (Intent i : out) send(i);
    }

    // ---- conversations

    public synchronized EMConversation getConversation(String user) {
        Map<String, EMConversation> all = me().conversations;
        EMConversation c = all.get(user);
        if (c == null) all.put(user, c = new EMConversation(user, null));
        return c;
    }

    synchronized EMConversation peekConversation(String owner, String user) {
        Account a = accounts.get(owner);
        return a == null ? null : a.conversations.get(user);
    }

    /** The current user's conversations by peer id (a copy). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(me().conversations);
    }

    public synchronized void deleteConversation(String user) {
        me().conversations.remove(user);
    }

    public synchronized void clearConversation(String user) {
        EMConversation c = me().conversations.get(user);
        if (c != null) c.messages.clear();
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : me().conversations.values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) return m;
        }
        return null;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : me().conversations.values()) n += c.getUnreadMsgCount();
        return n;
    }

    /** Stores a locally made message in the current user's conversation with its peer. */
    public void saveMessage(EMMessage msg, boolean addToConversation) {
        if (addToConversation) getConversation(msg.peer()).addMessage(msg);
    }

    public void importMessage(EMMessage msg, boolean addToConversation) {
        saveMessage(msg, addToConversation);
    }

    // ---- sending and delivery

    public void sendMessage(final EMMessage msg, final EMCallBack cb) {
        if (currentUser == null || msg.getTo() == null) {
            msg.status = EMMessage.Status.FAIL;
            if (cb != null) main.post(() -> cb.onError(-1001, "not logged in or no recipient"));
            return;
        }
        msg.status = EMMessage.Status.INPROGRESS;
        if (msg.getType() != EMMessage.Type.CMD) getConversation(msg.getTo()).addMessage(msg);
        if (deliver(msg) && msg.getType() != EMMessage.Type.CMD) {
            msg.isDelivered = true;
            queue(currentUser, new Intent(ACTION_DELIVERY_ACK).putExtra("msgid", msg.getMsgId()).putExtra("from", msg.getTo()));
        }
        main.post(() -> {
            msg.status = EMMessage.Status.SUCCESS;
            if (cb != null) cb.onSuccess();
        });
    }

    /** Puts a copy of msg in its recipient's account and announces it there; false if it was not delivered. */
    synchronized boolean deliver(EMMessage msg) {
        // Group-chat messages reach no one here, while the SDK delivers them to the group's
        // members. sendMessage still calls onSuccess for them.
        if (msg.getChatType() == EMMessage.ChatType.GroupChat || msg.getFrom() == null || msg.getTo() == null) return false;
        Account to = account(msg.getTo());
        if (to.blacklist.contains(msg.getFrom())) return false;
        EMMessage r = msg.received();
        if (r.getType() == EMMessage.Type.CMD) {
            queue(msg.getTo(), new Intent(ACTION_CMD).putExtra("msgid", r.getMsgId()).putExtra("message", r));
        } else {
            EMConversation c = to.conversations.get(r.getFrom());
            if (c == null) to.conversations.put(r.getFrom(), c = new EMConversation(r.getFrom(), null));
            c.addMessage(r);
            queue(msg.getTo(), new Intent(ACTION_NEW_MESSAGE).putExtra("msgid", r.getMsgId()).putExtra("from", r.getFrom()));
        }
        return true;
    }

    /** Read receipt: the sender's copy of a received message is marked acked and the sender told. */
    synchronized void ackRead(EMMessage received) {
        EMConversation c = peekConversation(received.getFrom(), received.getTo());
        EMMessage sent = c == null ? null : c.getMessage(received.getMsgId());
        if (sent == null) return;
        sent.isAcked = true;
        queue(received.getFrom(), new Intent(ACTION_ACK).putExtra("msgid", sent.getMsgId()).putExtra("from", received.getTo()));
    }

    private synchronized void queue(String user, Intent intent) {
        if (user.equals(currentUser) && appInited) send(intent);
        else account(user).pending.add(intent);
    }

    private void send(Intent intent) {
        Context context = EMChat.getInstance().context;
        if (context == null) return;
        intent.setPackage(context.getPackageName());
        synchronized (outbox) {
            outbox.add(intent);
            if (broadcasting) return;
            broadcasting = true;
        }
        main.post(this::sendNext);
    }

    /** Ordered broadcasts go out one after another, as the system delivers them: the next once the last has been handled. */
    private void sendNext() {
        Intent next;
        synchronized (outbox) {
            next = outbox.poll();
            if (next == null) {
                broadcasting = false;
                return;
            }
        }
        Context context = EMChat.getInstance().context;
        if (ACTION_NEW_MESSAGE.equals(next.getAction())) EMNotifier.getInstance(context).notifyOnNewMsg();
        context.sendOrderedBroadcast(next, null);
        main.post(this::sendNext);
    }

    public String getNewMessageBroadcastAction() {
        return ACTION_NEW_MESSAGE;
    }

    public String getAckMessageBroadcastAction() {
        return ACTION_ACK;
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return ACTION_DELIVERY_ACK;
    }

    public String getCmdMessageBroadcastAction() {
        return ACTION_CMD;
    }

    /** Extras: "from" (caller id), "type" ("voice" or "video"). */
    public String getIncomingCallBroadcastAction() {
        return ACTION_INCOMING_CALL;
    }

    // ---- voice calls: the peer is a stand-in that answers outgoing calls after ANSWER_DELAY_MS

    public void addVoiceCallStateChangeListener(EMCallStateChangeListener listener) {
        synchronized (callListeners) {
            callListeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        synchronized (callListeners) {
            callListeners.remove(listener);
        }
    }

    public void makeVoiceCall(String user) throws EMServiceNotReadyException {
        startCall(user);
    }

    public void makeVideoCall(String user) throws EMServiceNotReadyException {
        startCall(user);
    }

    private void startCall(String user) throws EMServiceNotReadyException {
        if (currentUser == null) throw new EMServiceNotReadyException("not logged in");
        int seq = newCall(user, false);
        report(seq, CallState.CONNECTING, 0);
        report(seq, CallState.CONNECTED, 0);
        report(seq, CallState.ACCEPTED, ANSWER_DELAY_MS);
    }

    /** An incoming call from another account to the logged-in user; false if that user is not logged in. */
    boolean ring(String from, String to, boolean video) {
        if (!to.equals(currentUser)) return false;
        newCall(from, true);
        send(new Intent(ACTION_INCOMING_CALL).putExtra("from", from).putExtra("type", video ? "video" : "voice"));
        return true;
    }

    public void answerCall() {
        if (callPeer == null || !callIncoming) return;
        report(callSeq, CallState.CONNECTED, 0);
        report(callSeq, CallState.ACCEPTED, 0);
    }

    public void rejectCall() {
        if (callIncoming) endCall();
    }

    public void endCall() {
        if (callPeer == null) return;
        int seq = callSeq;
        callPeer = null;
        report(seq, CallState.DISCONNNECTED, 0);
    }

    private synchronized int newCall(String peer, boolean incoming) {
        callPeer = peer;
        callIncoming = incoming;
        return ++callSeq;
    }

    private void report(int seq, CallState state, long delay) {
        main.postDelayed(() -> {
            if (seq != callSeq || (state != CallState.DISCONNNECTED && callPeer == null)) return;
            List<EMCallStateChangeListener> ls;
            synchronized (callListeners) {
                ls = new ArrayList<>(callListeners);
            }
            // Every state is reported with ERROR_NONE. The REJECTED, ERROR_BUSY and
            // ERROR_NORESPONSE outcomes that the SDK can report never reach listeners, and an
            // outgoing call is always accepted.
            for (EMCallStateChangeListener l : ls) l.onCallStateChanged(state, CallError.ERROR_NONE);
        }, delay);
    }
}
