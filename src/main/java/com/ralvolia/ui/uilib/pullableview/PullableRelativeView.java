/*
 * Lets a RelativeLayout take part in pull gestures, allowing only pull-down refresh and never
 * pull-up loading, whatever the layout shows.
 */
package com.ralvolia.ui.uilib.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullableRelativeView extends RelativeLayout implements Pullable{
    public PullableRelativeView(Context context) {
        super(context);
    }

    public PullableRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRelativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return true;
    }

    @Override
    public boolean canPullUp() {
        // Always refuses pull up, so load-more never triggers from this view.
        return false;
    }
}
