/*
 * Draws a photo through ZoomView and, when its PieceData has a non-empty shape, masks it to that
 * shape with two stacked layers. The same flags that drag and drop sets (selection outline, dark
 * shadow cover) are only stored by their setters and read back in onDraw. Hit tests for dropping
 * take collage coordinates, first check the view's bounds and then ask PieceData about the shape
 * in piece-local coordinates. DragController works through the Piece and DropTarget calls and does
 * the photo swap itself.
 */
package com.cyteto.collage2.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cyteto.collage2.Listeners.OnPhotoSwapListener;
import com.cyteto.collage2.interfaces.DropTarget;
import com.cyteto.collage2.interfaces.Piece;
import com.cyteto.collage2.interfaces.PieceData;

/**
 * One cell of the collage: a zoomable photo drawn inside the piece's shape. It gets its touch
 * events from CollageLayout, in the layout's coordinates.
 */
public class PieceView extends ZoomView implements Piece, DropTarget {

    /**
     * What can be dropped on a piece.
     */
    public interface DragSource {
    }

    /**
     * Null until setPieceData; onDraw checks for null, but isOnTarget does not, so hit tests need
     * it set first.
     */
    private PieceData mPieceData;
    /**
     * Kept here so getImageBitmap returns the bitmap last passed to setImageBitmap.
     */
    private Bitmap mImageBitmap;
    private boolean mShowShadowCover;
    /**
     * SRC_IN keeps the drawn pixels only where the layer beneath already has pixels, which is the
     * piece's shape.
     */
    private final Paint mSrcInPaint = new Paint();
    /**
     * Orange, 6 px wide outline used for the selected piece.
     */
    private final Paint mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieceView(Context context) {
        super(context);
        mSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mBoundPaint.setStyle(Paint.Style.STROKE);
        mBoundPaint.setStrokeWidth(6);
        mBoundPaint.setColor(0xFFFF9800);
    }

    @Override
    public void setPieceData(PieceData data) {
        mPieceData = data;
    }

    @Override
    public PieceData getPieceData() {
        return mPieceData;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mImageBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * Shows another photo, fitted to the piece again.
     */
    @Override
    public void changeImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Runs after the new bitmap is set, so the photo is fitted to the piece using the new
        // bitmap.
        imagePostionInit();
    }

    @Override
    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    @Override
    public Matrix getTranslationMatrix() {
        return getmScaleMatrix();
    }

    public void setOnPhotoSwapListener(OnPhotoSwapListener listener) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to ZoomView's own handler.
        return onMyTouchEvent(event);
    }

    /**
     * DragController swaps the photos itself; nothing more is done here.
     */
    @Override
    public void onDrop(DragSource source) {
    }

    @Override
    public void showBound() {
        // Only the selected state is set here; onDraw draws the outline from it, and only for
        // pieces with a shape.
        setSelected(true);
        invalidate();
    }

    @Override
    public void dismissBound() {
        setSelected(false);
        invalidate();
    }

    /**
     * x and y are in the collage's coordinates.
     */
    @Override
    public boolean isOnTarget(float x, float y) {
        // Left and top are inclusive, right and bottom exclusive: with left 100 and right 300, x =
        // 100 passes and x = 300 fails.
        if (x < getLeft() || x >= getRight() || y < getTop() || y >= getBottom()) {
            return false;
        }
        // Shifted to piece-local coordinates: x = 150 with left 100 asks the shape about x = 50.
        return mPieceData.isContain(x - getLeft(), y - getTop());
    }

    @Override
    public DropView getDropView() {
        // Built anew on each call from the current bounds in the parent's coordinates.
        return new DropView(this, new RectF(getLeft(), getTop(), getRight(), getBottom()));
    }

    @Override
    public void showShadowCover() {
        // The darkening is drawn only inside the clipped branch of onDraw, so pieces without a
        // shape ignore this flag.
        mShowShadowCover = true;
        invalidate();
    }

    @Override
    public void dismissShadowCover() {
        mShowShadowCover = false;
        invalidate();
    }

    @Override
    public void correctPhotoPosition() {
        photoFillAllView();
        checkMatrixBounds();
    }

    /**
     * The photo shows only where the piece's shape is drawn, as CollageLayout does when saving.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping needs data, a shape flag and a path that is not empty; otherwise the photo
        // draws unmasked.
        boolean clip = mPieceData != null && mPieceData.isHasShape() && !mPieceData.getPath().isEmpty();
        if (!clip) {
            super.onDraw(canvas);
            return;
        }
        // The outer layer keeps the masking away from what lies beneath; its count restores both
        // layers at once.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        mPieceData.drawShape(canvas);
        // This inner layer is blended onto the shape with SRC_IN when it is restored.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mSrcInPaint);
        super.onDraw(canvas);
        if (mShowShadowCover) {
            // Half-transparent black is drawn inside the inner layer, so it is masked to the shape
            // like the photo.
            canvas.drawColor(0x80000000);
        }
        canvas.restoreToCount(count);
        if (isSelected()) {
            // The outline is drawn after the restore, so it is not masked and shows over the
            // photo.
            canvas.drawPath(mPieceData.getPath(), mBoundPaint);
        }
    }
}
