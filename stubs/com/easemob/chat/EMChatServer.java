// In-process replacement of the chat server's own entry points: server-side sends, incoming calls, test reset.
package com.easemob.chat;

import java.util.Map;

public final class EMChatServer {
    private EMChatServer() {}

    /** Sends a TXT message (or a CMD message with that action) from one user to another, as the server. */
    public static void deliver(String from, String to, boolean cmd, String textOrAction, Map<String, Object> attributes) {
        EMMessage m = new EMMessage(cmd ? EMMessage.Type.CMD : EMMessage.Type.TXT, EMMessage.Direct.SEND);
        m.addBody(cmd ? new CmdMessageBody(textOrAction) : new TextMessageBody(textOrAction));
        m.setFrom(from);
        m.setReceipt(to);
        if (attributes != null) for (Map.Entry<String, Object> e : attributes.entrySet()) m.putAttribute(e.getKey(), e.getValue());
        EMChatManager.getInstance().deliver(m);
    }

    /** Another account calls the logged-in user `to`; returns false (missed call) if `to` is not logged in. */
    public static boolean ring(String from, String to, boolean video) {
        return EMChatManager.getInstance().ring(from, to, video);
    }

    /** Forgets every account, message and call, and logs out. */
    public static void reset() {
        EMChatManager.getInstance().reset();
    }
}
