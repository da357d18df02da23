/*
 * Frame that holds a center-cropped photo and a hidden-by-layout label. Callers show a remote
 * thumbnail, a send-picture placeholder or an empty icon in the same image slot, and can reveal
 * the label.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.service.UserHelper;

public class AvatarView extends FrameLayout {
	private ImageView photoView;
	private TextView labelView;

	public AvatarView(Context context) {
		super(context);
		initView(context);
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View rootView = inflate(context, R.layout.view_avatar, null);
		photoView = (ImageView) rootView.findViewById(R.id.ivImageView);
		labelView = (TextView) rootView.findViewById(R.id.tvCurrentAvatar);
		// Center crop fills the square slot and trims overflow, so photos of any aspect ratio show
		// without letterboxing.
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		addView(rootView);
	}

	public void showLabel () {
		labelView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the thumbnail through the shared helper, replacing any placeholder or empty icon set
	 * before.
	 */
	public void setPhoto(String url) {
		UserHelper.displayThumbnail(url, photoView);
	}
	
	public void setSendPicPlaceholder() {
		photoView.setImageResource(R.drawable.btn_send_pic_selector);
	}

	public void showEmptyIcon() {
		photoView.setImageResource(R.drawable.icon_null);
	}

}
