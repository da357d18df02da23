/*
 * Converts seconds to milliseconds for the parent's long setTime, and forwards start and cancel
 * under other names.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CountDownTimerView counted in whole seconds, under the names its callers use, with one
 * listener for the end of the countdown.
 */
public class coutdownView extends CountDownTimerView {

	public coutdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(int seconds) {
		// The long literal makes the product long, so 90 becomes 90000 ms with no int overflow for
		// large counts; the call resolves to the long overload, not back here.
		setTime(seconds * 1000L);
	}

	public void setTotalSeconds(int seconds) {
		setTime(seconds * 1000L);
	}

	public void initTime(int seconds) {
		setTime(seconds * 1000L);
	}

	public void startCountdown() {
		start();
	}

	public void stop() {
		cancel();
	}

	public void stopCountdown() {
		cancel();
	}

	/** Shows the time left again. */
	public void refresh() {
		if (timer != null) setText(timer.display);
	}

	public void setOnTimeCompleteListener(final OnTimeCompleteListener listener) {
		// Only onFinish is forwarded; ticks are ignored.
		setOnTimerListener(new TimerListener() {
			@Override
			public void onTick(long ms) {
			}

			@Override
			public void onFinish() {
				listener.onTimeComplete();
			}
		});
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}
}
