/*
 * Declares one callback that receives a MotionEvent and returns nothing.
 */
package com.ralvolia.ui.uilib;

import android.view.MotionEvent;

public interface MyOnTouchListener {
	public void onTouchEvent(MotionEvent ev);
}
