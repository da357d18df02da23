/*
 * Told the wheel's old and new item index when its current item changes.
 */
package com.ralvolia.ui.uilib.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
