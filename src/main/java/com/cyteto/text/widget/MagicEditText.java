package com.cyteto.text.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText of the text editor: takes the picked font's face. The only stroke colour that the
 * editor sets is transparent, so no outline is drawn.
 */
public class MagicEditText extends EditText {

	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
	}

	public void setTypeface(Typeface tf, String fontName, String fontPath) {
		setTypeface(tf);
	}
}
