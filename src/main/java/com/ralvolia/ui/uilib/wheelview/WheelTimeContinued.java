/*
 * setItems builds one fixed-height TextView per item plus offset blank rows at each end. The view
 * measures itself to show exactly 2 × offset + 1 rows, so the row in the vertical middle is the
 * selected one. Scrolling maps scroll y to an item by row height, recolours the rows and tells the
 * listener. Lifting the finger snaps the wheel to the nearest row.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column scroll wheel. offset blank rows pad each end, so the first item can sit in the
 * middle; the listener gets the row index counted with that padding (item index + offset).
 */
public class WheelTimeContinued extends ScrollView {
	private final LinearLayout column;
	private final int rowHeight;
	private List<String> items = new ArrayList<String>();
	private int offset = 1, selected;
	private OnWheelViewListener listener;

	public WheelTimeContinued(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Read by setItems and onMeasure, so set it before setItems.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items = list;
		column.removeAllViews();
		for (int i = -offset; i < list.size() + offset; i++) {
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setTextSize(18);
			row.setText(i >= 0 && i < list.size() ? list.get(i) : "");
			column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		}
		// Row offset is the first item, which sits in the middle when the scroll is 0.
		highlight(offset);
	}

	public void setSeletion(final int index) {
		highlight(index + offset);
		post(new Runnable() {
			@Override
			public void run() {
				// Scrolling down by index rows puts that item in the middle, since offset blank
				// rows sit above it; posted so it runs after layout.
				scrollTo(0, index * rowHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void highlight(int row) {
		selected = row;
		for (int i = 0; i < column.getChildCount(); i++) {
			((TextView) column.getChildAt(i)).setTextColor(i == row ? 0xFF333333 : 0xFFBBBBBB);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed whatever the parent asks, e.g. offset 1 and 120 px rows give 360 px.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Picks the item nearest the scroll y, clamped to the list: t = 170 with 120 px rows
		// rounds 1.42 to item 1. An empty list clamps to 0, and the isEmpty check then stops it.
		int index = Math.max(0, Math.min(Math.round((float) t / rowHeight), items.size() - 1));
		if (index + offset != selected && !items.isEmpty()) {
			highlight(index + offset);
			// selected counts the blank rows, so item 1 with offset 1 is reported as 2.
			if (listener != null) listener.onSelected(selected, items.get(index));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Settles on the nearest row.
			smoothScrollTo(0, Math.round((float) getScrollY() / rowHeight) * rowHeight);
		}
		return handled;
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
