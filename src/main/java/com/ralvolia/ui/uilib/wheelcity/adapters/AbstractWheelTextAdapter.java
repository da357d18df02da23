/*
 * Subclasses supply only a count and each item's text. The adapter turns that text into strings
 * for the WheelAdapter methods and into styled views, all at one sp text size that starts at 18.
 */
package com.ralvolia.ui.uilib.wheelcity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.ui.uilib.wheelview.WheelAdapter;

/**
 * Items given as text; getItem(int, View, ViewGroup) builds a row view from itemLayout (or a
 * plain TextView) with the text in its itemTextResource view.
 */
public abstract class AbstractWheelTextAdapter implements WheelAdapter {
	protected Context context;
	private final int itemLayout;
	private int itemTextResource;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemLayout, int itemTextResource) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** In sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates without attaching, leaving the parent to add the row; an itemLayout of 0
			// falls back to a bare TextView.
			convertView = itemLayout != 0 ? LayoutInflater.from(context).inflate(itemLayout, parent, false) : new TextView(context);
		}
		// An itemTextResource of 0 means the row itself is the TextView, as with
		// ArrayWheelAdapter's 0, 0.
		TextView text = (TextView) (itemTextResource != 0 ? convertView.findViewById(itemTextResource) : convertView);
		text.setText(getItemText(index));
		text.setTextSize(textSize);
		return convertView;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(getItemText(index));
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		// Walks every item on each call; an empty adapter gives 0.
		for (int i = 0; i < getItemsCount(); i++) max = Math.max(max, getItem(i).length());
		return max;
	}
}
