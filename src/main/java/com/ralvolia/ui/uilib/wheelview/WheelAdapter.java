/*
 * A wheel asks for item text by index and for the number of items.
 */
package com.ralvolia.ui.uilib.wheelview;

/**
 * Items of a WheelView, as text.
 */
public interface WheelAdapter {
	String getItem(int index);

	int getItemsCount();

	/** Length of the longest item, used to size the wheel. */
	int getMaximumLength();
}
