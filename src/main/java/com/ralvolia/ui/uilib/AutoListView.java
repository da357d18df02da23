/*
 * Drives both gestures from one loading flag. A pull on the header or a scroll to the footer sets
 * the flag and calls the owner. stopLoading clears it and redraws the footer text from loading and
 * noMore. While the flag is set, neither gesture fires again, so a refresh and a load-more never
 * overlap. noMore comes from setResultSize or onNoMoreData and stops further load-more calls.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (drag down from the top past 80 dp and let go) and load-more
 * (scrolling to the last row while more pages may come). The owner loads the data and reports
 * back with onRefreshComplete / onLoadComplete / stopLoading and setResultSize or onNoMoreData.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header, footer;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private OnScrollListener scrollListener;
	private int pageSize = 10;
	private boolean loading, noMore;
	private float downY = -1;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "正在刷新…");
		header.setVisibility(GONE);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header does not act as a list item.
		addHeaderView(headerBox, null, false);
		footer = row(context, "");
		addFooterView(footer, null, false);
		// Registered through super because the overridden setter below only stores an outside
		// listener. That listener then receives every callback forwarded from here.
		super.setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/** Kept beside the list's own listener, which watches for the last row. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** The number of items loaded so far: a count that is not a whole number of pages means the last page came. */
	public void setResultSize(int size) {
		// Example: with pageSize 10, a count of 20 leaves more possible, while 25 or 0 ends
		// loading. pageSize must not be 0, since it is the divisor.
		noMore = size == 0 || size % pageSize != 0;
		updateFooter();
	}

	public void onNoMoreData() {
		noMore = true;
		updateFooter();
	}

	public void showRefreshing() {
		header.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		stopLoading();
	}

	public void onLoadComplete() {
		stopLoading();
	}

	public void stopLoading() {
		loading = false;
		header.setVisibility(GONE);
		updateFooter();
	}

	private void updateFooter() {
		footer.setText(loading ? "加载中…" : noMore ? "没有更多了" : "上拉加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if it starts while the first position, the header, is visible; -1
			// marks that no pull is under way.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - downY;
			// At density 3.0 the pull must exceed 240 px. The header stays shown until the owner
			// calls a stop method.
			if (downY >= 0 && pulled > 80 * getResources().getDisplayMetrics().density && !loading && refreshListener != null) {
				loading = true;
				showRefreshing();
				refreshListener.onRefresh();
			}
			// Cleared on every up, so a later up without a fresh down never refreshes.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && !noMore && loadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			updateFooter();
			loadListener.onLoad();
		}
		// Forwarded after the list's own check, for every scroll state.
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
