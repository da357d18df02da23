/*
 * Callback that reports which tab was selected, by its string id.
 */
package com.ralvolia.ui.uilib;

public interface OnTabSelectedListener {
	void onTabSelected(String tabId);
}
