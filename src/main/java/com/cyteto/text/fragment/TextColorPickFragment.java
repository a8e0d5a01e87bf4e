/*
 * Color picker for text with two modes, fill (inner) and stroke (outer), chosen by a radio group.
 * Each mode keeps its own color and alpha. One seek bar shows the active mode's transparency as a
 * percentage, and color pad picks replace the active mode's RGB while keeping its alpha. Only fill
 * changes reach the host Activity through OnTextColorPickedListener; stroke changes update fields
 * only. Both modes are saved in onSaveInstanceState and read back in onCreateView and again in
 * onViewStateRestored. inflateLayout is split out so the background subclass can reuse the same
 * views.
 */
package com.cyteto.text.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.cyteto.collage.R;
import com.cyteto.text.widget.ColorPadView;

public class TextColorPickFragment extends FragmentBase implements ColorPadView.OnColorPickingListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String PARAM_KEY_TEXT_COLOR = "text_color";

    /**
     * Views are protected so the background-color subclass can reuse them after inflateLayout
     * assigns them.
     */
    protected RadioGroup colorTypeRadioGroup;

    protected SeekBar colorSeekBar;

    protected ColorPadView colorPadView;

    protected ImageButton mButtonStrokeColorClear;

    /**
     * These values are only compared for equality and saved as ints.
     */
    private static final int COLOR_MODE_INNER = 1;
    private static final int COLOR_MODE_OUTTER = 1 << 1;

    private int colorMode = COLOR_MODE_INNER;
    private int textColor;
    /**
     * Stroke starts opaque white and has no argument to set it; it changes only through the pad,
     * the slider or saved state.
     */
    private int strokeColor = Color.WHITE;
    /**
     * Kept alongside textColor's own alpha byte; applyAlpha copies it into textColor each time the
     * slider or pad changes the fill.
     */
    private int textColorAlpha = 255;
    private int strokeColorAlpha = 255;
    private OnTextColorPickedListener mListener;
    /**
     * Keys for the saved-state bundle. KEY_TEXT_COLOR shares its string with PARAM_KEY_TEXT_COLOR,
     * but the two live in different bundles.
     */
    private final String KEY_MODE = "mode";
    private final String KEY_COLOR_ALPHA = "color_alpha";
    private final String KEY_STROKE_ALPHA = "stroke_alpha";
    private final String KEY_TEXT_COLOR = "text_color";
    private final String KEY_STROKE_COLOR = "stroke_color";

    /**
     * The alpha of defTextColor becomes the starting fill alpha.
     */
    public static TextColorPickFragment newInstance(int defTextColor) {
        TextColorPickFragment fragment = new TextColorPickFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY_TEXT_COLOR, defTextColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getInt yields 0 if the key is missing.
        textColor = args.getInt(PARAM_KEY_TEXT_COLOR);
        textColorAlpha = getCurrentTextColorAlpha();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that don't implement the interface get no callbacks; the picker still updates its
        // own fields.
        if (activity instanceof OnTextColorPickedListener) {
            mListener = (OnTextColorPickedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first because it assigns every view field used below.
        View v = inflateLayout(inflater, container);
        colorPadView.setOnColorPickingListener(this);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE))
                colorMode = savedInstanceState.getInt(KEY_MODE);
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA))
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA))
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR))
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR))
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
        }
        else {
            // On a fresh start, fill alpha comes from the argument color and stroke alpha resets
            // to opaque.
            textColorAlpha = getCurrentTextColorAlpha();
            strokeColorAlpha = getCurrentStrokeColorAlpha();
        }

        if (colorMode == COLOR_MODE_INNER) {
            colorTypeRadioGroup.check(R.id.text_color_inner);
            // Converts alpha to a 0–100 transparency percentage: 255 gives 0, 0 gives 100, and 128
            // gives 49.
            int percent = (int) ((255 - textColorAlpha) * 100 / 255f);
            colorSeekBar.setProgress(percent);
            mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
        }
        else {
            colorTypeRadioGroup.check(R.id.text_color_outter);
            int percent = (int) ((255 - strokeColorAlpha) * 100 / 255f);
            colorSeekBar.setProgress(percent);
            mButtonStrokeColorClear.setVisibility(View.VISIBLE);
        }
        colorSeekBar.setOnSeekBarChangeListener(this);
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Shared with the subclass. It assigns the view fields and registers the radio listener, but
     * leaves the seek bar without a listener, so callers attach one after setting the start
     * position.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_text_tool_color, container, false);
        mButtonStrokeColorClear = (ImageButton) v.findViewById(R.id.btn_transparent);
        mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // colorSeekBar is assigned further down, but it is only read when the button is
                // clicked, by which time it is set. Moving to the maximum makes onProgressChanged
                // store alpha 0.
                colorSeekBar.setProgress(colorSeekBar.getMax());

            }
        });
        colorTypeRadioGroup = (RadioGroup) v.findViewById(R.id.text_color_type);
        colorTypeRadioGroup.setOnCheckedChangeListener(this);
        colorSeekBar = (SeekBar) v.findViewById(R.id.color_seekbar);
        colorPadView = (ColorPadView) v.findViewById(R.id.color_picker_grid_panel);
        return v;
    }

    /**
     * Saves both modes; onCreateView and onViewStateRestored read the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putInt(KEY_MODE, colorMode);
        state.putInt(KEY_COLOR_ALPHA, textColorAlpha);
        state.putInt(KEY_STROKE_ALPHA, strokeColorAlpha);
        state.putInt(KEY_TEXT_COLOR, textColor);
        state.putInt(KEY_STROKE_COLOR, strokeColor);
        super.onSaveInstanceState(state);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (colorPadView != null)
            colorPadView.release();
    }

    /**
     * Runs after onCreateView and reapplies the saved values, each only if present, so a missing
     * key keeps whatever onCreate or onCreateView set.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE))
                colorMode = savedInstanceState.getInt(KEY_MODE);
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA))
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA))
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR))
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR))
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
        }
    }

    /**
     * Replaces only the alpha byte: alpha 128 on 0xFFFF0000 gives 0x80FF0000.
     */
    private int applyAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int getCurrentTextColorAlpha() {
        return Color.alpha(textColor);
    }

    /**
     * Stroke alpha starts opaque regardless of strokeColor's own alpha.
     */
    private int getCurrentStrokeColorAlpha() {
        return 255;
    }

    protected int removeColorAlpha(int color) {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener is detached so the setProgress calls below don't run onProgressChanged.
        // That call would rebuild alpha from the rounded percentage and overwrite it: alpha 128
        // shows as 49, and 49 maps back to 130.
        colorSeekBar.setOnSeekBarChangeListener(null);
        switch (checkedId) {
            case R.id.text_color_inner:
                mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
                // Only fill mode re-enables the slider; the stroke case leaves its enabled state
                // as it is.
                colorSeekBar.setEnabled(true);
                colorMode = COLOR_MODE_INNER;
                int percent = (int) ((255 - textColorAlpha) * 100 / 255f);
                colorSeekBar.setProgress(percent);
                break;
            case R.id.text_color_outter:
                mButtonStrokeColorClear.setVisibility(View.VISIBLE);
                colorMode = COLOR_MODE_OUTTER;
                percent = (int) ((255 - strokeColorAlpha) * 100 / 255f);
                colorSeekBar.setProgress(percent);
                break;
        }

        colorSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            colorSeekBar.setEnabled(true);
        }
        else {
            colorSeekBar.setEnabled(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int max = seekBar.getMax();
        // Inverse of the percent mapping: with max 100, progress 49 gives 51 / 100 * 255 = 130.05,
        // truncated to 130.
        int realAlpha = (int) (((max - progress) * 1f / max) * 255);
        if (realAlpha > 255)
            realAlpha = 255;
        else if (realAlpha < 0)
            realAlpha = 0;
        // Stroke changes stay in this fragment; only fill changes reach the host.
        if (colorMode == COLOR_MODE_OUTTER) {
            strokeColorAlpha = realAlpha;
            strokeColor = applyAlpha(strokeColorAlpha, strokeColor);
            return;
        }
        textColorAlpha = realAlpha;
        textColor = applyAlpha(textColorAlpha, textColor);
        invokeListener(textColor);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
    }

    public static interface OnTextColorPickedListener {
        public void onTextColorPicked(int newTextColor);
    }

    @Override
    public void onCancelPick() {
    }

    @Override
    public void onColorConfirm(int newColor, float relativeX, float relativeY) {
        // In fill mode, a reset done by checkAlpha also reports the old color once at full alpha
        // before the new color is reported.
        checkAlpha();
        if (colorMode == COLOR_MODE_OUTTER) {
            strokeColor = applyAlpha(strokeColorAlpha, newColor);
            return;
        }
        // The picked color's own alpha is dropped in favor of the current fill alpha.
        textColor = applyAlpha(textColorAlpha, newColor);
        invokeListener(textColor);
    }

    @Override
    public void onColorChange(int newColor, float relativeX, float relativeY) {
        checkAlpha();
        if (colorMode == COLOR_MODE_OUTTER) {
            strokeColor = applyAlpha(strokeColorAlpha, newColor);
            return;
        }
        textColor = applyAlpha(textColorAlpha, newColor);
        invokeListener(textColor);
    }

    /**
     * If the slider is at fully transparent, it is reset to opaque so a picked color is visible.
     * The resulting onProgressChanged sets the mode's alpha to 255 before the caller applies it.
     */
    private void checkAlpha() {
        if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
            colorSeekBar.setProgress(0);
        }
    }

    /**
     * Does nothing when the host Activity doesn't implement OnTextColorPickedListener.
     */
    private void invokeListener(int newColor) {
        if (mListener != null) {
            mListener.onTextColorPicked(newColor);
        }
    }
}
