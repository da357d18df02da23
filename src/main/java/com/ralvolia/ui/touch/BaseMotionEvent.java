/*
 * Wraps a MotionEvent so touch code can ask for pointer data the same way whatever the runtime
 * supports. obtain prefers the multi-touch subclass and falls back to this single-pointer form.
 * That form reports one pointer with id 0 and rejects any index above 0.
 */
package com.ralvolia.ui.touch;

import android.view.MotionEvent;

public class BaseMotionEvent {

	protected MotionEvent event;

	protected BaseMotionEvent(MotionEvent event) {
		this.event = event;
	}

	/**
	 * Building MultiTouchMotionEvent can fail class verification where multi-pointer MotionEvent
	 * methods are absent; the VerifyError is caught and the plain wrapper used.
	 */
	public static BaseMotionEvent obtain(MotionEvent event) {
		BaseMotionEvent baseMotionEvent;
		try {
			baseMotionEvent = new MultiTouchMotionEvent(event);
		} catch (VerifyError e) {
			baseMotionEvent = new BaseMotionEvent(event);
		}
		return baseMotionEvent;
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getX(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return getX();
	}

	public float getY() {
		return event.getY();
	}

	public float getY(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return getY();
	}

	public int getPointerCount() {
		return 1;
	}

	public int getPointerId(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return 0;
	}

	/**
	 * Index 0 passes; any positive index throws IllegalArgumentException.
	 */
	private void checkPointerIndex(int pointerIndex) {
		if (pointerIndex > 0) {
			throw new IllegalArgumentException(
					"Invalid pointer index for Donut/Cupcake");
		}
	}
}
