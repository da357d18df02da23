/*
 * Lets an ImageView take part in pull gestures by reporting that pulling down and pulling up are
 * both allowed at any time.
 */
package com.ralvolia.ui.uilib.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PullableImageView extends ImageView implements Pullable {
    public PullableImageView(Context context) {
        super(context);
    }
    public PullableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PullableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Has no scroll state of its own, so a pull down is always allowed.
        return true;
    }

    @Override
    public boolean canPullUp() {
        // A pull up is likewise always allowed.
        return true;
    }
}
