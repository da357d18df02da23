/*
 * Wraps Android's CountDownTimer to count down a set number of milliseconds in one-second ticks,
 * keeping the time left and a text form of it. setDuration builds the underlying timer, so it or
 * the Long constructor must run before start does anything. Each tick splits the time left into
 * hours, minutes and seconds, rebuilds the text with the optional prefix and suffix, and passes
 * the tick on to the TimerListener.
 */
package com.ralvolia.ui.uilib;

import android.os.CountDownTimer;
import android.text.TextUtils;

public class countDownTimer {
	private TimerListener timerListener;
	private CountDownTimer timer;
	private long hours = 0;
	private long minutes = 0;
	private long seconds = 0;
	private long duration = 0;
	StringBuffer display;
	private CharSequence prefix;
	private CharSequence suffix;
	private long remaining = 0L;

	/**
	 * 带参数的构造函数
	 * 
	 * @param duration
	 *            倒计时总时长（毫秒）
	 */
	public countDownTimer(Long duration) {
		setDuration(duration);
	}

	public countDownTimer() {

	}

	/**
	 * 设置TimerListener对象
	 */
	public void setTimerListener(TimerListener timerListener) {
		this.timerListener = timerListener;
	}

	private void createTimer() {
		timer = new CountDownTimer(duration, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				updateFields(millisUntilFinished);
				// remaining follows millisUntilFinished on every tick.
				remaining = millisUntilFinished;
				if (timerListener != null) {
					timerListener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				updateFields(0);
				remaining = 0L;
				if (timerListener != null) {
					timerListener.onFinish();
				}
			}
		};
	}

	/**
	 * 定时器的开始函数
	 */
	public void start() {
		// Resets remaining to the full duration, since the underlying timer counts again from
		// duration.
		if (timer != null) {
			remaining = duration;
			timer.start();
		}
	}

	/**
	 * 停止函数
	 */
	public void cancel() {
		// Cancelling leaves remaining at the value from the last tick.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 得到剩余时间
	 * 
	 * @return Long remaining
	 */
	public Long getRemaining() {
		return remaining;
	}

	/**
	 * 设置时间的前缀
	 * 
	 * @param prefix
	 */
	public void setPrefix(CharSequence prefix) {
		this.prefix = prefix;
		refreshText();
	}

	/**
	 * 设置时间的后缀
	 * 
	 * @param suffix
	 */
	public void setSuffix(CharSequence suffix) {
		this.suffix = suffix;
		refreshText();
	}

	/**
	 * 设置倒计时总时长（毫秒）
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
		// Any earlier timer is cancelled before a new one replaces it.
		if (timer != null) {
			timer.cancel();
		}
		createTimer();
		updateFields(duration);
		remaining = duration;
	}

	private void updateFields(long ms) {
		// Example: 3,725,000 ms is 3725 s, which gives 62 minutes and 5 seconds, then 1 hour and 2
		// minutes, shown as 01:02:05.
		seconds = ms / 1000;
		minutes = seconds / 60;
		seconds = seconds % 60;
		hours = minutes / 60;
		minutes = minutes % 60;
		refreshText();
	}

	private void refreshText() {
		StringBuffer sb = new StringBuffer();
		// With both set, the text reads "prefix 01:02:05 suffix", with a single space on each side
		// of the time.
		if ((prefix != null) && (!TextUtils.isEmpty(prefix))) {
			sb.append(prefix).append(" ");
		}

		sb.append(padTwoDigits(hours)).append(":");
		sb.append(padTwoDigits(minutes)).append(":");
		sb.append(padTwoDigits(seconds));
		if ((suffix != null) && (!TextUtils.isEmpty(suffix))) {
			sb.append(" ").append(suffix);
		}
		display = sb;
	}

	private String padTwoDigits(long p_val) {
		// Only values 0 to 9 get a leading zero; 100 hours stays "100" and is not cut to two
		// digits.
		if ((p_val >= 0) && (p_val < 10)) {
			return ("0" + p_val);
		}
		return (String.valueOf(p_val));
	}

	/**
	 * 时间监听接口
	 */
	public interface TimerListener {
		public void onTick(long ms);

		public void onFinish();
	}

}
