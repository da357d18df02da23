/*
 * Items are computed, not stored: 0 to 59 gives 60 items and index 5 is "5", while indexes outside
 * that range give null. The longest length compares only the two ends, so min -100 and max 5 give
 * 4.
 */
package com.ralvolia.ui.uilib.wheelview;

/**
 * The whole numbers from min to max, both included.
 */
public class NumericAdapter implements WheelAdapter {
	private final int min, max;

	public NumericAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
	}
}
