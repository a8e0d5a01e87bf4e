package com.cyteto.collage2.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Overlay over the collage, in the collage's coordinates, that draws the photo being dragged.
 */
public class DragLayer extends View {
    private Bitmap mDragBitmap;
    private float mStartX;
    private float mStartY;
    private int mDragWidth;
    private int mDragHeight;
    private float mOffsetX;
    private float mOffsetY;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DragLayer(Context context) {
        super(context);
        mPaint.setAlpha(160);
    }

    /**
     * Shows the bitmap at the given size, centred on the point where the drag began.
     */
    public void showDragView(Bitmap bitmap, float x, float y, int width, int height) {
        mDragBitmap = bitmap;
        mStartX = x;
        mStartY = y;
        mDragWidth = width;
        mDragHeight = height;
        mOffsetX = 0;
        mOffsetY = 0;
        invalidate();
    }

    /**
     * dx and dy are the total offset from the point where the drag began.
     */
    public void move(float dx, float dy) {
        mOffsetX = dx;
        mOffsetY = dy;
        invalidate();
    }

    public void dismissDragView() {
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDragBitmap == null) {
            return;
        }
        float left = mStartX + mOffsetX - mDragWidth / 2f;
        float top = mStartY + mOffsetY - mDragHeight / 2f;
        canvas.drawBitmap(mDragBitmap, null, new RectF(left, top, left + mDragWidth, top + mDragHeight), mPaint);
    }
}
