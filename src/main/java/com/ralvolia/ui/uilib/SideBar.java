/*
 * Draws LETTERS as equal rows over the view's height and maps a touch's y to a row the same way.
 * chosen holds the row under the finger, or -1 when there is none. It drives both the highlight in
 * onDraw and the check that reports each letter only once while the finger stays on it.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z index bar ("↑" on top, "#" at the bottom). Touching or dragging over a letter reports it and
 * shows it in the given TextView until the finger lifts.
 */
public class SideBar extends View {
	private static final String[] LETTERS = "↑ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int chosen = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Text is 70% of a row tall, with its baseline at 80% of the row, which leaves a margin
		// above it.
		float row = (float) getHeight() / LETTERS.length;
		paint.setTextSize(row * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? 0xFF3399FF : 0xFF666666);
			canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same split as onDraw: a touch at half the height picks index LETTERS.length /
		// 2. A drag above or below the bar gives an index out of range, and that index is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) textView.setVisibility(INVISIBLE);
		} else if (index != chosen && index >= 0 && index < LETTERS.length) {
			chosen = index;
			if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
