/*
 * Color picker drawn from the color_pad resource. Measuring gives the view the resource's aspect
 * ratio, the first onDraw decodes and scales the palette to the measured size, and touches read
 * pixel colors from that scaled bitmap. While the finger moves inside the bitmap, the picked color
 * and position are stored, reported through onColorChange and marked by the indicator. On lift,
 * the listener gets onCancelPick and then onColorConfirm. release drops the bitmap, so touches are
 * ignored until the next draw decodes it again.
 */
package com.cyteto.text.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyteto.collage.R;

public class ColorPadView extends View {

    private OnColorPickingListener mListener;
    private Drawable mTargetDrawable;
    private Bitmap mBitmap;
    private Rect mColorImageDst;
    private int mSelectedX;
    private int mSelectedY;
    private int lastColor = Color.WHITE;

    private int mSourceWidth;
    private int mSourceHeight;
    private float mSourceRatio;

    public ColorPadView(Context context) {
        super(context);
        mColorImageDst = new Rect();
        init();
    }

    public ColorPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorImageDst = new Rect();
        init();

    }

    public ColorPadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mColorImageDst = new Rect();
        init();
    }


    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded here, so no pixels are allocated. The ratio sizes the view in
        // onMeasure before the full bitmap exists.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.color_pad, options);
        mSourceWidth = options.outWidth;
        mSourceHeight = options.outHeight;
        mSourceRatio = mSourceWidth / (float) mSourceHeight;
        mTargetDrawable = getResources().getDrawable(R.drawable.ic_color_pad_target);
    }

    public void release() {
        mBitmap = null;
    }

    /**
     * 触摸事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸的坐标，使用getX和getY
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            //触屏事件，手指触屏动作开始
            case MotionEvent.ACTION_DOWN:

            // ACTION_DOWN has no body and falls through, so a press picks a color just as a move
            // does.
            case MotionEvent.ACTION_MOVE:
                if (mBitmap == null) {
                    return true;
                }
                // Coordinates must lie strictly inside the bitmap, and 0 itself is rejected, so
                // the top row and left column are never sampled. Out-of-range touches still return
                // true, so the view keeps receiving the gesture.
                if (event.getX()<=0 || event.getY()<=0 ||event.getY() >= mBitmap.getHeight() || event.getX()>=mBitmap.getWidth() ) {

                    return true;
                }
                //获取图片中对应位置的像素颜色值
                int color = mBitmap.getPixel((int) event.getX(), (int) event.getY());
                lastColor = color;
                mSelectedX = Math.round(x);
                mSelectedY = Math.round(y);

                if (mListener != null) {
                    mListener.onColorChange(color, mSelectedX, mSelectedY);
                }
                invalidate();
                break;

                case MotionEvent.ACTION_UP:
                // Confirm reports lastColor and the stored point even if the gesture never landed
                // inside the bitmap. In that case they hold white or an earlier pick, and the
                // initial or last indicator position.
                if (mBitmap == null) {
                    return true;
                }
                if (mListener != null) {
                    mListener.onCancelPick();
                    mListener.onColorConfirm(lastColor, mSelectedX, mSelectedY);
                }

                break;

        }
        return true;
    }

    public void setOnColorPickingListener(OnColorPickingListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width through the source ratio, and the height spec is not consulted. For
        // example, a 600x300 palette (ratio 2) under AT_MOST 400 gives width min(400, 600) = 400
        // and height 200, and UNSPECIFIED gives 600x300.
        int viewW = getMeasureSpecSize(widthMeasureSpec, mSourceWidth);
        int viewH = (int) (viewW / mSourceRatio);
        setMeasuredDimension(viewW, viewH);
    }

    public int getMeasureSpecSize(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int measureSize = defaultSize;
        if (specMode == MeasureSpec.AT_MOST) {
            measureSize = Math.min(MeasureSpec.getSize(measureSpec), defaultSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            measureSize = MeasureSpec.getSize(measureSpec);
        }
        return measureSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            // Decoding waits for the first draw because only then are the measured sizes known.
            // The scaled bitmap matches the view pixel for pixel, which is what lets onTouchEvent
            // index it with touch coordinates.
            mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_pad), getMeasuredWidth(), getMeasuredHeight(), false);
            mColorImageDst = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            //init position of the indicator
            mSelectedX = getMeasuredWidth() - 10;
            mSelectedY = 10;
        }
        canvas.drawBitmap(mBitmap, null, mColorImageDst, null);
        int w2 = mTargetDrawable.getIntrinsicWidth() / 2;
        int h2 = mTargetDrawable.getIntrinsicHeight() / 2;
        mTargetDrawable.setBounds(mSelectedX - w2, mSelectedY - h2, mSelectedX + w2, mSelectedY + h2);
        mTargetDrawable.draw(canvas);
    }

    /**
     * set the selected position of the color which to draw the indicator image
     *
     * @param x selected x
     * @param y selected y
     */
    public void setSelectedPoint(int x, int y) {
        // There is no invalidate here, so the indicator moves only on the next redraw.
        this.mSelectedX = x;
        this.mSelectedY = y;
    }


    public interface OnColorPickingListener {
        void onColorChange(int color, float x, float y);

        void onColorConfirm(int color, float x, float y);

        void onCancelPick();
    }
}
