/*
 * Grid of up to eight image thumbnails in two rows of four. Each tap opens a full-screen flipper
 * at the matching position. Callers fill imagePaths and bigImagePaths with addImagePath and
 * addBigImagePath, then call refreshImages to bind them. The second row is hidden when four or
 * fewer images exist. The thumbnail list and the full-size list are indexed together, so the
 * flipper opens on the full-size image at the same position as the tapped thumbnail.
 */
package com.ralvolia.ui.uilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvolia.R;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.ImageViewFlipper;

import java.util.ArrayList;

public class BaZhangTuView extends LinearLayout {
	/**
	 * Shared singleton instance of the image loader, exposed for callers.
	 */
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private LinearLayout row2Layout;
	
	private ArrayList<ImageView> imageViews;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Full-size paths handed to the flipper; a tap at position i opens entry i here, so it must
	 * follow the same order as imagePaths.
	 */
	private ArrayList<String> bigImagePaths = new ArrayList<String>();

	public BaZhangTuView(Context context) {
		super(context);
		View rootView = inflate(context, R.layout.view_bazhangtu, null);
		// This constructor requires an Activity context because of the cast; any other Context
		// throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();	
		Display display = windowManager.getDefaultDisplay();
		int width =  display.getWidth();		
		// Height is a quarter of the screen width, e.g. a 1080 px wide display gives a 270 px tall
		// grid.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width/4);

		row2Layout = (LinearLayout) rootView.findViewById(R.id.llRow2);
		
		imageViews = new ArrayList<ImageView>();
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView1)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView2)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView3)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView4)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView5)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView6)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView7)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView8)));

		addView(rootView, layoutParams);
	}

	public BaZhangTuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View rootView = inflate(context, R.layout.view_bazhangtu, null);
		// Inflated from XML, the grid instead fills its parent in both directions.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		row2Layout = (LinearLayout) rootView.findViewById(R.id.llRow2);
		
		imageViews = new ArrayList<ImageView>();
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView1)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView2)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView3)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView4)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView5)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView6)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView7)));
		imageViews.add((ImageView) (rootView.findViewById(R.id.ivImageView8)));

		addView(rootView, layoutParams);
	}
	
	/**
	 * Does nothing if imagePaths was set to null. Otherwise it binds up to eight thumbnails in
	 * order and gives each one a click handler.
	 */
	public void refreshImages() {
		if (imagePaths != null) {
			// Example: 3 paths hide row two; 6 paths show it with two filled slots.
			if (imagePaths.size() <= 4 ) {
				row2Layout.setVisibility(View.GONE);
			} else {
				row2Layout.setVisibility(View.VISIBLE);
			}

			// Caps binding at the eight slots; extra paths beyond eight are kept but not shown.
			int length = 8;
			if(imagePaths.size()<8)
			{
				length = imagePaths.size();
			}
			for(int i = 0;i<length;i++) {					
				imageViews.get(i).setVisibility(View.VISIBLE);
				UserHelper.displayThumbnail(imagePaths.get(i), imageViews.get(i));
				// Copied into a final local so each click handler keeps its own position rather
				// than the loop variable.
				final int index = i;
				imageViews.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), ImageViewFlipper.class);
				        // bigImagePaths is read when the tap happens, so full-size paths added
				        // after refreshImages are still included.
				        intent.putStringArrayListExtra("ImageList", bigImagePaths);
				        intent.putExtra("index", index);
				        getContext().startActivity(intent);
					}
				});
			}

			// Remaining slots become INVISIBLE, not GONE, so the filled thumbnails keep their grid
			// positions; with 6 paths slots 6 and 7 are hidden.
			for (int i=length;i<8;i++) {
				imageViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
		
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	/**
	 * Stores the caller's list itself, so the caller's later edits show on the next refreshImages.
	 */
	public void setImagePaths(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ArrayList<String> getBigImagePaths() {
		return bigImagePaths;
	}

	/**
	 * Ignores a path already present, so each thumbnail appears once; with a null list nothing is
	 * added.
	 */
	public void addImagePath(String imagePath) {
		if (imagePaths != null) {
			if (!imagePaths.contains(imagePath)) {
				imagePaths.add(imagePath);
			} else {
				return;
			}
		}
		
	}
	
	/**
	 * Removes only from imagePaths; bigImagePaths keeps its entry, and an out-of-range index
	 * throws IndexOutOfBoundsException.
	 */
	public void removeImagePath(int removeIndex) {
		imagePaths.remove(removeIndex);
	}
	
	/**
	 * Skips duplicates, matching addImagePath so both lists stay the same length when fed the same
	 * items.
	 */
	public void addBigImagePath(String bigImagePath) {
		if (!bigImagePaths.contains(bigImagePath)) {
			bigImagePaths.add(bigImagePath);
		}
	}


}
