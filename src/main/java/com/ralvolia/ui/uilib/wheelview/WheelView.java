/*
 * Turns a drag into a selected index: onTouchEvent adds finger travel to offset, turns whole rows
 * of it into step(), and step() moves current through select(), which redraws and notifies
 * listeners only on a real change. onDraw paints the rows around current shifted by the leftover
 * offset, so the wheel follows the finger between steps. Measuring, drawing and touch all size
 * rows by textPx().
 */
package com.ralvolia.ui.uilib.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: drag it up or down, it settles on the item in the middle.
 * The text size is textSize, else TEXT_SIZE, else 18 sp; each row is twice that high.
 */
public class WheelView extends View {
	public static int TEXT_SIZE = 0;
	public int textSize;
	protected int visibleItems = 5;
	private WheelAdapter adapter;
	private int current;
	private boolean cyclic;
	private String label;
	private float offset, lastY;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the kept index into the new adapter's range; with no items count()-1 is -1, so
		// the index becomes 0.
		setCurrentItem(current);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	/** Out-of-range indexes are clamped to the first or last item. */
	public void setCurrentItem(int index) {
		select(Math.max(0, Math.min(index, count() - 1)));
	}

	private void select(int index) {
		int old = current;
		current = index;
		invalidate();
		if (old != index) {
			// Iterates over a copy so a listener may add listeners during its own callback.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int textPx() {
		int size = textSize > 0 ? textSize : TEXT_SIZE;
		return size > 0 ? size : (int) (18 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Moves by whole rows; a cyclic wheel wraps, any other stops at its ends. */
	private void step(int rows) {
		int n = count(), next = current + rows;
		if (n > 0 && rows != 0) {
			// With 10 items, current 0 and rows -1, a cyclic wheel goes to floorMod(-1, 10) = 9; a
			// plain one stays at 0.
			select(cyclic ? Math.floorMod(next, n) : Math.max(0, Math.min(next, n - 1)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rowHeight = textPx() * 2;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down brings earlier items to the middle.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero, so a step fires only once travel reaches a full row;
			// with rows 72 px high an offset of 150 gives 2 rows and leaves 6.
			int rows = (int) (offset / rowHeight);
			offset -= rows * rowHeight;
			step(-rows);
			break;
		default:
			// Up, cancel and any other action settle on the nearest row: 40 px left over on a 72
			// px row rounds to 1 and moves one item back.
			step(-Math.round(offset / rowHeight));
			offset = 0;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 1;
		setMeasuredDimension(resolveSize(textPx() * chars, widthMeasureSpec),
				resolveSize(textPx() * 2 * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count(), rowHeight = textPx() * 2;
		float middle = getHeight() / 2f;
		paint.setTextSize(textPx());
		// One extra row beyond each edge is drawn so rows sliding in with offset appear; the n > 0
		// test also keeps floorMod from dividing by zero.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1 && n > 0; i++) {
			int index = cyclic ? Math.floorMod(current + i, n) : current + i;
			if (index < 0 || index >= n) continue;
			String text = adapter.getItem(index) + (i == 0 && label != null ? label : "");
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, getWidth() / 2f, middle + i * rowHeight + offset + textPx() / 3f, paint);
		}
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, middle - rowHeight / 2f, getWidth(), middle - rowHeight / 2f, paint);
		canvas.drawLine(0, middle + rowHeight / 2f, getWidth(), middle + rowHeight / 2f, paint);
	}
}
