package com.cyteto.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform's gesture detector that also tells its listener when the finger goes up, after
 * any single tap up or fling of that touch.
 */
public class GestureDetector extends android.view.GestureDetector {

	public interface OnGestureListener extends android.view.GestureDetector.OnGestureListener {
		boolean onUp(MotionEvent e);
	}

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
			implements OnGestureListener {
		@Override
		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final OnGestureListener mListener;

	public GestureDetector(Context context, OnGestureListener listener) {
		super(context, listener);
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			handled |= mListener.onUp(ev);
		}
		return handled;
	}
}
