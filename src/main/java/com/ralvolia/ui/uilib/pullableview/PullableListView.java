/*
 * Both checks answer yes for an empty list. Otherwise they look at the on-screen child at the edge
 * being pulled.
 */
package com.ralvolia.ui.uilib.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView for PullToRefreshLayout: pulls down at its top, and pulls up at its bottom while
 * more pages may come (setIsLoadFull(true) says there are none).
 */
public class PullableListView extends ListView implements Pullable {
	private boolean loadFull;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsLoadFull(boolean loadFull) {
		this.loadFull = loadFull;
	}

	@Override
	public boolean canPullDown() {
		View first = getChildAt(0);
		// Pulling down needs item 0 on screen with its top not above the list's top.
		return getCount() == 0 || getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (loadFull) return false;
		// Children are numbered from the first visible item, so with positions 10 to 17 visible
		// the last one is child 7.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getCount() == 0 || getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getHeight();
	}
}
