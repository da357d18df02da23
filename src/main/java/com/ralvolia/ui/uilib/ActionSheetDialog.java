/*
 * Builds the sheet in code. builder() makes a fresh dialog with an empty item column above the
 * cancel row. The chained setters then add rows to that column or pass settings to the dialog.
 * builder() or init() must come before any other call, because the others use the dialog and
 * column it creates; calling it again starts a new sheet with the numbering reset.
 */
package com.ralvolia.ui.uilib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of items with a "取消" row under them, built by chained calls after builder()
 * (or init()). Tapping an item dismisses the sheet and calls its listener with the item's
 * number, counted from 1 in the order added.
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout items;
	/**
	 * Number given to the most recently added item; titles do not count.
	 */
	private int count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEEEEEE);
		items = new LinearLayout(context);
		count = 0;
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		TextView cancel = row("取消", Color.BLACK);
		// The lambda reads the dialog field when it is clicked, and by then the field has been set
		// below.
		cancel.setOnClickListener(v -> dialog.dismiss());
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
		root.addView(cancel);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog init() {
		return builder();
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	private TextView row(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextSize(18);
		row.setTextColor(color);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		// The 1 px gap lets the grey root background show between the white rows as a divider.
		lp.bottomMargin = 1;
		row.setLayoutParams(lp);
		return row;
	}

	public ActionSheetDialog setTitle(String title) {
		// Inserted at index 0, so the title sits above the items whenever it is set. It has no
		// click listener.
		items.addView(row(title, 0xFF8F8F8F), 0);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The number is fixed per row when the item is added: the third item added reports 3 even
		// if a title was set first.
		final int which = ++count;
		TextView row = row(text, color.color);
		row.setOnClickListener(v -> {
			dialog.dismiss();
			if (listener != null) listener.onClick(which);
		});
		items.addView(row);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public enum SheetItemColor {
		Gray(0xFF8F8F8F);

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
