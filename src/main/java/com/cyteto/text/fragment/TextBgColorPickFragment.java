/*
 * Picks the background color behind text. It reuses the parent's layout and view fields but tracks
 * a single ARGB color instead of separate fill and stroke colors. The fill/stroke radio group is
 * hidden, the slider sets the color's transparency as a percentage, and color pad picks replace
 * the RGB while keeping the current alpha. Every change is reported to the host Activity if it
 * implements OnTextBgColorPickedListener.
 */
package com.cyteto.text.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.cyteto.collage.R;
import com.cyteto.text.widget.ColorPadView;

public final class TextBgColorPickFragment extends TextColorPickFragment implements ColorPadView.OnColorPickingListener, View.OnClickListener {

	private static final String PARAM_KEY_BG_COLOR = "bg_color";
	/**
	 * Full ARGB value; its alpha byte is kept equal to mCurrentAlpha.
	 */
	private int mCurrentBgColor;
	private int mCurrentAlpha;
	private OnTextBgColorPickedListener mListener;

	/**
	 * The alpha of defBgColor sets the slider's starting position.
	 */
	public static TextBgColorPickFragment newInstance(int defBgColor) {
		TextBgColorPickFragment fragment = new TextBgColorPickFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_KEY_BG_COLOR, defBgColor);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getInt yields 0, transparent black, if the key is missing.
		mCurrentBgColor = args.getInt(PARAM_KEY_BG_COLOR);
		mCurrentAlpha = getCurrentBackgroudAlpha();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextBgColorPickedListener) {
			mListener = (OnTextBgColorPickedListener) activity;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the parent's inflateLayout is used, not its onCreateView, so the parent's
		// fill/stroke mode setup and state restore don't run here.
		View v = super.inflateLayout(inflater, container);

		//hide the separator view
		v.findViewById(R.id.text_color_seprator).setVisibility(View.INVISIBLE);

		mButtonStrokeColorClear.setVisibility(View.VISIBLE);
		colorTypeRadioGroup.setVisibility(View.GONE);
		colorPadView.setOnColorPickingListener(this);
		// Converts alpha to a transparency percentage: alpha 255 gives 0, alpha 0 gives 100, and
		// alpha 128 gives 127 * 100 / 255f = 49.8, truncated to 49.
		int percent = (int) ((255 - mCurrentAlpha) * 100 / 255f);
		colorSeekBar.setProgress(percent);
		colorSeekBar.setEnabled(true);
		// Moving the slider to its maximum drives onProgressChanged to alpha 0, which makes the
		// background fully transparent.
		mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				colorSeekBar.setProgress(colorSeekBar.getMax());
			}
		});

		v.setOnClickListener(this);
		// Attached after the setProgress call above, so the initial position isn't reported to the
		// host.
		colorSeekBar.setOnSeekBarChangeListener(this);
		return v;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int max = seekBar.getMax();
		int realAlpha = (int) (((max - progress) * 1f / max) * 255);
		if (realAlpha > 255)
			realAlpha = 255;
		else if (realAlpha < 0)
			realAlpha = 0;
		mCurrentAlpha = realAlpha;
		// Only the alpha byte changes; the RGB from the last pick stays.
		mCurrentBgColor = applyAlpha(mCurrentAlpha, mCurrentBgColor);
		invokeListener(mCurrentBgColor);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			colorSeekBar.setEnabled(true);
		} else {
			colorSeekBar.setEnabled(false);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private int getCurrentBackgroudAlpha() {
		return Color.alpha(mCurrentBgColor);
	}

	private int applyAlpha(int alpha, int color) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	@Override
	public void onCancelPick() {
	}

	@Override
	public void onColorConfirm(int newColor, float relativeX, float relativeY) {
		// checkAlpha can move the slider. That onProgressChanged call sets mCurrentAlpha to 255
		// and reports the old RGB at full alpha, and only then is the new color applied and
		// reported below.
		checkAlpha();
		mCurrentBgColor = applyAlpha(mCurrentAlpha, newColor);
		invokeListener(mCurrentBgColor);
	}

	@Override
	public void onColorChange(int newColor, float relativeX, float relativeY) {
		checkAlpha();
		mCurrentBgColor = applyAlpha(mCurrentAlpha, newColor);
		invokeListener(mCurrentBgColor);
	}
	
	private void checkAlpha(){
		if(colorSeekBar.getProgress()==colorSeekBar.getMax()){
			colorSeekBar.setProgress(0);
		}
	}

	public static interface OnTextBgColorPickedListener {
		public void onTextBgColorPicked(int newBgColor);
	}

	public void invokeListener(int newColor) {
		if (mListener != null) {
			mListener.onTextBgColorPicked(newColor);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (colorPadView != null)
			colorPadView.release();
	}

	/**
	 * Writes nothing and skips the parent's saving, so after re-creation the color comes from the
	 * arguments again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}

}
