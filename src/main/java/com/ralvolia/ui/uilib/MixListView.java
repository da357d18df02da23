/*
 * Extends a pullable list so that touches drive per-row slide views taken from MLUser items.
 * Touching a row makes its SlideView the active one and closes the one active before, and each
 * event then goes to the active slide and to normal list handling.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvolia.model.MLUser;
import com.ralvolia.ui.uilib.pullableview.PullableListView;

public class MixListView extends PullableListView {
	/**
	 * The slide that currently receives touch events; it stays set after ACTION_UP, so later
	 * touches outside rows still reach it.
	 */
	private SlideView activeSlide;
	public MixListView(Context context) {
		super(context);
	}

	public MixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void closeSlideAt(int position) {
		// getChildAt counts visible children, so position is a child index, not an adapter
		// position; a child that is not a SlideView is logged and left alone.
		View view = getChildAt(position);
		if (view != null) {
			try {
				SlideView slideView = (SlideView) view;
				slideView.close();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int position = pointToPosition(x, y); // 可以获得当前item的position索引值
		// Touches outside any row still reach the open slide, then fall through to normal list handling.
		if(getItemAtPosition(position) == null) {
			if (activeSlide != null) {
				activeSlide.handleTouchEvent(ev);
			}
			return super.onTouchEvent(ev);
		}
		// Adapter items must be MLUser, or these casts throw ClassCastException.
		if(position != -1 && ((MLUser)getItemAtPosition(position)).slideView != null && !((MLUser)getItemAtPosition(position)).slideView.equals(activeSlide) && activeSlide != null) {
			activeSlide.close();
		}
		// Only DOWN and MOVE change the active slide; a row with no slideView sets it to null, so
		// no slide gets the event.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (position != -1) {
				activeSlide = ((MLUser)getItemAtPosition(position)).slideView;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (position != -1) {
				activeSlide = ((MLUser)getItemAtPosition(position)).slideView;
			}
			break;
		}

		if (activeSlide != null) {
			activeSlide.handleTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}
}
