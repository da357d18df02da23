/*
 * Turns raw touches on an image view into a transform matrix. A first finger down starts a drag,
 * and a second finger more than 10 px away starts a pinch. Each move rebuilds the matrix from the
 * copy saved when the gesture began, and any finger lifting ends the gesture. The protected matrix
 * is shared with the subclass, which seeds it when it fits the image.
 */
package com.ralvolia.ui.touch;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the image viewers: one finger drags the image and two fingers pinch-zoom it, by changing
 * the image matrix that the subclass set when it fitted the image to the screen.
 */
public abstract class TouchActivity extends Activity {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	protected Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float startDistance = 1f;
	private int mode = NONE;

	/** Fits the drawable to the screen and sets matrix to the result. */
	public abstract void fitImageToScreen(ImageView imageView, Drawable drawable);

	public abstract float getScale();

	/**
	 * The matrix is applied on every event, and it takes effect only while the view's scale type
	 * is MATRIX.
	 */
	public void handleImageTouch(ImageView imageView, MotionEvent rawEvent) {
		BaseMotionEvent event = BaseMotionEvent.obtain(rawEvent);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				startDistance = distance(event);
				// Fingers closer than 10 px are too close to measure a pinch from.
				if (startDistance > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either of two fingers ends the gesture. The finger left down neither drags
			// nor zooms until a new first-finger down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Starting from the saved copy makes the offset the total since the down, not a
				// sum of per-event steps; a finger 30 px right of its start moves the image 30 px.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// Example: fingers 200 px apart at the start and 300 px apart now give 1.5, scaled
				// about the starting midpoint.
				float scale = distance(event) / startDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		}
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Uses only the first two pointers, so a third finger does not affect the pinch.
	 */
	private static float distance(BaseMotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void back(View view) {
		finish();
	}
}
