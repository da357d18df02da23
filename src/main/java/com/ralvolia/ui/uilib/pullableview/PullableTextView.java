/*
 * Lets a TextView take part in pull gestures by reporting that both pull down and pull up are
 * allowed unconditionally.
 */
package com.ralvolia.ui.uilib.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PullableTextView extends TextView implements Pullable{
    public PullableTextView(Context context) {
        super(context);
    }

    public PullableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // No scroll position is checked, so pull down is always allowed.
        return true;
    }

    @Override
    public boolean canPullUp() {
        // Pull up is likewise unconditional.
        return true;
    }
}
