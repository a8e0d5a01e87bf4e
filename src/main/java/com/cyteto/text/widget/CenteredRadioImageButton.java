/*
 * Radio button that hides the standard button drawable and draws an image from the image attribute
 * centered in its bounds, scaled down to fit when it is larger. When isNew is set, by attribute or
 * by showRedCircle, a badge bitmap decoded once in the constructor is drawn over the image's top
 * edge. The image gets the button's drawable state before each draw, so state-list drawables
 * follow the checked and pressed states.
 */
package com.cyteto.text.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cyteto.collage.R;

public class CenteredRadioImageButton extends RadioButton {
	Drawable image;
	private Paint mPaint;
	private Context mContext;
	private Matrix mMatrix;
	private Bitmap mBitmap;
	private boolean isNew=false;
	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mMatrix = new Matrix();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.com_cyteto_sticker_store_new);
		TypedArray a = context.obtainStyledAttributes(attrs, com.cyteto.collage2.R.styleable.CenterCompoundButton);
		// index 0: image, index 1: isNew
		if (a.hasValue(com.cyteto.collage2.R.styleable.CenterCompoundButton_image)) {
			image = a.getDrawable(com.cyteto.collage2.R.styleable.CenterCompoundButton_image);

		}
		if(a.hasValue(com.cyteto.collage2.R.styleable.CenterCompoundButton_isNew)){
			isNew = a.getBoolean(com.cyteto.collage2.R.styleable.CenterCompoundButton_isNew,false);
		}
		// A transparent color resource replaces the radio circle, so only the image drawn in
		// onDraw shows.
		setButtonDrawable(android.R.color.transparent);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null ) {
			image.setState(getDrawableState());
			int textureHeight = image.getIntrinsicHeight();
			int textureWidth = image.getIntrinsicWidth();
			int canvasWidth = getWidth();
			int canvasHeight = getHeight();
			float ratio = 1;

			// The image is only ever shrunk: ratio stays 1 when it fits. For example, a 200x100
			// image in a 100x100 view gives ratio min(0.5, 1) = 0.5, a size of 100x50, left 0 and
			// top 25.
			if (textureWidth > canvasWidth || textureHeight > canvasHeight) {
                 ratio = Math.min((float) canvasWidth / textureWidth, (float) canvasHeight / textureHeight);
             }
             float newHeight = textureHeight*ratio;
             float newWidth = textureWidth*ratio;
 			int left = (int) ((canvasWidth - newWidth) * 0.5f + 0.5f);
 			int top = (int) ((canvasHeight - newHeight) * 0.5f + 0.5f);

            image.setBounds(left, top, (int) (left + newWidth), (int) (top + newHeight));
			image.draw(canvas);
 			if(isNew){
				// The badge's top-left corner sits at the image's horizontal center on its top
				// edge, so the badge extends to the right of center and is not scaled.
				canvas.drawBitmap(mBitmap, left+newWidth/2f, top, mPaint);
			}
		}
	}
	
	/**
	 * Toggles the badge and requests a redraw. The badge only appears when an image is set.
	 */
	public void showRedCircle(boolean show){
		this.isNew = show;
		invalidate();
	}
}
