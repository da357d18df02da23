/*
 * Adds nothing to EditText; the two-argument constructor lets a layout inflate it from XML.
 */
package com.ralvolia.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** ChatActivity's text input (et_sendmessage in activity_chat). */
public class PasteEditText extends EditText {
    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
