/*
 * Only initDefault changes; the wheel found as R.id.day in WeightPicker's view is the one that
 * carries the label.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.view.View;

import com.ralvolia.R;

/**
 * WeightPicker's three digit wheels, starting at 165 and labelled in cm.
 */
public class HeightPicker extends WeightPicker {

	public HeightPicker(View view) {
		super(view);
	}

	@Override
	public void initDefault() {
		initWheels(1, 6, 5);
		((WheelView) getView().findViewById(R.id.day)).setLabel(" cm");
	}
}
