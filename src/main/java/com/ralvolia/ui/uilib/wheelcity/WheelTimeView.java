/*
 * Inside this class the static type of this is WheelTimeView, so report picks the WheelTimeView
 * overload, which by default forwards to the WheelView one.
 */
package com.ralvolia.ui.uilib.wheelcity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A WheelView whose listeners are told through their WheelTimeView overload.
 */
public class WheelTimeView extends WheelView {

	public WheelTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void report(OnWheelChangedListener listener, int oldValue, int newValue) {
		listener.onChanged(this, oldValue, newValue);
	}
}
