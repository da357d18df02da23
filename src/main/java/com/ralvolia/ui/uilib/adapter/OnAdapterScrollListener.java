/*
 * Scroll listener with two extra callbacks, for a list that stops scrolling at its bottom or at
 * its top.
 */
package com.ralvolia.ui.uilib.adapter;

import android.widget.AbsListView;

/**
 * 这个是滚动到顶部或者底部
 * 
 */
public abstract interface OnAdapterScrollListener extends
		AbsListView.OnScrollListener {
	public abstract void onBottomWhenScrollIdle(AbsListView absListView);

	public abstract void onTopWhenScrollIdle(AbsListView absListView);
}
