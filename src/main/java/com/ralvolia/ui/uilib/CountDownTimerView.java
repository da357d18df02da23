/*
 * Wraps one countDownTimer at a time and copies its display string into the text on set, on each
 * tick and at finish. The owner's listener is read when each callback fires, so it may be set
 * before or after setTime.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a countDownTimer as "HH:MM:SS". setTime sets the total (ms); start runs it, and the
 * listener hears each tick and the finish. The view is activated while it runs.
 */
public class CountDownTimerView extends TextView {
	countDownTimer timer;
	private TimerListener listener;

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(long millis) {
		// Cancels any previous timer so it stops calling back into this view.
		cancel();
		timer = new countDownTimer(millis);
		timer.setTimerListener(new countDownTimer.TimerListener() {
			@Override
			public void onTick(long ms) {
				setText(timer.display);
				if (listener != null) listener.onTick(ms);
			}

			@Override
			public void onFinish() {
				setText(timer.display);
				setActivated(false);
				if (listener != null) listener.onFinish();
			}
		});
		setText(timer.display);
	}

	public void start() {
		// Without setTime, or after reset, start does nothing.
		if (timer != null) {
			setActivated(true);
			timer.start();
		}
	}

	public void cancel() {
		setActivated(false);
		if (timer != null) timer.cancel();
	}

	/** Stops and clears the time. */
	public void reset() {
		cancel();
		timer = null;
		setText("");
	}

	public void setOnTimerListener(TimerListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds no methods, so owners implement the countDownTimer callbacks onTick and onFinish.
	 */
	public interface TimerListener extends countDownTimer.TimerListener {
	}
}
