package com.cyteto.text.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText of the text editor: draws an outline of the stroke colour under the text (none while
 * it is transparent) and takes the picked font's face.
 */
public class MagicEditText extends EditText {
	private int mStrokeColor = Color.TRANSPARENT;

	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
		invalidate();
	}

	public void setTypeface(Typeface tf, String fontName, String fontPath) {
		setTypeface(tf);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (Color.alpha(mStrokeColor) != 0 && layout != null) {
			TextPaint paint = getPaint();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getTextSize() / 8);
			paint.setColor(mStrokeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}
}
