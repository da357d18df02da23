// Stand-in for the chat SDK's CmdMessageBody: a command message, never shown or stored in a conversation.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
