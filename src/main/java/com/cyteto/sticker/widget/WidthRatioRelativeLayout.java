/*
 * A RelativeLayout whose height is set from its measured width times a ratio read from XML.
 */
package com.cyteto.sticker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyteto.sticker.R;

/**
 * 宽缩放
 */
public class WidthRatioRelativeLayout extends RelativeLayout {

	/**
	 * A ratio of 1 gives a square layout; it stays 1 when the attribute is missing or the
	 * code-only constructor is used.
	 */
	private float mRatio = 1;

	public WidthRatioRelativeLayout(Context context) {
		super(context);
	}

	public WidthRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	public WidthRatioRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// 从属性中获取缩放比例
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.RatioRelativeLayout);
		mRatio = typedArray.getFloat(R.styleable.RatioRelativeLayout_ratio,
				1);
		typedArray.recycle();
	}

	/**
	 * The width comes from the parent's spec and is 0 when that spec is unspecified. Width and
	 * height are then forced as exact specs for the children. Example: width 1080 with ratio 0.75
	 * gives height 810.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int width = getMeasuredWidth();
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				// 按照比例设置高度
				MeasureSpec.makeMeasureSpec(Math.round(width * mRatio),
						MeasureSpec.EXACTLY));
	}

}
