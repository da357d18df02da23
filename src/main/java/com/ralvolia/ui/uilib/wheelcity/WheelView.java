/*
 * Adapts the parent wheel to text adapters: text sizes are converted from sp, and listeners are
 * wrapped so they receive this wheel as the wheelcity type.
 */
package com.ralvolia.ui.uilib.wheelcity;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvolia.ui.uilib.wheelcity.adapters.AbstractWheelTextAdapter;

/**
 * The wheel with the text-adapter API; it draws the adapter's item texts at the adapter's size.
 */
public class WheelView extends com.ralvolia.ui.uilib.wheelview.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		// Converts sp to px with scaledDensity, e.g. 18 sp at 2.0 gives 36; it is set before the
		// adapter is installed.
		textSize = (int) (adapter.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
		setAdapter(adapter);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// The wheel passed by the parent is ignored; report sends this instead, and WheelTimeView
		// overrides report to pick its own overload.
		super.addChangingListener((wheel, oldValue, newValue) -> report(listener, oldValue, newValue));
	}

	protected void report(OnWheelChangedListener listener, int oldValue, int newValue) {
		listener.onChanged(this, oldValue, newValue);
	}
}
