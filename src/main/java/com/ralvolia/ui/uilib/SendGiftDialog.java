/*
 * Wraps a styled Dialog that asks the user to confirm sending a gift, set up by chained calls.
 * buildView must come first, because every setter and show use the views and dialog it creates.
 * The button setters record which buttons were given, and show turns those flags into visibility
 * and backgrounds before showing. The object is also the dialog's key listener, passing back-key
 * releases to an optional onBacklistener.
 */
package com.ralvolia.ui.uilib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.service.UserHelper;

public class SendGiftDialog implements DialogInterface.OnKeyListener {
	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;// 对话框背景
	private TextView titleView;
	private TextView priceView;
	private TextView infoView;
	private Button posButton;
	private Button negButton;
	private ImageView iconView;
	private ImageView bottomView;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	private Display display;
	private ImageView giftImageView;
	private onBacklistener backListener;

	public SendGiftDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display is kept so buildView can size the dialog from the screen width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Each call inflates a fresh view and dialog, replacing those from any earlier call and
	 * dropping what the setters had put on them.
	 */
	public SendGiftDialog buildView() {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.toast_send_gift_dialog, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		// Hiding the title here only lasts until show, because updateButtons makes it visible
		// again.
		titleView.setVisibility(View.GONE);
		priceView = (TextView) view.findViewById(R.id.tvPrice);
		infoView = (TextView) view.findViewById(R.id.tvGiftInfo);
		bottomView = (ImageView) view.findViewById(R.id.dialog_marBottom);
		giftImageView = (ImageView) view.findViewById(R.id.giftImage);
		negButton = (Button) view.findViewById(R.id.btn_neg);
		posButton = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setOnKeyListener(this);
		dialog.setContentView(view);
		// The dialog is 80% of the display width, e.g. 1080 pixels gives 864, and as tall as its
		// content.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public SendGiftDialog setTitle(String title) {
		if ("".equals(title)) {
			titleView.setText("");
		} else
			titleView.setText(title);

		return this;
	}

	public SendGiftDialog setGiftImage(String fid) {

		// The image view is made visible only when a gift image is given.
		giftImageView.setVisibility(View.VISIBLE);
		UserHelper.displayThumbnail(fid, giftImageView);
		return this;
	}

	public SendGiftDialog setPrice(String info) {
		if ("".equals(info)) {
			priceView.setText("");
		} else
			priceView.setText(info);

		return this;
	}

	public SendGiftDialog setGiftInfo(String info) {
		if ("".equals(info)) {
			infoView.setText("");
		} else
			infoView.setText(info);

		return this;
	}

	public SendGiftDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * Empty text falls back to R.string.ok. The given listener runs first and the dialog is then
	 * dismissed, and it is called without a null check, so a listener must be passed.
	 */
	public SendGiftDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		hasPositive = true;

		if ("".equals(text)) {
			posButton.setText(R.string.ok);
		} else {
			posButton.setText(text);
		}
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		return this;
	}

	public SendGiftDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		hasNegative = true;

		// Empty text falls back to R.string.cancel, and as with the positive button the listener
		// runs before the dismiss.
		if ("".equals(text)) {
			negButton.setText(R.string.cancel);
		} else {
			negButton.setText(text);
		}

		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		return this;
	}

	/**
	 * 设置按钮样式
	 */
	private void updateButtons() {

		titleView.setVisibility(View.VISIBLE);

		// 默认情况以及隐藏取消
		if (!hasPositive && !hasNegative) {
			posButton.setText(R.string.ok);
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// 两者都有
		if (hasPositive && hasNegative) {
			// With both buttons, the left and right backgrounds join them into one bar.
			posButton.setVisibility(View.VISIBLE);
			posButton
					.setBackgroundResource(R.drawable.alertdialog_right_selector);

			negButton.setVisibility(View.VISIBLE);
			negButton
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
		}

		// 只有肯定按钮
		if (hasPositive && !hasNegative) {
			posButton.setVisibility(View.VISIBLE);

			posButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		// 只有取消按钮
		if (!hasPositive && hasNegative) {

			negButton.setVisibility(View.VISIBLE);
			negButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// Button layout is settled here rather than in the setters, so setters may be called in
		// any order before show.
		updateButtons();
		dialog.show();
	}

	/**
	 * Returning false leaves the back key to the dialog's normal handling, and the listener is
	 * only told about it, once per press, when the key is released.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backListener != null) {
				backListener.onBack();
			}
		}
		return false;
	}

	public void setOnBackListener(onBacklistener onBackListener) {
		this.backListener = onBackListener;
	}

	/**
	 * Receives back-key releases reported by onKey.
	 */
	public interface onBacklistener {
		public void onBack();
	}
}
