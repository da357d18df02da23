/*
 * Shows up to three images side by side from a list of display URLs, with a separate list of
 * full-size URLs used when one is tapped. Callers fill or replace the display list, append to the
 * big list, then call refreshImages. That call loads the first three display images, hides unused
 * slots, and gives each shown slot a click that opens ImageViewFlipper with the whole big list and
 * the slot's index. Editing either list changes nothing on screen until refreshImages runs again.
 */
package com.ralvolia.ui.uilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvolia.R;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.ImageViewFlipper;

import java.util.ArrayList;

public class SanZhangTuView extends LinearLayout {

	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	private ArrayList<ImageView> imageViews;

	private ArrayList<String> imagePaths = new ArrayList<String>();// 显示图

	private ArrayList<String> bigImagePaths = new ArrayList<String>();// 大图

	public SanZhangTuView(Context context) {
		super(context);
		View view = inflate(context, R.layout.view_sanzhangtu, null);
		// The context must be an Activity or this cast throws. The row's height is a third of the
		// screen width, e.g. 1080 pixels wide gives a 360-pixel row.
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenWidth / 3);
		imageViews = new ArrayList<ImageView>();
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView1));
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView2));
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView3));
		addView(view, lp);
	}

	/**
	 * Unlike the one-argument constructor, this one needs no Activity and lets the inflated row
	 * fill this view.
	 */
	public SanZhangTuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.view_sanzhangtu, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		imageViews = new ArrayList<ImageView>();
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView1));
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView2));
		imageViews.add((ImageView) view.findViewById(R.id.ivImageView3));
		addView(view, lp);
	}

	public void refreshImages() {
		if (imagePaths != null) {
			int length;
			// Caps the count at three slots, e.g. five paths show three, and two paths show two
			// and leave the third for the hiding loop below.
			if (imagePaths.size() < 3) {
				length = imagePaths.size();
			} else {
				length = 3;
			}
			for (int i = 0; i < length; i++) {
				imageViews.get(i).setVisibility(View.VISIBLE);

				UserHelper.displayBanner(imagePaths.get(i), imageViews.get(i));
				// A final copy of i is needed so each listener keeps its own slot number.
				final int index = i;
				imageViews.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), ImageViewFlipper.class);
						// The tapped index is used as a position in the big list, so both lists
						// are expected to be in the same order.
						intent.putStringArrayListExtra("ImageList", bigImagePaths);
						intent.putExtra("index", index);
						getContext().startActivity(intent);
					}
				});
			}
			for (int i = length; i < 3; i++) {
				// INVISIBLE rather than GONE keeps the empty slots' space, so shown images stay in
				// place.
				imageViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	/**
	 * A null list makes refreshImages and addImagePath do nothing.
	 */
	public void setImagePaths(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ArrayList<String> getBigImagePaths() {
		return bigImagePaths;
	}

	/**
	 * A URL already present is skipped, so adding the same URL twice takes one slot.
	 */
	public void addImagePath(String url) {
		if (imagePaths != null && !imagePaths.contains(url)) {
			imagePaths.add(url);
		}
	}

	public void removeImagePath(int index) {
		imagePaths.remove(index);
	}

	public void addBigImagePath(String url) {
		if (!bigImagePaths.contains(url)) {
			bigImagePaths.add(url);
		}
	}

}
