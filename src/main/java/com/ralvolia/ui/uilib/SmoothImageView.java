/*
 * Starts the view shrunk to the thumbnail's size and shifted to its offset, then animates scale
 * and shift back to normal over 300 ms.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen image that grows out of the thumbnail's place on screen (setOriginalLocation) when
 * startAnimation() runs.
 */
public class SmoothImageView extends ImageView {
	private int originalWidth, originalHeight, originalX, originalY;

	public SmoothImageView(Context context) {
		super(context);
	}

	public void setOriginalLocation(int width, int height, int x, int y) {
		originalWidth = width;
		originalHeight = height;
		originalX = x;
		originalY = y;
	}

	public void startAnimation() {
		// Posted so it runs after layout, when getWidth() is known; with no size or no location
		// set it does nothing. Pivot 0 scales from the top-left corner, e.g. a 270 px thumbnail in
		// a 1080 px view starts at scale 0.25.
		post(() -> {
			if (getWidth() == 0 || getHeight() == 0 || originalWidth == 0 || originalHeight == 0) return;
			setPivotX(0);
			setPivotY(0);
			setScaleX((float) originalWidth / getWidth());
			setScaleY((float) originalHeight / getHeight());
			setTranslationX(originalX);
			setTranslationY(originalY);
			animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
		});
	}
}
