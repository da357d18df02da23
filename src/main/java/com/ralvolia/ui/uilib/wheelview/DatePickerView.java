/*
 * The height is read once, in pixels, when the object is built, so later size changes such as
 * rotation are not reflected. All four getters return that same value.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.app.Activity;

/**
 * The screen height, from which the pickers size their text; callers ask for it by four names.
 */
public class DatePickerView {
	private final int height;

	public DatePickerView(Activity activity) {
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeight() {
		return height;
	}

	public int getPickerHeight() {
		return height;
	}

	public int getPicker() {
		return height;
	}

	public int getView() {
		return height;
	}
}
