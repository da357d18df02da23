/*
 * Multi-pointer form of BaseMotionEvent that forwards every pointer-indexed query straight to the
 * wrapped MotionEvent, so any valid index is accepted.
 */
package com.ralvolia.ui.touch;

import android.view.MotionEvent;

	public class MultiTouchMotionEvent extends BaseMotionEvent {

		protected MultiTouchMotionEvent(MotionEvent event) {
			super(event);
		}

		@Override
		public float getX(int pointerIndex) {
			return event.getX(pointerIndex);
		}

		@Override
		public float getY(int pointerIndex) {
			return event.getY(pointerIndex);
		}

		@Override
		public int getPointerCount() {
			return event.getPointerCount();
		}

		@Override
		public int getPointerId(int pointerIndex) {
			return event.getPointerId(pointerIndex);
		}
	}
