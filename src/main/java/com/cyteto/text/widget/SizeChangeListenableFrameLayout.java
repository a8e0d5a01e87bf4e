/*
 * Frame layout that reports size changes from onMeasure instead of onSizeChanged, so the listener
 * hears of a new size during the measure pass, before layout. The last measured width and height
 * are kept in fields that start at -1, so the first measure always notifies, with -1 as the old
 * size.
 */
package com.cyteto.text.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizeChangeListenableFrameLayout extends FrameLayout {
	private int mHeight=-1;
	private int mWidth=-1;
	private OnSizeChangeListener mListener;

	public SizeChangeListenableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeChangeListenableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeChangeListenableFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * notifies the listener whenever the measured size differs from the last one
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureHeight = getMeasuredHeight();
		int measureWidth = getMeasuredWidth();
		if(measureHeight!=mHeight || measureWidth!=mWidth){

			// The listener runs before the fields update, so it receives the previous measure as
			// the old size. Repeated measures with the same result report nothing.
			if(mListener!=null)mListener.onSizeChanged(measureWidth, measureHeight, mWidth, mHeight);
			mWidth = measureWidth;
			mHeight = measureHeight;
		}


	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener){
		this.mListener=listener;
	}
	public static interface OnSizeChangeListener{
		/**
		 * 
		 * @param width	;现有宽度
		 * @param height	;现有高度
		 * @param oldWidth	;原宽度
		 * @param oldHeight	;原高度
		 */
	public void onSizeChanged(int width,int height,int oldWidth,int oldHeight);
	}
}
