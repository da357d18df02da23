/*
 * Each addAction appends a white text row with its icon to one vertical list, which is the whole
 * popup content. The single listener field receives every row's clicks.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu under a title-bar button. A tap on an item closes the menu and reports the item
 * with its position, counted from 0 in the order added.
 */
public class TitlePopup extends PopupWindow {
	private final Context context;
	private final LinearLayout list;
	private OnItemOnClickListener listener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		// Focusable and outside-touchable with a background set, so a tap outside the popup or the
		// back key closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xEE333333));
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		setContentView(list);
	}

	public void addAction(final TextIcon item) {
		// The position is the row count before adding, so the third row added reports 2.
		final int position = list.getChildCount();
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView row = new TextView(context);
		row.setText(item.text);
		row.setTextColor(Color.WHITE);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		row.setOnClickListener(v -> {
			// Dismiss runs before the listener, so the menu is already closed when the listener is
			// told.
			dismiss();
			if (listener != null) listener.onItemClick(item, position);
		});
		list.addView(row);
	}

	public void addItem(TextIcon item) {
		addAction(item);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	/**
	 * Both setters write the same field, so the last call wins.
	 */
	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	public void setOnItemClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemOnClickListener {
		void onItemClick(TextIcon item, int position);
	}
}
