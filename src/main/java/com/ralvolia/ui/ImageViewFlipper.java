/*
 * Full-screen swipe viewer for a list of image URIs passed in the launching Intent as "ImageList",
 * starting at the position in "index". Each image is loaded synchronously through the universal
 * image loader into one of three ImageViews held by a ViewFlipper. currentIndex tracks the
 * position in the list and wraps at both ends, while currentViewIndex tracks which of the three
 * views holds the visible image. Touches reach onTouchEvent, which feeds SwipeGestureListener for
 * flings and double taps and hands everything else to the inherited handleImageTouch.
 * fitImageToScreen sets each view's image matrix and records the scale that getScale returns.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvolia.R;
import com.ralvolia.ui.touch.TouchActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageViewFlipper extends TouchActivity {

	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Which flipper slot holds the image on screen (0 = zero, 1 = one, 2 = two); only the fling
	 * handler changes it, and onDoubleTap and onTouchEvent read it to pick the view to act on.
	 */
	private int currentViewIndex = 0;
	private TextView pageIndicator;

	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * currentIndex is the shown position in imageList; lastIndex is size minus one, set once in
	 * onCreate, and is the wrap point for both swipe directions.
	 */
	private int currentIndex = 0, lastIndex = 0;

	/**
	 * Flip the initial image [INITIAL_STATE]
	 */
	private static final int INITIAL_STATE = 0;

	private ImageView imageView = null;

	private GestureDetector gestureDetector;
	View.OnTouchListener touchListener;

	/**
	 * Fling thresholds in pixels and pixels per second: a swipe counts only if it travels more
	 * than 120 px horizontally, drifts at most 250 px vertically and moves faster than 200 px/s
	 * horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.view_image_scan);

		final ImageView imageView_Zero = (ImageView) findViewById(R.id.zero);

		/**
		 * Set the number of images
		 */
		 pageIndicator = (TextView) findViewById(R.id.tvNum);

		Intent it = getIntent();
		// The list must be present and non-empty and index must fall inside it, because both are
		// used at once to build the indicator and load the first image.
		imageList = it.getStringArrayListExtra("ImageList");
		currentIndex = it.getIntExtra("index", 0);
		// The indicator is one-based: index 2 of 7 images shows "3/7".
		pageIndicator.setText((currentIndex + 1) + "/" + imageList.size());
		lastIndex = imageList.size() - 1;

		/**
		 * Initialize ViewFlipper and animation
		 */
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
				slideRightOut = AnimationUtils.loadAnimation(this,
						R.anim.slide_right_out);

		// These fades apply only until the first fling, which replaces them with the matching
		// slide pair.
		Animation in = AnimationUtils
				.loadAnimation(this, android.R.anim.fade_in);
		viewFlipper.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		viewFlipper.setOutAnimation(out);

		/**
		 * Set the initial image
		 */
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageList.get(currentIndex));
		// The first image goes into view zero to match currentViewIndex's starting value of 0; the
		// load is synchronous, so onCreate waits for the decode.
		Drawable currentImage = new BitmapDrawable(bitmap);

		imageView_Zero.setImageDrawable(currentImage);

		fitImageToScreen(imageView_Zero, currentImage);
		System.gc();

		/** Set up gesture detection */
		gestureDetector = new GestureDetector(new SwipeGestureListener());
		touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Exit");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Double taps refit the visible image, and horizontal flings move one image forward or back.
	 */
	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		private int tapCount = 0;

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			/** Fit image to the original screen dimensions */

			ImageView imageView = (ImageView) findViewById(R.id.zero);

			// Resolves the view on screen from currentViewIndex; view zero, set just above, is the
			// fallback.
			if (currentViewIndex == 0) {
				imageView = (ImageView) findViewById(R.id.zero);
			} else if (currentViewIndex == 1) {
				imageView = (ImageView) findViewById(R.id.one);
			} else if (currentViewIndex == 2) {
				imageView = (ImageView) findViewById(R.id.two);
			}
			// Re-running the fit resets the view's image matrix to the fitted, centred state.
			fitImageToScreen(imageView, imageView.getDrawable());

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {

				/** Ignore mostly vertical movements */

				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// e1 is the down event and e2 the latest move, so a positive e1.x - e2.x means the
				// finger travelled right to left, which advances.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);

					// Wraps forward: with 5 images, leaving index 4 (lastIndex) gives 0 and the
					// indicator reads "1/5".
					if (currentIndex == lastIndex) {
						currentIndex = 0;
					} else
						currentIndex += 1;
					pageIndicator.setText((currentIndex + 1) + "/"
							+ imageList.size());

					Bitmap bitmap = ImageLoader.getInstance()
							.loadImageSync(imageList.get(currentIndex));
					BitmapDrawable mDrawable = new BitmapDrawable(bitmap);

					// Fills the slot after the current one (0→1→2→0) before showNext, so the view
					// the flipper brings in already holds the new image, provided zero, one and
					// two are its children in that order.
					if (currentViewIndex == 0) {
						currentViewIndex = 1;
						ImageView imageView_One = (ImageView) findViewById(R.id.one);
						imageView_One.setImageDrawable(mDrawable);
						System.gc();

						fitImageToScreen(imageView_One, mDrawable);

					} else if (currentViewIndex == 1) {
						currentViewIndex = 2;
						ImageView imageView_Two = (ImageView) findViewById(R.id.two);
						imageView_Two.setImageDrawable(mDrawable);
						System.gc();

						fitImageToScreen(imageView_Two, mDrawable);

					} else {
						currentViewIndex = 0;
						final ImageView imageView_Zero = (ImageView) findViewById(R.id.zero);
						imageView_Zero.setImageDrawable(mDrawable);
						System.gc();

						fitImageToScreen(imageView_Zero, mDrawable);
					}

					viewFlipper.showNext();
					return true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);

					// Wraps backward: from index 0 with 5 images the result is 4, shown as "5/5".
					if (currentIndex == 0) {
						currentIndex = lastIndex;
					} else
						currentIndex -= 1;

					pageIndicator.setText((currentIndex + 1) + "/"
							+ imageList.size());

					Bitmap bitmap = ImageLoader.getInstance()
							.loadImageSync(imageList.get(currentIndex));
					final Drawable nDrawable = new BitmapDrawable(bitmap);

					// Fills the slot before the current one (0→2→1→0), the reverse of the forward
					// rotation, so showPrevious reveals the new image.
					if (currentViewIndex == 0) {
						currentViewIndex = 2;
						ImageView imageView_Two = (ImageView) findViewById(R.id.two);

						imageView_Two.setImageDrawable(nDrawable);
						System.gc();

						/** Fit image to the original screen dimensions */
						fitImageToScreen(imageView_Two, nDrawable);

					} else if (currentViewIndex == 2) {
						currentViewIndex = 1;
						ImageView imageView_One = (ImageView) findViewById(R.id.one);

						imageView_One.setImageDrawable(nDrawable);
						System.gc();

						/** Fit image to the original screen dimensions */
						fitImageToScreen(imageView_One, nDrawable);

					} else {
						currentViewIndex = 0;
						ImageView imageView_Zero = (ImageView) findViewById(R.id.zero);

						imageView_Zero.setImageDrawable(nDrawable);
						System.gc();

						/** Fit image to the original screen dimensions */
						fitImageToScreen(imageView_Zero, nDrawable);
					}

					viewFlipper.showPrevious();

					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			// Reached for flings that are too short, too slow or too vertical, or that threw;
			// false leaves the event unconsumed, so onTouchEvent passes it to handleImageTouch.
			return false;
		}
	}

	@Override
	public void fitImageToScreen(ImageView iv, Drawable drawable) {

		/**
		 * Get the device's current orientation
		 */
		int orientation;

		final int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		// Rotations 0 and 180 count as portrait and 90 and 270 as landscape; any other value falls
		// back to portrait.
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			orientation = Configuration.ORIENTATION_PORTRAIT;
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			break;
		default:
			orientation = Configuration.ORIENTATION_PORTRAIT;
			break;
		}

		scale = 1.0f;

		matrix = new Matrix();
		// postScale multiplies this (1, 1) translate, so it becomes (scale, scale) and adds to the
		// centring offset below.
		matrix.setTranslate(1f, 1f);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Portrait fits the width: a 720-px-wide image on a 1080-px-wide display gets scale
			// 1.5.
			scale = (float) getWindowManager().getDefaultDisplay().getWidth()
					/ (float) drawable.getIntrinsicWidth();
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape fits the height instead, so the scaled image spans the full display
			// height.
			scale = (float) getWindowManager().getDefaultDisplay().getHeight()
					/ (float) drawable.getIntrinsicHeight();
			matrix.postScale(scale, scale);
			iv.setImageMatrix(matrix);
		}

		/** Translate to center */

		float x = (getWindowManager().getDefaultDisplay().getWidth() / 2.0f)
				- (scale * (float) drawable.getIntrinsicWidth()) / 2.0f;
		float y = (getWindowManager().getDefaultDisplay().getHeight() / 2.0f)
				- (scale * (float) drawable.getIntrinsicHeight()) / 2.0f;
		// Example: a 720x720 image on a 1080x1920 portrait display scales by 1.5 to 1080x1080, so
		// x = 540 - 540 = 0 and y = 960 - 540 = 420; with the earlier (1.5, 1.5) it lands at (1.5,
		// 421.5). x or y goes negative when a scaled side exceeds the display, cropping both edges
		// evenly.
		matrix.postTranslate(x, y);
		iv.setImageMatrix(matrix);

		return;
	}

	/**
	 * Last scale computed by fitImageToScreen, 1.0 until the first fit.
	 */
	private float scale = 1.0f;

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Flings and double taps are consumed here; any other event goes to handleImageTouch for
		// the view now shown, and the method always reports the event as handled.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		ImageView imageView = (ImageView) findViewById(R.id.zero);

		if (currentViewIndex == 0) {
			imageView = (ImageView) findViewById(R.id.zero);
		} else if (currentViewIndex == 1) {
			imageView = (ImageView) findViewById(R.id.one);
		} else if (currentViewIndex == 2) {
			imageView = (ImageView) findViewById(R.id.two);
		}
		handleImageTouch(imageView, event);
		return true;
	}

	/** For downloading images from the web */

	public static Drawable loadDrawableFromUrl(String url) {
		// Blocking download that connects and decodes the response stream into a Drawable. It
		// returns null when the URL is malformed or the connection fails, since
		// MalformedURLException is an IOException.
		URL aURL = null;
		Drawable d = null;
		try {
			aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			d = Drawable.createFromStream(is, url);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	FileOutputStream outputStream = null;
	OutputStreamWriter outputWriter = null;

	@Override
	public void back(View v) {
		// Ends this activity.
		finish();
	}

}
