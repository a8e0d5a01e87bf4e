/*
 * Hosts movable stickers, each a child view paired with a ViewImage record, and turns touch
 * gestures into move, rotate, scale and button actions on the one selected sticker. Each sticker
 * keeps its transform in a ViewMatrixHelper. After every change, ViewImage copies translation,
 * scale and rotation onto its child view and re-maps a padded outline path, its corner points and
 * its centre through the helper's matrix, so hit testing and the selection border follow the view.
 * onTouchEvent always feeds the single-point detector first. Only when a sticker is selected does
 * it also feed the double-tap, rotate and scale detectors. mStickers holds z-order with the
 * topmost sticker last, and mAnimShowing blocks touches and new animations while a
 * BaseAnimListener-backed animation runs.
 */
package com.cyteto.sticker.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteto.collage.R;
import com.cyteto.gesture.GestureDetector;
import com.cyteto.gesture.RotateGestureDetector;
import com.cyteto.stappsdk.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for the rotate, scale and single-point detectors created in init, so
 * all gesture callbacks below work on mSelectedSticker.
 */
public class StickerView extends ViewGroup implements RotateGestureDetector.OnRotateGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    public static final float TARGET_BEI = 2.5f;
    /**
     * onLayout scales each new image or text sticker so its longer side becomes the parent width
     * divided by this value; e.g. a 1080-wide parent gives a longer side of 360.
     */
    private static final int INITIAL_WIDTH_DIVISOR = 3;
    /**
     * Duration in milliseconds for the delete, copy and reset-rotate animations; the animated swap
     * uses half of it.
     */
    private static final int DEFAULT_ANIM_TIME = 400;
    /**
     * Drawing and hit-test order: index 0 is the bottom sticker and the last entry is on top;
     * onDown moves a touched sticker to the end.
     */
    private List<ViewImage> mStickers;
    /**
     * The only sticker that receives gestures and has its border drawn; null when nothing is
     * selected.
     */
    public ViewImage mSelectedSticker;
    private Paint mPaint;
    private GestureDetector mSinglePointGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;
    private OnStickerClickListener mListener;
    /**
     * Set by BaseAnimListener while an animation runs; while true, onTouchEvent swallows events
     * and the animated delete, copy, resetRotate and animated swap refuse to start.
     */
    private boolean mAnimShowing = false;
    /**
     * Checked by drawBoarder; when false, neither the border nor the buttons are drawn.
     */
    private boolean mShowBorder = true;
    /**
     * x轴copy的位移
     */
    private float mCopyTransX;
    /**
     * y轴copy的位移
     */
    private float mCopyTransY;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * Icons drawn at the top-left (delete) and bottom-right (rotate) corners of the selected
     * sticker; their intrinsic widths also set the button offsets in ViewImage.
     */
    private Drawable mDelDrawable;
    private Drawable mRotateDrawable;
    private Drawable mEditDrawable;


    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Multiplier for the rotate button's half-size in transformPath; setCustomScale keeps it at 1
     * or more.
     */
    private float mCustomScale = 1;

    /**
     * Values at or below 1 reset to 1, so 0.5 gives 1 and 1.5 stays 1.5; a sticker's button size
     * changes only the next time its path is transformed.
     */
    public void setCustomScale(float scale) {
        if (scale > 1) {
            mCustomScale = scale;
        } else {
            mCustomScale = 1;
        }
    }

    private void init() {
        // A ViewGroup that will not draw can skip draw() and only dispatch to its children;
        // clearing the flag makes the overridden draw run so the border overlay appears.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mDelDrawable = getResources().getDrawable(R.drawable.ic_ctrl_delete);
        mRotateDrawable = getResources().getDrawable(R.drawable.ic_ctrl_rotate);

        // The wrapper synchronizes each single call such as add, remove or get.
        mStickers = Collections.synchronizedList(new ArrayList<ViewImage>());
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mSinglePointGestureDetector.setIsLongpressEnabled(false);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mScreenWidth = DensityUtil.getScreenWidth(getContext());
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        // Copy offsets default to a quarter of the screen width and a fifth of the screen height;
        // e.g. a 1080x1920 screen gives 270 and 384. resetCopyXYSize replaces them.
        mCopyTransX = mScreenWidth / 4;
        mCopyTransY = screenHeight / 5;
    }

    /**
     * 添加贴纸
     *
     * @param view
     */
    public ViewImage addSticker(View view, int width, int height) {
        return addSticker(view, width, height, false);
    }

    /**
     * Measures the view at its natural size, centres it in a width x height box, wraps it in a
     * ViewImage whose matrix starts at that rect, adds it as the topmost child and sticker, and
     * selects it; e.g. a 200x100 view in a 1000x800 box gets the rect (400,350,600,450).
     */
    public ViewImage addSticker(final View view, int width, int height, boolean autoSwap) {


        // With UNSPECIFIED mode the view reports its natural content size.
        view.measure(View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();


        //贴纸居中时的四条边坐标
        int left = (width - measuredWidth) / 2;
        int top = (height - measuredHeight) / 2;
        int right = left + measuredWidth;
        int bottom = top + measuredHeight;

        Log.e("onStickerChecked", "左==" + left + "右==" + right + "上==" + right + "下==" + bottom);

        Rect rect = new Rect(left, top, right, bottom);


        // Places the child at its centred position right away; the next onLayout lays it out again
        // from its measured size.
        view.layout(rect.left, rect.top, rect.right, rect.bottom);

        StickerDst dst = new StickerDst(rect, 0);
        // The ViewImage constructor builds the matrix helper and padded outline from dst; text
        // views also get an initial 0.7 scale there.
        ViewImage sticker = new ViewImage(view, dst);

        // Added last so it draws above earlier children, which matches its position at the end of
        // mStickers.
        addView(view);
        mStickers.add(sticker);
        // Resets the previous selection's touch mode before the new sticker takes over.
        clearSelected();
        mSelectedSticker = sticker;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }
        invalidate();
        return sticker;
    }

    /**
     * Returns true for every event while an animation runs, so no gesture can change a sticker
     * mid-animation. Otherwise it returns true only if a detector consumed the event. If false is
     * returned on ACTION_DOWN, Android sends this view no further events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (mAnimShowing) {
            return true;
        }
        boolean handle = false;

        // Runs first so its onDown can change the selection before the multi-touch detectors see
        // the same event.
        handle |= mSinglePointGestureDetector.onTouchEvent(ev);

        if (mSelectedSticker != null) {

            // Used only for double-tap; its result is not merged into handle, so it never claims a
            // gesture by itself.
            mTextGesture.onTouchEvent(ev);
            handle |= mRotateGestureDetector.onTouchEvent(ev);
            handle |= mScaleGestureDetector.onTouchEvent(ev);

        }
        // Redraws after each event so the border follows the sticker.
        postInvalidate();
        return handle;
    }

    /**
     * The field initializer runs after the ViewGroup super constructor, so getContext() is already
     * set. A double tap reaches the listener only when the selected sticker's view is a TextView.
     */
    private GestureDetector mTextGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null
                    && mSelectedSticker != null && mSelectedSticker.getView() instanceof TextView) {
                mListener.onTextDoubleClick((TextView) mSelectedSticker.getView());
            }
            return super.onDoubleTap(e);
        }
    });

    /**
     * Remeasures every sticker view at its natural size before measuring this view; onLayout reads
     * these measured sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStickers.size() > 0) {
            for (ViewImage sticker : mStickers) {
                sticker.getView().measure(View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Recentres every sticker view and hands it a new StickerDst for the centred rect.
     * setStickerDst calls initMatrix with needScale false, which reuses the existing
     * ViewMatrixHelper through set() and skips the 0.7 text scale.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mStickers.size() > 0) {
            // 获取父容器的宽度
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            for (ViewImage sticker : mStickers) {

                //获取内部view的宽高
                View view = sticker.getView();
                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                // The fit below divides by the longer side, so the sticker's largest dimension
                // decides the initial size.
                int longerSide = childWidth >= childHeight ? childWidth : childHeight;
                int maxMeasuredWith = mScreenWidth;

                int childLeft = (width - childWidth) / 2;
                int childTop = (height - childHeight) / 2;
                view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

                // The new rect also rebuilds the sticker's outline path and its scale limits in
                // initMatrix.
                StickerDst dst = new StickerDst(new Rect(childLeft, childTop, childLeft + childWidth, childTop + childHeight), 0);
                sticker.setStickerDst(dst);

                //判断view类型，来决定初始化的尺寸
                // Only ImageView and TextView stickers get the initial fit; other view types keep
                // their measured size.
                if (view != null && view instanceof ImageView && !sticker.isScaled()) {
                    //默认对页面进行缩放处理，使其最宽处的宽度 = 父容器宽度 / INITIAL_WIDTH_DIVISOR
                    sticker.scale(width / (float) INITIAL_WIDTH_DIVISOR / longerSide);
                    // e.g. a 1080-wide parent and a 600x400 view give a factor of 1080/3/600 =
                    // 0.6. The flag stops later layout passes from applying the fit factor again.
                    sticker.setScaled(true);

                } else if (view != null && view instanceof TextView && !sticker.isScaled()) {
                    //默认对页面进行缩放处理，使其最宽处的宽度 = 父容器宽度 / INITIAL_WIDTH_DIVISOR
                    sticker.scale(width / (float) INITIAL_WIDTH_DIVISOR / longerSide);
                    sticker.setScaled(true);

                }
            }

        }
    }

    int mAlpha = 255;

    /**
     * 设置整个画布的透明度
     *
     * @param alpha
     */
    public void setCanvasAlpha(float alpha) {
        mAlpha = (int) (alpha * 100);
    }

    /**
     * super.draw paints the children first, so the selected sticker's border and buttons end up
     * above every sticker view.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mSelectedSticker != null) {
            mSelectedSticker.drawBoarder(canvas, mPaint);

        }
    }

    /**
     * Hit-tests from the topmost sticker (the end of mStickers) downward and stops at the first
     * that accepts the touch, so overlapping stickers resolve to the one drawn on top. The hit
     * sticker moves to the end of the list and its view to the front of the children, which keeps
     * both orders aligned. A miss clears the selection and reports null to the listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean handle = false;
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage s = mStickers.get(i);
            // ViewImage.onDown also sets that sticker's touch mode from where the touch landed:
            // rotate button, delete button, or the body for MOVE.
            if (s.onDown(e)) {
                //每次选中后，就让处于底层的move到顶层，最后带渲染

                mStickers.remove(s);
                // The loop breaks right after, so the shifted indices are never read again.
                mStickers.add(s);

                handle = true;
                // The listener hears only a change of selection, not repeated touches on the same
                // sticker.
                if (mSelectedSticker != s) {
                    mSelectedSticker = s;
                    if (mListener != null) {
                        mListener.onStickerSelected(mSelectedSticker);
                    }
                }

                if (mSelectedSticker != null) {
                    //每次选中后，把sticker的child view 带到最前面
                    mSelectedSticker.getView().bringToFront();
                }
                break;
            }
        }


        // Touching empty space deselects; the listener receives null because clearSelected has
        // already run.
        if (!handle && mSelectedSticker != null) {
            clearSelected();

            if (mListener != null) {
                mListener.onStickerSelected(mSelectedSticker);
            }
        }

        return handle;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        return;
    }

    /**
     * Distances are negated before translate, so a distanceX of -10 moves the sticker 10px right.
     * In ROTATE mode the same drag rotates and scales the sticker about its centre. Returns true
     * whenever a sticker is selected, whatever its mode.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handle = false;
        if (mSelectedSticker != null) {

            final Mode mode = mSelectedSticker.getTouchMode();

            if (mode == Mode.MOVE) {
                mSelectedSticker.translate(-distanceX, -distanceY);
            } else if (mode == Mode.ROTATE) {
                mSelectedSticker.scrollRotate(e2, distanceX, distanceY);
            }
            handle = true;
        }
        return handle;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    /**
     * Acts on the mode set by the preceding onDown. A tap on the delete button only asks the
     * listener; the sticker is not removed here. EDIT is forwarded only for text views and SWAP
     * only for image views.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handle = false;
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getTouchMode() == Mode.DELETE) {
                if (mListener != null) {
                    mListener.onStickerDeletePressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.EDIT) {
                if (mListener != null && mSelectedSticker.getView() instanceof TextView) {
                    mListener.onStickerEditPressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.SWAP) {
                if (mListener != null && mSelectedSticker.getView() instanceof ImageView) {
                    mListener.onStickerSwapPressed(mSelectedSticker);
                }
            }
            handle = true;
        }
        return handle;
    }

    /**
     * Clears the touch mode so the next onDown decides it afresh.
     */
    @Override
    public boolean onUp(MotionEvent e) {
        boolean handle = false;
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            handle = true;
        }
        return handle;
    }

    /**
     * getScaleFactor is the span ratio since the previous scale event, so it is applied as a
     * relative factor; e.g. 1.05 enlarges the sticker by 5%.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean handle = false;
        if (mSelectedSticker != null) {
            Log.e("SCALE", detector.getScaleFactor() + ".......");
            mSelectedSticker.scale(detector.getScaleFactor());
            handle = true;
        }
        return handle;
    }

    /**
     * Returning false when nothing is selected makes the scale detector ignore the pinch.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        return;
    }

    /**
     * The detector's delta is applied with its sign flipped.
     */
    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        Log.e("ROTATE", detector.getRotationDegreesDelta() * -1 + "...");
        boolean handle = false;
        if (mSelectedSticker != null) {

            mSelectedSticker.rotate(-detector.getRotationDegreesDelta());
            handle = true;
        }
        return handle;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
        return;
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * 获取照片式贴纸的数目
     *
     * @return
     */
    public int getImageStickerCount() {
        // Counts only stickers whose view is an ImageView; text and other view types are skipped.
        int count = 0;
        if (mStickers.size() > 0) {
            for (ViewImage sticker : mStickers) {
                if (sticker.getView() instanceof ImageView) {
                    count += 1;
                }
            }
        }
        return count;
    }


    public void setOnStickerClickListener(OnStickerClickListener listener) {
        mListener = listener;
    }

    /**
     * 获取本view中添加的图片贴纸。
     *
     * @return 图片贴纸列表
     */
    public List<ViewImage> getStickerViewImage() {
        // Builds a new list on each call, so editing it leaves mStickers unchanged, though the
        // ViewImage objects are shared.
        List<ViewImage> stickerViews = new ArrayList<ViewImage>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage s = mStickers.get(i);
            if (s.getView() instanceof ImageView) {
                stickerViews.add(s);
            }
        }
        return stickerViews;
    }


    /**
     * 获取本view中添加的所有贴纸。
     *
     * @return 贴纸列表
     */
    public List<ViewImage> getAllViewImage() {
        // Returns the live list itself; adding or removing through it does not touch the child
        // views or the selection.
        return mStickers;
    }

    /**
     * Uses the animated removal.
     */
    public void deleteSticker(ViewImage sticker) {
        deleteSticker(sticker, false);
    }

    /**
     * 删除一个贴纸
     *
     * @param sticker
     * @param isImmediate
     */
    public void deleteSticker(ViewImage sticker, boolean isImmediate) {
        //不带动画直接删除
        if (isImmediate) {
            // With a null sticker or view there is nothing to remove.
            if (sticker == null || sticker.getView() == null) {
                return;
            }
            // Removes the sticker from both the list and the children, and clears the selection if
            // it pointed at this sticker.
            if (mStickers.size() > 0 && mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();

                }
            }
            return;
        }

        // Only one animation runs at a time; a delete requested during another animation is
        // dropped.
        if (mAnimShowing) {
            return;
        }

        // The animated path shrinks the sticker toward 1% scale while sliding its translation
        // toward a point right of and below the centre. Only the Y animator carries
        // RemoveAnimListener, which holds mAnimShowing during that animator and removes the
        // sticker when it ends.
        final ViewMatrixHelper helper = sticker.getMatrixHelper();
        final float curTranslateX = helper.getTranslateX();
        final float curTranslateY = helper.getTranslateY();
        final float curScaleX = helper.getScaleX();

        // e.g. a height of 1920 gives a target translation of 960 + 100 = 1060.
        ValueAnimator transAnimY = ValueAnimator.ofFloat(curTranslateY, (getHeight() / 2F) + 100);
        transAnimY.addListener(new RemoveAnimListener(sticker));
        transAnimY.setDuration(DEFAULT_ANIM_TIME);
        transAnimY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // translate is relative, so each frame moves by the gap between the animated value
                // and the current translation, and the helper ends exactly on the target.
                float valueDiff = value - helper.getTranslateY();
                sticker.translate(0, valueDiff);
            }
        });

        // Integer arithmetic: a width of 1080 gives 540 * 3 / 4 = 405.
        ValueAnimator transAnimx = ValueAnimator.ofFloat(curTranslateX, getWidth() / 2 * 3 / 4);
        transAnimx.setDuration(DEFAULT_ANIM_TIME);
        transAnimx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float valueDiff = value - helper.getTranslateX();
                sticker.translate(valueDiff, 0);
            }
        });

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(curScaleX, 0.01f);
        scaleAnim.setDuration(DEFAULT_ANIM_TIME);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // scale is relative too, so dividing the target by the current scale gives the
                // factor; e.g. current 2.0 and target 1.5 give 0.75.
                float valueDiff = value / helper.getScaleX();
                sticker.scale(valueDiff);
            }
        });

        // All three share one duration and are started in the same call.
        transAnimx.start();
        transAnimY.start();
        scaleAnim.start();
    }

    /**
     * Does nothing when nothing is selected. Otherwise it resets the touch mode before dropping
     * the reference, so a later reselect starts in NONE.
     */
    public void clearSelected() {
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            mSelectedSticker = null;
            postInvalidate();
        }
    }

    /**
     * Does nothing when mStickers is already empty, even if child views exist.
     */
    public void recyle() {
        if (mStickers.size() > 0) {
            removeAllViews();
            mStickers.clear();
        }
    }

    /**
     * Unlike addSticker and onDown, this neither resets the previous sticker's mode nor notifies
     * the listener.
     */
    public void setSelectedViewImage(ViewImage sticker) {
        mSelectedSticker = sticker;
        postInvalidate();
    }

    /**
     * Holds mAnimShowing true from the start of its animator until that animator ends or is
     * cancelled. copy, resetRotate and deleteSticker attach one per animation group, because the
     * flag is a single boolean.
     */
    public class BaseAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            mAnimShowing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimShowing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimShowing = false;

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Touch mode that ViewImage.onDown chooses from the touch point and that onScroll and
     * onSingleTapUp read; it is NONE between gestures.
     */
    enum Mode {
        NONE, MOVE, DELETE, ROTATE, EDIT, SWAP
    }

    public static interface OnStickerClickListener {
        public void onStickerSelected(ViewImage s);

        public void onStickerDeletePressed(ViewImage s);

        public void onTextDoubleClick(TextView textView);

        public void onStickerEditPressed(ViewImage s);

        public void onStickerSwapPressed(ViewImage s);


    }

    /**
     * One sticker: its child view, the ViewMatrixHelper holding its translation, scale and
     * rotation, and an outline rect padded by the button offsets. Every transform method updates
     * the helper, copies the result onto the view, then calls transformPath so the mapped outline,
     * corners and button rects match. As an inner class it reads the outer view's drawables,
     * selection, custom scale and animation flag.
     */
    public class ViewImage {
        public boolean isSvg = false;
        public boolean scaled = false;
        private static final int DEFAULT_BOARDER_WIDTH = 1;
        private static final float BOARDER_DASH_WIDTH = 20f;
        private static final int DEFAULT_BOARDER_COLOR = 0x4b8eb0;
        private ViewMatrixHelper mMatrixHelper;
        private View mView;
        private StickerDst mStickerDst;

        /**
         * Src is the untransformed padded rect; Dst is Src mapped through the helper matrix, and
         * Dst is what gets drawn and hit-tested.
         */
        private Path mPathSrc;
        private Path mPathDst;

        /**
         * Corners are stored as x,y pairs in the order top-left, top-right, bottom-left,
         * bottom-right; transformPath reads indices 0-3 and 6-7.
         */
        private float[] mBoarderPointsSrc;
        private float[] mBoarderPointsDst;

        private float[] mCenterPointsSrc;
        private float[] mCenterPointsDst;

        private Mode mMode = Mode.NONE;
        /**
         * Half-widths of the button icons, overwritten in the constructor; the outline is padded
         * by them so the buttons sit on its corners.
         */
        private int btnDelOffset = 30;
        private int btnRotateOffset = 30;
        private int btnEditOffset = 30;
        private PathEffect mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH,
                BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
        private PathEffect mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);

        /**
         * initMatrix divides these by the padded outline's sides to get the largest allowed scale;
         * text is capped further at MAX_SCALE_TEXT.
         */
        private static final float MAX_IMAGE_SCALE_WIDTH = 15000;
        private static final float MAX_IMAGE_SCALE_HEIGHT = 15000;
        private static final float MAX_SCALE_TEXT = 111.8f;

        private float strokeWidth = DEFAULT_BOARDER_WIDTH;
        private int strokeColor = DEFAULT_BOARDER_COLOR;

        /**
         * Button hit areas in this view's coordinates, recomputed by transformPath.
         */
        private Rect mDeleteBtnRect = new Rect();
        private Rect mRotateBtnRect = new Rect();
        private Rect mEditBtnRect = new Rect();

        /**
         * The offsets are read before init because initMatrix pads the outline and computes the
         * minimum scale from them.
         */
        public ViewImage(View view, StickerDst dst) {
            btnDelOffset = mDelDrawable.getIntrinsicWidth() / 2;
            btnRotateOffset = mRotateDrawable.getIntrinsicWidth() / 2;
            mView = view;
            mStickerDst = dst;
            init(dst, true);
        }

        public boolean isSvg() {
            return isSvg;
        }

        public boolean isScaled() {
            return scaled;
        }

        public void setScaled(boolean scaled) {
            this.scaled = scaled;
        }

        public StickerDst getStickerDst() {
            return mStickerDst;
        }

        public void setStickerDst(StickerDst newStickerDst) {
            init(newStickerDst, false);
        }

        public View getView() {
            return mView;
        }

        public ViewMatrixHelper getMatrixHelper() {
            return mMatrixHelper;
        }

        private void init(StickerDst dst, boolean needScale) {
            initMatrix(dst, needScale);
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void setSvg(boolean isSvg) {
            this.isSvg = isSvg;
        }

        /**
         * Creates a new helper on construction and reuses it on relayout, then builds the padded
         * outline and the scale limits. For a 200x100 rect with offsets of 30, the outline is
         * 260x160. The maximum is min(15000/260, 15000/160) ≈ 57.7. The minimum is max(60/260,
         * 60/160) = 0.375, the factor at which the shorter outline side equals 60px, the two
         * offsets together.
         */
        private void initMatrix(StickerDst dst, boolean needScale) {
            Rect r = dst.getDst();
            int w = r.width();
            int h = r.height();
            if (mMatrixHelper == null || needScale) {
                mMatrixHelper = new ViewMatrixHelper(r.left, r.top, w, h);
            } else {
                mMatrixHelper.set(r.left, r.top, w, h);
            }

            Log.e("onStickerChecked", "左==" + r.left + "右==" + r.top + "width==" + w + "height==" + h);

            RectF rF = new RectF(r.left - btnDelOffset, r.top - btnDelOffset, r.right + btnRotateOffset, r.bottom + btnRotateOffset);
            buildPath(rF);

            float maxScale = Math.min((MAX_IMAGE_SCALE_WIDTH / rF.width()),
                    (MAX_IMAGE_SCALE_HEIGHT / rF.height()));

            boolean isText = mView instanceof TextView;

            // Text gets a lower ceiling: a small text outline whose ratio would exceed 111.8 is
            // held at 111.8.
            if (isText && maxScale > MAX_SCALE_TEXT) {
                maxScale = MAX_SCALE_TEXT;
            }

            mMatrixHelper.setMaxScale(maxScale, maxScale);

            float minScale = btnDelOffset + btnRotateOffset;
            float scaleH = minScale / rF.width();
            float scaleV = minScale / rF.height();

            float endMinScale = Math.max(scaleH, scaleV);
            mMatrixHelper.setMinScale(endMinScale, endMinScale);

            mMatrixHelper.setRotationAdsorption(true); // need rotationadsorption
            // Only on first construction: new text stickers start at 70% scale.
            if (needScale && isText) {
                scale(0.7f);
            }


        }

        private void buildPath(RectF rF) {
            //Src在正常状态时的路径，用于做旋转变化使用
            mPathSrc = new Path();
            mPathSrc.addRect(rF, Path.Direction.CW);

            mPathDst = new Path();

            //边框四个点坐标
            mBoarderPointsSrc = new float[]{
                    rF.left, rF.top,    // 左上
                    rF.right, rF.top,   // 右上
                    rF.left, rF.bottom, // 左下
                    rF.right, rF.bottom // 右下
            };
            // The Dst arrays start as copies so mapPoints can write into them without altering
            // Src.
            mBoarderPointsDst = mBoarderPointsSrc.clone();

            //中心点坐标
            mCenterPointsSrc = new float[]{
                    rF.left + rF.width() / 2, // 中心点x坐标
                    rF.top + rF.height() / 2  // 中心点y坐标
            };

            mCenterPointsDst = mCenterPointsSrc.clone();
            // Maps once right away so the Dst path and button rects are valid before the first
            // draw or touch.
            transformPath();
        }

        /**
         * Draws the mapped outline and the delete and rotate icons at their current rects.
         * Exceptions are caught and printed, so a drawing failure does not end the draw pass.
         */
        public void drawBoarder(Canvas canvas, Paint paint) {
            if (!mShowBorder) {
                return;
            }
            try {
                // The border colour is re-read from resources on every draw.
                strokeColor = getContext().getResources().getColor(R.color.col_selected);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                canvas.drawPath(mPathDst, paint);
                mDelDrawable.setBounds(mDeleteBtnRect);
                mRotateDrawable.setBounds(mRotateBtnRect);
                mDelDrawable.draw(canvas);
                mRotateDrawable.draw(canvas);
                if (mSelectedSticker.getView() instanceof TextView) {
                } else if (mSelectedSticker.getView() instanceof ImageView) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Turns the possibly rotated outline path into a Region clipped to its bounding box, so a
         * touch counts only inside the rotated shape; e.g. for a square rotated 45°, the
         * bounding-box corners do not count.
         */
        public boolean contain(int x, int y) {
            RectF rect = new RectF();
            mPathDst.computeBounds(rect, true);
            Region region = new Region();
            region.setPath(mPathDst, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
            return region.contains(x, y);
        }

        /**
         * Relative move: dx and dy are added to the helper, then the resulting absolute totals are
         * written to the view's translation.
         */
        public void translate(float dx, float dy) {
            mMatrixHelper.addTranslate(dx, dy);
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            transformPath();
        }

        /**
         * A relative factor is applied, and the helper's resulting scale is copied to the view. A
         * negative view scaleX marks a mirrored sticker, so its sign is kept and the sticker stays
         * mirrored after scaling.
         */
        public void scale(float scale) {
            try {
                mMatrixHelper.addScale(scale, scale);
                Log.e("scale", mMatrixHelper.getScaleX() + "");
                float scaleXv =
                        mView.getScaleX() < 0 ? mMatrixHelper.getScaleX() * -1 : mMatrixHelper.getScaleX();
                Log.e("mView.getScaleX()===", mView.getScaleX() + "");
                mView.setScaleX(scaleXv);
                mView.setScaleY(mMatrixHelper.getScaleY());
                mView.getMatrix();
                transformPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }

        /**
         * Adds degrees to the helper; the view takes getRotationActual, while resetRotate works
         * from getRotation.
         */
        public void rotate(float rotation) {
            mMatrixHelper.addRotation(rotation);
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();
        }


        /**
         * Maps the Src path, centre and corners through the helper matrix. It then centres the
         * delete button square on the mapped top-left corner and the rotate button square on the
         * mapped bottom-right corner. Mapping from the unchanged Src each time means rounding
         * never accumulates.
         */
        public void transformPath() {
            mPathDst.reset();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);
            mMatrixHelper.getMatrix().mapPoints(mCenterPointsDst, mCenterPointsSrc);
            mMatrixHelper.getMatrix().mapPoints(mBoarderPointsDst, mBoarderPointsSrc);

            //////////// update Rect ///////////////////
            int leftTopX = Math.round(mBoarderPointsDst[0]);
            int leftTopY = Math.round(mBoarderPointsDst[1]);
            int rightTopX = Math.round(mBoarderPointsDst[2]);
            int rightTopY = Math.round(mBoarderPointsDst[3]);
            int rightDownX = Math.round(mBoarderPointsDst[6]);
            int rightDownY = Math.round(mBoarderPointsDst[7]);

            // e.g. an offset of 30 and mCustomScale 1.5 give a half-size of 45, so a corner at
            // (500,400) yields a rotate rect of (455,355,545,445).
            int size = (int) (btnRotateOffset * mCustomScale);

            //左上角rect，定位删除按钮
            mDeleteBtnRect.set(leftTopX - btnDelOffset, leftTopY - btnDelOffset,
                    leftTopX + btnDelOffset, leftTopY + btnDelOffset);

            //右下角rect，定位旋转按钮
            mRotateBtnRect.set(rightDownX - size, rightDownY - size,
                    rightDownX + size, rightDownY + size);

            // Integer math; e.g. bottom-right x 500, top-left x 100 and offsets of 30 give 265 +
            // (265 - 65) / 2 = 365.
            eraseX = (rightDownX + size) / 2 + (((rightDownX + size) / 2)
                    - ((leftTopX + btnDelOffset) / 2)) / 2;
            eraseY = (rightDownY + size) / 2 + (((rightDownY + size) / 2)
                    - ((leftTopY + btnDelOffset) / 2)) / 2;

            Log.e("mRotateBtnRect", (rightDownX - size) + "====" + (rightDownY - size) +
                    "===" + (rightDownX + size) + "===" + (rightDownY + size) + "===" + eraseX + "===" + eraseY);

            invalidate();
        }

        int eraseX, eraseY;

        /**
         * Checks the rotate button first, then the edit rect, then delete, then the outline, so a
         * button overlapping the outline wins and buttons respond even where they stick out past
         * it. Button rects are checked for every sticker, selected or not. Any accepted touch that
         * set no button mode becomes MOVE.
         */
        public boolean onDown(MotionEvent e) {
            boolean handle = false;
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());

            boolean contain = contain(x, y);

            //旋转
            if (mRotateBtnRect.contains(x, y)) {
                mMode = Mode.ROTATE;
                handle = true;
            } else if (mEditBtnRect.contains(x, y)) {
                if (mSelectedSticker != null) {
                    if (mSelectedSticker.getView() instanceof TextView) {
                        mMode = Mode.EDIT;
                    } else if (mSelectedSticker.getView() instanceof ImageView) {
                        mMode = Mode.SWAP;
                    }
                    handle = true;
                } else {
                    handle = contain;
                }
            } else if (mDeleteBtnRect.contains(x, y)) {
                mMode = Mode.DELETE;
                handle = true;
            } else {
                handle = contain;

            }

            if (mMode == Mode.NONE && handle) {
                mMode = Mode.MOVE;
            }

            return handle;
        }

        /**
         * Builds two vectors from the sticker's mapped centre: one to the current touch point and
         * one to that point plus dx,dy. The angle between them becomes a rotation and the ratio of
         * their lengths becomes a scale. e.g. centre (0,0), touch (100,0), dx 0, dy 100: the
         * vectors are (100,0) and (100,100), so rotate(-45) runs and the scale is
         * (100+10)/(141.4+10) ≈ 0.73.
         */
        public void scrollRotate(MotionEvent e, float dx, float dy) {
            float px = e.getX();
            float py = e.getY();

            float x1 = px - mCenterPointsDst[0];
            float y1 = py - mCenterPointsDst[1];

            px = px + dx;
            py = py + dy;

            float x2 = px - mCenterPointsDst[0];
            float y2 = py - mCenterPointsDst[1];

            float width = getDistance(x2, y2);
            final double diffAngle = (Math.atan2(y2, x2) - Math.atan2(y1, x1)) * 180 / Math.PI;  // 角度差

            // The +10 keeps the ratio finite when the touch reaches the centre.
            float scale = (getDistance(x1, y1) + 10) / (width + 10);

            rotate((float) -diffAngle);
            scale(scale);
        }

        public void resetTouchMode() {
            mMode = Mode.NONE;
        }

        private float getDistance(float x, float y) {
            return (float) Math.sqrt(x * x + y * y);
        }

        public Mode getTouchMode() {
            return mMode;
        }

        /**
         * If the sticker is already upright, plays a wobble of 0, 12, 0, -12, 0 degrees; otherwise
         * animates back to 0. Each frame rotates by the gap from the helper's current rotation, so
         * the end value is exact.
         */
        public void resetRotate() {
            if (mAnimShowing) {
                return;
            }
            float curRotation = mMatrixHelper.getRotation();
            ValueAnimator rotateAnim = null;
            if (curRotation == 0) {
                rotateAnim = ValueAnimator.ofFloat(0, 12, 0, -12, 0);
                rotateAnim.setDuration(DEFAULT_ANIM_TIME);
                rotateAnim.addListener(new BaseAnimListener());
                rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        float valueDiff = value - mMatrixHelper.getRotation();
                        ViewImage.this.rotate(valueDiff);
                    }

                });
            } else {
                rotateAnim = ValueAnimator.ofFloat(curRotation, 0);
                rotateAnim.setDuration(DEFAULT_ANIM_TIME);
                rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        float valueDiff = value - mMatrixHelper.getRotation();
                        ViewImage.this.rotate(valueDiff);
                    }

                });
                rotateAnim.addListener(new BaseAnimListener());
            }

            rotateAnim.start();

        }

        /**
         * 复制贴纸
         */
        public void copy() {
            // Ignored while another animation runs.
            if (mAnimShowing) {
                return;
            }

            // Moves this same sticker rather than creating one. It picks one of eight directions
            // at random and retries until the target translation lies within half the view size of
            // the centre. It then animates there with a brief 10% scale pulse.
            final float curTranslateX = mMatrixHelper.getTranslateX();
            final float curTranslateY = mMatrixHelper.getTranslateY();

            float x = 0;
            float y = 0;

            do {
                // (int)(random * 10) is 0-9, so % 8 yields 0 and 1 twice as often as 2-7, and the
                // default branch is never taken.
                switch (((int) (Math.random() * 10)) % 8) {
                    case 0: // 上
                        x = curTranslateX;
                        y = curTranslateY - mCopyTransY + getRandomTrans();
                        break;
                    case 1: // 右上
                        x = curTranslateX + mCopyTransX + getRandomTrans();
                        y = curTranslateY - mCopyTransY + getRandomTrans();
                        break;
                    case 2: // 右
                        x = curTranslateX + mCopyTransX + getRandomTrans();
                        y = curTranslateY;
                        break;
                    case 3: // 右下
                        x = curTranslateX + mCopyTransX + getRandomTrans();
                        y = curTranslateY + mCopyTransY + getRandomTrans();
                        break;
                    case 4: // 下
                        x = curTranslateX;
                        y = curTranslateY + mCopyTransY + getRandomTrans();
                        break;
                    case 5: // 左下
                        x = curTranslateX - mCopyTransX + getRandomTrans();
                        y = curTranslateY + mCopyTransY + getRandomTrans();
                        break;
                    case 6: // 左
                        x = curTranslateX - mCopyTransX + getRandomTrans();
                        y = curTranslateY;
                        break;
                    case 7: // 左上
                        x = curTranslateX - mCopyTransX + getRandomTrans();
                        y = curTranslateY - mCopyTransY + getRandomTrans();
                        break;
                    default:
                        break;
                }
            } while (!isSuitable(x, y));


            ValueAnimator transAnimY = ValueAnimator.ofFloat(curTranslateY, y);
            transAnimY.addListener(new BaseAnimListener());
            transAnimY.setDuration(DEFAULT_ANIM_TIME);
            transAnimY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float valueDiff = value - mMatrixHelper.getTranslateY();
                    ViewImage.this.translate(0, valueDiff);
                }
            });

            ValueAnimator transAnimx = ValueAnimator.ofFloat(curTranslateX, x);
            transAnimx.setDuration(DEFAULT_ANIM_TIME);
            transAnimx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float valueDiff = value - mMatrixHelper.getTranslateX();
                    ViewImage.this.translate(valueDiff, 0);
                }
            });

            float curScaleX = mMatrixHelper.getScaleX();
            // Scale rises to 110% and returns to the starting value, so the sticker's size is
            // unchanged at the end.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(curScaleX, curScaleX * 1.1f, curScaleX);

            scaleAnim.setDuration(DEFAULT_ANIM_TIME);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float valueDiff = value / mMatrixHelper.getScaleX();
                    ViewImage.this.scale(valueDiff);
                }
            });

            transAnimx.start();
            transAnimY.start();
            scaleAnim.start();
        }

        /**
         * Returns ±20, ±30 or ±40: r is 2 to 4, with 2 chosen for 4 of the 10 draws, its sign
         * comes from a second draw, and it is multiplied by 10.
         */
        private float getRandomTrans() {
            int r = ((int) (Math.random() * 10)) % 3 + 2;
            r = ((int) (Math.random() * 10)) % 2 == 0 ? -r : r;
            return r * 10;
        }

        /**
         * Accepts translations within plus or minus half the view width and height, inclusive;
         * e.g. a width of 1080 allows x from -540 to 540.
         */
        private boolean isSuitable(float x, float y) {
            int w = StickerView.this.getWidth() / 2;
            int h = StickerView.this.getHeight() / 2;
            return !(x < -w || y < -h || x > w || y > h);
        }

        /**
         * Mirroring is stored only as a negative view scaleX, not in the helper.
         */
        public boolean isSwap() {
            return mView.getScaleX() < 0;
        }

        public void swap() {
            swap(false);
        }

        /**
         * Without animation, sets scaleX to the helper's scale or its negation, which flips the
         * mirror state. With animation, scaleX passes linearly from s through 0 to -s over half
         * the default duration, so the sticker flips edge-on.
         */
        public void swap(boolean anim) {
            if (!anim) {
                if (isSwap()) {
                    mView.setScaleX(mMatrixHelper.getScaleX() * 1f);
                } else {
                    mView.setScaleX(mMatrixHelper.getScaleX() * -1f);
                }
                transformPath();
            } else {
                if (mAnimShowing) {
                    return;
                }

                float curScaleX = mView.getScaleX();
                ValueAnimator swapAnim = ValueAnimator.ofFloat(curScaleX, curScaleX * -1);
                swapAnim.setDuration(DEFAULT_ANIM_TIME / 2);

                swapAnim.addListener(new BaseAnimListener());
                swapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        mView.setScaleX(value);
                    }

                });

                swapAnim.start();
            }
        }

        private ObjectAnimator getRotateYAnim() {
            ObjectAnimator rotateYAnim = null;
            int viewRotateY = (int) getView().getRotationY() % 360;
            if (viewRotateY != 0) {
                rotateYAnim = ObjectAnimator.ofFloat(getView(), "rotationY", 180f, 360f);
            } else {
                rotateYAnim = ObjectAnimator.ofFloat(getView(), "rotationY", 0f, 180f);
            }
            return rotateYAnim;
        }
    }

    /**
     * Removes the sticker when its animator ends, only if it is still listed, so a sticker deleted
     * in the meantime is not removed twice. A cancelled animation leaves the sticker in place.
     */
    public class RemoveAnimListener extends BaseAnimListener {
        private ViewImage sticker;

        public RemoveAnimListener(ViewImage sticker) {
            super();
            this.sticker = sticker;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mStickers.size() > 0 && mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();

                }
            }
        }

    }


    /**
     * Counts child views rather than mStickers, so any ImageView child counts even if it is not
     * registered as a sticker.
     */
    public int getMyStickerCount() {
        int count = 0;
        int childCount = getChildCount();
        if (childCount == 0) {
            return count;
        }
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof ImageView) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * instanceof TextView also matches subclasses such as EditText and Button.
     */
    public int getMyTextCount() {
        int count = 0;
        int childCount = getChildCount();
        if (childCount == 0) {
            return count;
        }
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof TextView) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Scans the children from last to first, so it returns the topmost text view in drawing order.
     */
    public TextView getLastText() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        for (int i = childCount - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                return (TextView) childView;
            }
        }
        return null;
    }

    /**
     * Does the same search over mStickers and returns the wrapper; onDown keeps both orders
     * aligned when it moves a sticker to the top.
     */
    public ViewImage getLastText1() {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage childView = mStickers.get(i);
            if (childView.getView() instanceof TextView) {
                return childView;
            }
        }
        return null;
    }


    public ViewImage getLastColorSticker1() {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage childView = mStickers.get(i);
        }
        return null;
    }

    /**
     * Builds a new list of the text stickers on each call, in bottom-to-top order.
     */
    public List<ViewImage> getTextViewImage() {
        List<ViewImage> stickerViews = new ArrayList<ViewImage>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage s = mStickers.get(i);
            if (s.getView() instanceof TextView) {
                stickerViews.add(s);
            }
        }
        return stickerViews;
    }

    /**
     * 是否为空文字
     *
     * @return false 非空
     */
    public boolean isTextBlank() {
        // True when there are no text stickers or every one holds only whitespace; a single
        // sticker with visible text makes it false.
        List<ViewImage> textList = getTextViewImage();
        if (textList == null || textList.size() == 0) {
            return true;
        }
        for (ViewImage sticker : textList) {
            TextView textSticker = (TextView) sticker.getView();
            String text = textSticker.getText().toString();
            text = text.trim();
            if (!TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为没有贴纸
     *
     * @return false 非空
     */
    public boolean isStickerBlank() {
        // True when no sticker holds an ImageView; text stickers are not counted.
        List<ViewImage> stickerList = getStickerViewImage();
        if (stickerList == null || stickerList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否文字贴纸获取焦点
     *
     * @return true 选中的是文字
     */
    public boolean isTextFocus() {
        // False when nothing is selected or the selection is not a text view.
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getView() instanceof TextView) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否图片贴纸获取焦点
     *
     * @return true 选中的是图片
     */
    public boolean isStickerFocus() {
        // False when nothing is selected or the selection is not an image view.
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getView() instanceof ImageView) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isAnimShowing() {
        return mAnimShowing;
    }

    /**
     * Uses the same quarter and fifth rule as init, with integer division done first; e.g. 1000
     * and 1000 give 250 and 200.
     */
    public void resetCopyXYSize(int transX, int transY) {
        mCopyTransX = transX / 4;
        mCopyTransY = transY / 5;
    }
}
