/*
 * Shows a photo inside an ImageView, placed through one shared Matrix that panning, pinching,
 * mirroring and flipping all change. On the first layout that has a drawable, imagePostionInit
 * scales the image to cover the view and sets the zoom limits. Touch events reach the view only
 * through onMyTouchEvent: one or more fingers pan, the ScaleGestureDetector calls back onScale,
 * and on release photoFillAllView then checkMatrixBounds pull the image back over the whole view.
 * When the view's size changes, onGlobalLayout calls resizeView, which moves, refills and clamps
 * the image using the bounds and size saved earlier.
 */
package com.cyteto.collage2.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyteto.collage2.CollageUtil;
import com.cyteto.util.MatrixMessage;

@SuppressWarnings("unused11")
public class ZoomView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ZoomView";
    /**
     * Limits for the absolute X scale in onScale; imagePostionInit replaces them with double and
     * half the initial fit scale.
     */
    public float scale_max = 4.0f;
    public float scale_min = 1.0f;
    private float initScale = 1.0f;
    private boolean once = true;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector mScaleGestureDetector = null;
    private final Matrix mScaleMatrix = new Matrix();
    /**
     * The view's bounds in parent coordinates at the last resize; resizeView needs the runnable
     * posted in the constructor to have set it.
     */
    private RectF preLayoutRect;
    /**
     * Both sizes stay 0 until an initial fit with a drawable finishes; onLayout and onGlobalLayout
     * use that to choose what to do.
     */
    private int preViewWidth = 0;
    private int preViewHeight = 0;
    /**
     * Last averaged finger position, used to turn each move into a pan delta.
     */
    private float mLastX, mLastY;
    private boolean isDragGesture;
    /**
     * Squared touch slop, so it can be compared with squared distances without a square root; for
     * example a slop of 8 gives 64.
     */
    private int dragDetectInterval;
    private int lastPointerCount;
    private long clickDownTime;
    private boolean move2side;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragDetectInterval = touchSlop * touchSlop;
        // Posted because getLeft() and the other bounds are still zero while the constructor runs.
        post(new Runnable() {
            @Override
            public void run() {
                preLayoutRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    public Matrix getmScaleMatrix() {
        return mScaleMatrix;
    }

    /**
     * The view's size has changed: move the image by half the change, cover the view again, close
     * any gaps, then save the size so onGlobalLayout stays quiet until the next change.
     */
    public void resizeView() {
        transPhoto();
        photoFillAllView();
        checkMatrixBounds();
        setImageMatrix(mScaleMatrix);
        preViewWidth = getWidth();
        preViewHeight = getHeight();
    }

    private void transPhoto() {
        // Old left minus new left plus new right minus old right is the width change, for example
        // 200 to 260 gives 60, so the image moves 30 and stays centred.
        float deltaX = (preLayoutRect.left - getLeft()) + (getRight() - preLayoutRect.right);
        float deltaY = (preLayoutRect.top - getTop()) + (getBottom() - preLayoutRect.bottom);
        mScaleMatrix.postTranslate(deltaX / 2, deltaY / 2);
        preLayoutRect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    public void mirror() {
        // Mirrors around the view centre, which makes the X scale negative; onScale takes its
        // absolute value because of this.
        mScaleMatrix.postScale(-1, 1, getWidth() / 2, getHeight() / 2);
        setImageMatrix(mScaleMatrix);
        MatrixMessage.getInstance().setMarrInit(mScaleMatrix);
    }

    public void flip() {
        mScaleMatrix.postScale(1, -1, getWidth() / 2, getHeight() / 2);
        setImageMatrix(mScaleMatrix);
        MatrixMessage.getInstance().setflipMatrix(mScaleMatrix);
    }


    /**
     * Not an onTouchEvent override, so the parent must pass events in, in the parent's
     * coordinates, which is why onScale subtracts getLeft/getTop; it always returns true.
     */
    public boolean onMyTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        //看是否双指捏移动
        mScaleGestureDetector.onTouchEvent(event);
        // The average of all fingers, so two-finger gestures pan as well as pinch.
        PointF pos = CollageUtil.getMultiFingerAveragePos(event);
        float x = pos.x;
        float y = pos.y;
        int pointerCount = event.getPointerCount();
        // When a finger is added or lifted the average jumps, for example by 100px if a second
        // finger lands 200px away; resetting here stops that jump becoming a pan.
        if (pointerCount != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickDownTime = System.currentTimeMillis();
                isDragGesture = false;
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                long passTime = System.currentTimeMillis() - clickDownTime;
                // Once set it stays true until the next ACTION_DOWN.
                isDragGesture = isDragGesture || dx * dx + dy * dy > dragDetectInterval;
                // Movement is ignored until it passes the touch slop or the press has lasted
                // longer than the long-press timeout plus 100ms.
                if (!(passTime > ViewConfiguration.getLongPressTimeout() + 100) && !isDragGesture) {
                    break;
                }
                // While an edge of the image is inside the view, panning is cut to a third, so a
                // 30px finger move moves the image 10px.
                if (isOffBorder()) {
                    move2side = true;
                    dx = dx / 3.0f;
                    dy = dy / 3.0f;
                }
                mScaleMatrix.postTranslate(dx, dy);
                setImageMatrix(mScaleMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                photoFillAllView();
                checkMatrixBounds();
                setImageMatrix(mScaleMatrix);
                // Makes the next event reset the last position.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) return true;
        float scale = Math.abs(getScale());
        float scaleFactor = detector.getScaleFactor();
        //若超过最大最小范围，缩放值为1，图片不会被缩放
        if (!(scale < scale_max && scaleFactor > 1.0f) && (!(scale > scale_min) || !(scaleFactor < 1.0f)))
            return true;
        /*
         * 设置缩放时,如果放大或者缩小超出阙值
         */
        if (scale * scaleFactor < scale_min) {
            scaleFactor = scale_min / scale;
        }
        if (scale * scaleFactor > scale_max) {
            scaleFactor = scale_max / scale;
        }
        // The focus is moved from parent to view coordinates.
        mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX() - getLeft(), detector.getFocusY() - getTop());
        setImageMatrix(mScaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Retries on every layout until an initial fit with a drawable succeeds.
        if (preViewHeight == 0 && preViewWidth == 0) {
            imagePostionInit();
        }
    }

    @Override
    public void onGlobalLayout() {
        final Drawable d = getDrawable();
        if (d == null) return;
        if (d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) return;
        // A saved size of 0 means no initial fit yet, so only real changes after it lead to
        // resizeView.
        final boolean widthChanged = preViewWidth != 0 && preViewWidth != getWidth();
        final boolean heightChanged = preViewHeight != 0 && preViewHeight != getHeight();
        if (widthChanged || heightChanged) {
            resizeView();
        }
    }

    public void imagePostionInit() {
        // The reset comes before the drawable checks, so with no drawable the image is left with
        // no transform.
        mScaleMatrix.reset();
        Drawable d = getDrawable();
        if (d == null) return;
        if (d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) return;

        int vw = getWidth();
        int vh = getHeight();

        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();

        float scale;
//                        图片宽高比              view宽高比
        if ((1.0f * dw / dh) > (1.0f * vw / vh)) {
            scale = 1.0f * vh / dh;
        } else {
            scale = 1.0f * vw / dw;
        }
//        初始化缩放尺寸的映射矩阵：initPostion
        int dx = (vw - dw) / 2;
        int dy = (vh - dh) / 2;
        mScaleMatrix.postTranslate(dx, dy);

        mScaleMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        checkMatrixBounds();
        setImageMatrix(mScaleMatrix);
        preViewWidth = getWidth();
        preViewHeight = getHeight();
        initScale = scale;
        scale_max = initScale * 2;
        scale_min = initScale / 2;
    }


    /*
        使照片填满View
    */
    protected void photoFillAllView() {
        final RectF rect = getMatrixRectF();
        final int imageWidth = getWidth();
        final int imageHeight = getHeight();

        // Scales only when the image is narrower or shorter than the view.
        boolean isChange = rect.width() < imageWidth || rect.height() < imageHeight;
        if (!isChange) return;
        float scale = 1.0f;
        //宽或高其一与View大小一致 另一边被缩放到填充或超出
        if ((1.0f * rect.width() / rect.height()) > (1.0f * imageWidth / imageHeight)) {
            scale = 1.0f * imageHeight / rect.height();
        } else {
            scale = 1.0f * imageWidth / rect.width();
        }
        mScaleMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
    }

    /*
        使照片不超出View
    */
    protected void checkMatrixBounds() {
        final RectF rect = getMatrixRectF();
        final int imageWidth = getWidth();
        final int imageHeight = getHeight();
        float deltaY = 0.0f;
        float deltaX = 0.0f;
        /*
         * 若top大于0 则顶端已经向下移动出现空隙 即设置dy为负数  向上移动
         */
        if (rect.top > 0) {
            deltaY = -rect.top;
        }
        if (rect.bottom < imageHeight) {
            deltaY = imageHeight - rect.bottom;
        }
        if (rect.left > 0) {
            deltaX = -rect.left;
        }
        if (rect.right < imageWidth) {
            deltaX = imageWidth - rect.right;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(mScaleMatrix);
    }

    private boolean isOffBorder() {
        final RectF rect = getMatrixRectF();
        final int imageWidth = getWidth();
        final int imageHeight = getHeight();
        // True when any edge of the image is inside the view.
        return rect.top > 0 || rect.bottom < imageHeight || rect.left > 0 || rect.right < imageWidth;
    }

    protected boolean isMove2PhotoSide() {
        return move2side;
    }

    //    使得图片缩放的时候不超过控件
    private void checkBorderAndCenterWhenScale() {
        final RectF rect = getMatrixRectF();
        final int width = getWidth();
        final int height = getHeight();

        float deltaX = 0;
        float deltaY = 0;

        if (rect.width() >= width) {//图片宽度大于控件宽度时
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        if (rect.height() >= height) {//图片高度大于控件高度时
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }

        //如果宽度或者高度小于控件的宽度或者高度,则让其居中
        if (rect.width() < width) {
            // View centre minus image centre, since rect.right minus half the width is the image's
            // centre X.
            deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < height) {
            deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
        }

        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 得到Matrix当前的缩放矩形 （图片此时由Matrix变换后 状态）
     */
    public RectF getMatrixRectF() {
        // With no drawable this returns an empty rectangle at the origin.
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    public final float getScale() {
        // Reads only the X scale, which is negative after an odd number of mirrors.
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so onGlobalLayout only runs while the view is
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
