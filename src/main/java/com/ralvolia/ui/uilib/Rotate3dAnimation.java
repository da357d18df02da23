/*
 * Animates a view turning about its vertical axis in 3D while it moves along the depth axis. The
 * constructor fixes the angles, pivot, depth and direction. initialize creates the Camera, and
 * applyTransformation uses it on each frame to build the matrix for the current time, so
 * initialize must run before any frame is drawn.
 */
package com.ralvolia.ui.uilib;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 显示一个图片翻转的动画
 * 
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	/**
	 * @param fromDegrees
	 *            动画开始时的角度
	 * @param toDegrees
	 *            动画结束后的角度
	 * @param centerX
	 *            动画的中心点的真实坐标X系
	 * @param centerY
	 *            动画的中心点的真实坐标Y系
	 * @param reverse
	 *            true时Z轴深度随时间增加，否则随时间减小
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// The angle moves linearly between the two ends: from 0 to 90 at interpolatedTime 0.5
		// gives 45 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		// With reverse the Z offset grows from 0 to depth; otherwise it shrinks from depth to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera matrix and back afterwards makes the
		// turn happen around centerX, centerY rather than the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

}
