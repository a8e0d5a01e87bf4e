/*
 * Tracks the angle of the line from pointer 0 to pointer 1. Tracking starts when the second finger
 * lands and onRotateBegin returns true. Each move reports through onRotate, and any finger lifting
 * or a cancel ends tracking with onRotateEnd. mPrevAngle and mCurrAngle hold the last two angles,
 * so getRotationDegreesDelta is valid inside onRotate.
 */
package com.cyteto.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports how far it turned between two
 * moves.
 */
public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		boolean onRotateBegin(RotateGestureDetector detector);

		boolean onRotate(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	private final OnRotateGestureListener mListener;
	private boolean mInProgress;
	private float mPrevAngle;
	private float mCurrAngle;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2 && !mInProgress) {
				// Both angles start equal, so the first delta is measured from this touch.
				mPrevAngle = mCurrAngle = angle(ev);
				mInProgress = mListener.onRotateBegin(this);
				handled = mInProgress;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress && ev.getPointerCount() >= 2) {
				mCurrAngle = angle(ev);
				handled = mListener.onRotate(this);
				mPrevAngle = mCurrAngle;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mInProgress) {
				mInProgress = false;
				mListener.onRotateEnd(this);
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * Degrees the fingers' line turned since the last move, counter-clockwise on the screen
	 * positive, within -180..180.
	 */
	public float getRotationDegreesDelta() {
		// atan2 works in screen coordinates with y pointing down, so a clockwise turn raises the
		// angle and prev - curr goes negative; e.g. prev 170 and curr -170 give 340, which wraps
		// to -20.
		float delta = mPrevAngle - mCurrAngle;
		if (delta > 180) {
			delta -= 360;
		} else if (delta < -180) {
			delta += 360;
		}
		return delta;
	}

	private static float angle(MotionEvent ev) {
		double dx = ev.getX(1) - ev.getX(0);
		double dy = ev.getY(1) - ev.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
