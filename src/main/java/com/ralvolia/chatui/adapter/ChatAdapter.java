/*
 * Holds no state: the constructor accepts a context and keeps nothing.
 */
package com.ralvolia.chatui.adapter;

import android.content.Context;

/** Main creates one into a field it never reads (chatAdapter); nothing else uses it. */
public class ChatAdapter {
    public ChatAdapter(Context context) {
    }
}
