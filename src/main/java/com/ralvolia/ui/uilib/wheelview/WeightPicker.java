/*
 * Reuses a layout's year, month and day wheels as three digit wheels for a weight in kg: the first
 * runs 0-2, the other two 0-9, and the hour and minute wheels are hidden. initPicker copies
 * pickerHeight into textSize and then selects the default digits. getValue concatenates the three
 * selected items, so initWheels must have run first. showTime only changes the text scale from 4
 * to 3 per hundred.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.view.View;

import com.ralvolia.R;

/**
 * 体重选择器
 * 
 */
public class WeightPicker {

	private static int lowerBound = 1;
	private static int upperBound = 2;
	
	private View view;
	private boolean showTime;
	private WheelView lowerWheel;
	private WheelView midWheel;
	private WheelView upperWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	public int textSize;
	/** Screen height given by callers of initPicker. */
	public int pickerHeight;
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getLowerBound() {
		return lowerBound;
	}

	public static void setLowerBound(int lowerBound) {
		WeightPicker.lowerBound = lowerBound;
	}

	public static int getUpperBound() {
		return upperBound;
	}

	public static void setUpperBound(int upperBound) {
		WeightPicker.upperBound = upperBound;
	}
	
	public WeightPicker(View view) {
		this.view = view;
		this.showTime = false;
		setView(view);
	}

	public WeightPicker(View view, boolean showTime) {
		this.view = view;
		this.showTime = showTime;
		setView(view);
	}

	/**
	 * 初始化默认值
	 */
	public void initDefault() {
		// Defaults select digits 0, 4 and 5, which getValue returns as "045".
		int lower = 0;
		int mid = 4;
		int upper = 5;
		initWheels(lower, mid, upper);
	}

	public void initPicker() {
		// pickerHeight must be set before this call; initWheels scales it, e.g. 1280 gives 12 * 4
		// = 48.
		textSize = pickerHeight;
		initDefault();
	}

	/**
	 * 初始化
	 * @param lower 第1位
	 * @param mid	第2位
	 * @param upper 第3位
	 */
	public void initWheels(int lower, int mid, int upper) {
		lowerWheel = (WheelView) view.findViewById(R.id.year);
		// The range starts at 0, so each item index equals its digit; this wheel is set
		// non-cyclic, unlike the two 0..9 wheels.
		lowerWheel.setAdapter(new NumericAdapter(0,2));
		lowerWheel.setCyclic(false);
		lowerWheel.setCurrentItem(lower);

		midWheel = (WheelView) view.findViewById(R.id.month);
		midWheel.setAdapter(new NumericAdapter(0,9));
		midWheel.setCyclic(true);
		midWheel.setCurrentItem(mid);
		
		upperWheel = (WheelView) view.findViewById(R.id.day);
		upperWheel.setCyclic(true);
		upperWheel.setAdapter(new NumericAdapter(0,9));
		// Only the last digit wheel carries the kg label, so it follows the whole number.
		upperWheel.setLabel(" kg");
		upperWheel.setCurrentItem(upper);
		
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.min);
		hourWheel.setVisibility(View.GONE);
		minuteWheel.setVisibility(View.GONE);
		
		int textSize = 0;
		if (showTime) {
			textSize = (this.textSize / 100) * 3;
		} else {
			textSize = (this.textSize / 100) * 4;
		}
		upperWheel.textSize = textSize;
		midWheel.textSize = textSize;
		lowerWheel.textSize = textSize;
	}

	public String getValue() {
		StringBuffer sb = new StringBuffer();
		if (!showTime) {
			// Digits are appended with no separator and leading zeros kept: 0, 7, 2 gives "072".
			sb.append((lowerWheel.getCurrentItem())).append(midWheel.getCurrentItem()).append(upperWheel.getCurrentItem());
		} else {
			sb.append((lowerWheel.getCurrentItem())).append(midWheel.getCurrentItem()).append(upperWheel.getCurrentItem());
		}
		return sb.toString();
	}
}
