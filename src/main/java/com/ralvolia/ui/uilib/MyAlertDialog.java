/*
 * Builds a white, rounded dialog window in code and fills it through chained setters. builder()
 * creates every view and the Dialog, and every setter and show() writes into those fields, so one
 * of the builder-style calls must run before any of them. Calling builder() again replaces the
 * dialog and drops whatever was set before. The title, message and button views start hidden, and
 * each setter shows the one it fills; that visibility is how show() tells whether any button was
 * set.
 */
package com.ralvolia.ui.uilib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert built by chained calls: a title, a message, an image or any view, and up to two buttons
 * (negative on the left). builder() (or init, prepare, create) comes first, since it makes
 * the views. A button dismisses the dialog after calling its listener; with no button set, show()
 * adds a "确定" that only dismisses.
 */
public class MyAlertDialog {
	private final Context context;
	/**
	 * Null until builder() runs; build() uses this to tell whether the views exist yet.
	 */
	private Dialog dialog;
	private TextView titleView, msgView;
	private LinearLayout body;
	private Button negButton, posButton;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		// Sizes below are dp times density; at density 3, pad is 48 px and the corner radius is 24
		// px.
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		root.setBackground(bg);
		int pad = (int) (16 * dp);
		titleView = text(18, Color.BLACK);
		titleView.setPadding(pad, pad, pad, 0);
		msgView = text(16, 0xFF666666);
		msgView.setPadding(pad, pad, pad, 0);
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		// The negative button is added first, so it sits on the left. Both have weight 1, so two
		// visible buttons split the row equally, and a lone one fills it because GONE views take
		// no space.
		negButton = button(buttons);
		posButton = button(buttons);
		root.addView(titleView);
		root.addView(msgView);
		root.addView(body);
		root.addView(buttons);
		dialog = new Dialog(context);
		// Window features must be requested before content is set, so this has to come before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Width is 85% of the screen, e.g. 918 px on a 1080 px wide screen; height follows the
		// content.
		dialog.setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		// The transparent window background lets the rounded corners of bg show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public MyAlertDialog init() {
		return builder();
	}

	public MyAlertDialog prepare() {
		return builder();
	}

	public MyAlertDialog create() {
		return builder();
	}

	/** Called after the set-up (RandomCallMatchingActivity): makes the views only if nothing did yet. */
	public MyAlertDialog build() {
		return dialog == null ? builder() : this;
	}

	private TextView text(int sp, int color) {
		TextView view = new TextView(context);
		view.setTextSize(sp);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		// Starts GONE, so a dialog with no title or message keeps no empty gap for it.
		view.setVisibility(View.GONE);
		return view;
	}

	private Button button(LinearLayout row) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(0xFF037BFF);
		button.setVisibility(View.GONE);
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public MyAlertDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMessage(String msg) {
		return setMsg(msg);
	}

	public MyAlertDialog setView(View view) {
		// A view can have only one parent, so it is first detached from any earlier one, since
		// addView would throw otherwise. Each call appends below the views already in body.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		body.addView(view);
		return this;
	}

	public MyAlertDialog setImage(int drawableRes) {
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		return setView(image);
	}

	public MyAlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(posButton, text, listener);
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(negButton, text, listener);
	}

	private MyAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The listener runs before dismiss, so it still sees the dialog showing; with a null
		// listener the button only dismisses.
		button.setOnClickListener(v -> {
			if (listener != null) listener.onClick(v);
			dialog.dismiss();
		});
		return this;
	}

	public void show() {
		// Visibility alone tells whether a button was set, because setButton makes it VISIBLE.
		if (posButton.getVisibility() != View.VISIBLE && negButton.getVisibility() != View.VISIBLE) {
			setPositiveButton("确定", null);
		}
		dialog.show();
	}

	public void showDialog() {
		show();
	}
}
