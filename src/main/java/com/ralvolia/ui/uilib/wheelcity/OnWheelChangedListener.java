/*
 * Lambdas implement only the WheelView form; the WheelTimeView form passes through to it unless it
 * is overridden.
 */
package com.ralvolia.ui.uilib.wheelcity;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);

	default void onChanged(WheelTimeView wheel, int oldValue, int newValue) {
		onChanged((WheelView) wheel, oldValue, newValue);
	}
}
