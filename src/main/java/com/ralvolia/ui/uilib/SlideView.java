/*
 * The holder is added in the constructor, and setContentView puts the row's content before it at
 * index 0. The holder therefore lies past the content's right edge and is revealed by scrolling
 * the layout between 0 and holderWidth. handleTouchEvent follows the finger within that range. On
 * release it snaps fully open or shut through slide(), which keeps both flags and the listener in
 * step.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;

/**
 * A list row that slides left to show a "文章" button (the R.id.holder view) at its right. The
 * list forwards its touches through handleTouchEvent; the row slides only while hasArticle or
 * canSlide is set. The listener hears status 1 while dragging, 2 once open and 0 once closed.
 */
public class SlideView extends LinearLayout {
	public boolean hasArticle, canSlide;
	/** Whether the row is slid open (two names for it). */
	public boolean isOpen, opened;
	private final int holderWidth;
	private OnSlideListener listener;
	private float lastX;

	public SlideView(Context context) {
		super(context);
		// 80 dp, so at density 3 the row slides at most 240 px.
		holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
		RelativeLayout holder = new RelativeLayout(context);
		holder.setId(R.id.holder);
		holder.setBackgroundColor(0xFFFF7C9C);
		TextView label = new TextView(context);
		label.setText("文章");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		holder.addView(label, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	public void handleTouchEvent(MotionEvent event) {
		if (!hasArticle && !canSlide) return;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes lastX - x positive and scrolls further open. For example,
			// at scroll 100 a 50 px move left gives 150, which is clamped to 0..holderWidth.
			scrollTo(Math.max(0, Math.min(holderWidth, getScrollX() + (int) (lastX - event.getX()))), 0);
			lastX = event.getX();
			if (listener != null) listener.onSlide(this, 1);
			break;
		default:
			// Any action other than down or move, such as up or cancel, snaps the row: past half
			// it opens (e.g. 150 > 120 when 240 px wide), otherwise it closes.
			slide(getScrollX() > holderWidth / 2);
		}
	}

	private void slide(boolean open) {
		scrollTo(open ? holderWidth : 0, 0);
		isOpen = opened = open;
		if (listener != null) listener.onSlide(this, open ? 2 : 0);
	}

	public void close() {
		slide(false);
	}

	public void shrink() {
		close();
	}

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
