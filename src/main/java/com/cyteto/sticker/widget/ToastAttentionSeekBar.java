/*
 * A SeekBar that shows the current value, plus an adjustable offset, either as a large centred
 * toast or through a progress listener. The bar registers itself as its own change listener and
 * forwards every callback to a listener set later by callers. Touch start, touch stop and user
 * drags trigger the display; a set progress listener always takes priority over the toast.
 */
package com.cyteto.sticker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteto.sticker.inf.OnProgressChangeListener;

public class ToastAttentionSeekBar extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {

	private boolean mIsShowToastAttention = false;

	private Toast mToastAttention;
	private TextView mToastView;
	/**
	 * The first call to setOnSeekBarChangeListener, made by init, installs this view with the
	 * superclass; every later call only stores the caller's listener for forwarding.
	 */
	private boolean mIsListenerInited = false;//回调
	private OnSeekBarChangeListener mListener;
	private OnProgressChangeListener mProgressChangeListener;
	/**
	 * Added to the raw progress before it is shown.
	 */
	private int mOffset;//显示数值的偏移

	public ToastAttentionSeekBar(Context context) {
		super(context);
		init();
	}

	public ToastAttentionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToastAttentionSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The toast is built only when no progress listener is set; otherwise values go to the
	 * listener instead.
	 */
	public void showAttentionToast(boolean isShow) {
		mIsShowToastAttention = isShow;
		cancelToast();

		if (isShow && mProgressChangeListener == null) {
			buildToastAttention();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only changes made by the user update the display; changes set from code are forwarded
		// but not shown.
		if (fromUser) {
			showAttention(progress);
		}

		if (mListener != null) {
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		showAttention(seekBar.getProgress());

		if (mListener != null) {
			mListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showAttention(seekBar.getProgress());

		if (mListener != null) {
			mListener.onStopTrackingTouch(seekBar);
		}
	}

	private void init() {
		setOnSeekBarChangeListener(this);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		if (!mIsListenerInited) {
			mIsListenerInited = true;
			super.setOnSeekBarChangeListener(listener);
		} else {
			this.mListener = listener;
		}
	}

	private void cancelToast() {
		if (mToastAttention != null) {
			mToastAttention.cancel();
		}

	}

	/**
	 * 构建一个使用的toast
	 */
	private void buildToastAttention() {
		// Built once and reused; later calls only change its text and show it again.
		if (mToastAttention == null) {
			// toast view
			mToastAttention = new Toast(getContext());
			mToastView = new TextView(getContext());
			mToastView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mToastView.setTextSize(100);
			mToastView.getPaint().setFakeBoldText(true);
			mToastView.setTextColor(Color.WHITE);

			// toast attention
			mToastAttention.setGravity(Gravity.CENTER, 0, -150);
			mToastAttention.setView(mToastView);
			mToastAttention.setDuration(Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置显示进度
	 * @param progress
	 */
	private void showAttention(int progress) {
		// Example: progress 0 with offset 1 shows "1".
		int shownProgress = progress + mOffset;
		if (mProgressChangeListener == null) {
			// The toast needs showAttentionToast(true) to have been called and the toast to exist.
			if (mIsShowToastAttention && mToastAttention != null && mToastView != null) {
				mToastView.setText(shownProgress + "");
				mToastAttention.show();
			}
		} else {
			mProgressChangeListener.onProgressChange(shownProgress);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Hides a toast still on screen once the bar leaves its window.
		cancelToast();
	}

	public void setAttentionNumberOffset(int offset) {
		this.mOffset = offset;
	}

	public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
		this.mProgressChangeListener = progressChangeListener;
	}
}
