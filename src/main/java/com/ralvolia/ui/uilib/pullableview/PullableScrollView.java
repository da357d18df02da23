/*
 * Lets a ScrollView report pull availability from its scroll offset. Pull down is allowed only at
 * the very top, and pull up only once the view is scrolled to the end of its first child.
 */
package com.ralvolia.ui.uilib.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以下来刷新的ScrollView
 *
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// A pull down counts only when the view is scrolled fully to the top.
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// Child 1500 px tall in a 1000 px view allows pull up once scrollY reaches 500. Content
		// shorter than the view makes the right side negative, so pull up is allowed at once. A
		// first child must exist.
		if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
			return true;
		else
			return false;
	}

}
