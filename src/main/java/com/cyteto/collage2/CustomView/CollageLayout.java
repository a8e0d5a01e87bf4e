/*
 * Lays out one PieceView child per shape of a CollageViewDataSet and sizes each from the shape's
 * normalized bounding box times the inner width and height, shrunk and centered by sizeScale.
 * Every touch is intercepted here and routed in turn to the DragController, the
 * LayoutChangeController, the piece under the finger and a GestureDetector that handles long-press
 * drags and tap selection. Pieces take their images from a private copy of the CollageImage list,
 * matched by source photo path; filtering runs on a worker thread and a Handler applies the
 * results on the UI thread. setDragController and setCollageImageList must come before
 * setCollageViewDataSet, which must come before any touch. savePhoto re-renders the background,
 * the shape-masked pieces and the sticker layer with the longer side at 1080 px.
 */
package com.cyteto.collage2.CustomView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyteto.activity.NewCollageEditActivity;
import com.cyteto.collage2.CollageUtil;
import com.cyteto.collage2.DataStruct.CollageImage;
import com.cyteto.collage2.DataStruct.CollageViewDataSet;
import com.cyteto.collage2.DragController;
import com.cyteto.collage2.LayoutChangeController;
import com.cyteto.collage2.Listeners.CollageViewMotionListener;
import com.cyteto.collage2.Listeners.OnPhotoSwapListener;
import com.cyteto.collage2.PathPiece;
import com.cyteto.collage2.R;
import com.cyteto.collage2.interfaces.PieceData;
import com.cyteto.filter.TattooFilter;
import com.cyteto.stappsdk.utils.STImageUtils;
import com.cyteto.sticker.widget.StickerView;
import com.cyteto.util.FileUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CollageLayout extends ViewGroup {

    /**
     * Inset last applied to every shape through setScale, starting at 0; savePhoto reuses it,
     * scaled to the output size.
     */
    private int mScale = 0;
    /**
     * One entry per shape. Index i here matches mPieceView, child i and borderRects[i], because
     * initPieces adds views in this order.
     */
    ArrayList<PieceData> mPieceDatas = new ArrayList<>();
    ArrayList<PieceView> mPieceView = new ArrayList<>();
    private Context mContext;

    private DragController mDragController;
    //当前选择的View
    private PieceView currHandleView;
    /**
     * Set on a single tap to the tapped piece's source photo path.
     */
    private String currHandlePath;

    /**
     * Pixel rectangles that onMeasure rebuilds and onLayout reads, one per piece, before sizeScale
     * is applied.
     */
    private Rect[] borderRects;
    /**
     * Fraction of the inner area, from 0 to 1, that the whole collage fills; the rest is split
     * evenly on both sides.
     */
    private float sizeScale = 1;
    private GestureDetector gestureDetector;
    private boolean changeLayoutMode = true;
    private LayoutChangeController layoutChangeController;
    /**
     * Finger position on ACTION_DOWN, kept so a later long press can start the drag from where the
     * finger went down.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Filtered bitmaps currently shown, kept so the next result can recycle them.
     */
    private List<Bitmap> mFilterBitmaps=new ArrayList<>();
    private Boolean isFirstFilter = true;
    /**
     * Created with the no-argument Handler constructor on the thread that builds the view, so
     * handleMessage runs on that thread's looper. Message 2 comes from a failed filter run; it
     * only closes the dialog and leaves the pieces as they were.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 applies the filtered bitmaps the worker sends, pairing entry i with piece
            // view i, then recycles the previous results, which no piece view shows any more.
            if(msg.what==1){
                List<Bitmap> filterBitmaps = (List<Bitmap>) msg.obj;
                for (int i = 0; i < mPieceView.size(); i++) {
                    mPieceView.get(i).setImageBitmap(filterBitmaps.get(i));
                }
                for (Bitmap oldBitmap : mFilterBitmaps) {
                    if (oldBitmap != null && !oldBitmap.isRecycled() && !filterBitmaps.contains(oldBitmap)) {
                        oldBitmap.recycle();
                    }
                }
                mFilterBitmaps = filterBitmaps;
                editActivity.dismissWaitingDialog2();
            }else if(msg.what==2){
                editActivity.dismissWaitingDialog2();
            }else if(msg.what==3){
                // Message 3 gives each piece view the image of its own photo path, as the filter
                // worker finds them, so photos swapped between pieces stay where they were put.
                for (int i = 0; i < mPieceView.size(); i++) {
                    String srcPhotoPath = mPieceView.get(i).getPieceData().getSrcPhotoPath();
                    for (CollageImage collageImage : collageImageList) {
                        if (srcPhotoPath.equals(collageImage.getImagePath())) {
                            mPieceView.get(i).setImageBitmap(collageImage.getImageBMP());
                            break;
                        }
                    }
                }
                editActivity.dismissWaitingDialog2();
            }
        }
    };

    /**
     * Each callback from the LayoutChangeController re-runs measure and layout, so the piece
     * rectangles follow the moved shape points. The motion listener hears only the ACTION_DOWN of
     * each gesture.
     */
    private LayoutChangeController.LayoutChangeListener layoutChangeListener = new LayoutChangeController.LayoutChangeListener() {
        @Override
        public void onLayoutChange(MotionEvent ev) {
            requestLayout();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                collageViewMotionListener.onLayoutChange();
            }
        }
    };

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            startDrag();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (PieceView p : mPieceView) {
                p.dismissBound();
            }
            if (currHandleView != null)
                currHandleView.showBound();
            if (collageViewMotionListener != null) {
                collageViewMotionListener.onPieceClick();
                isFirstFilter = true;
                if (currHandleView != null) {
                    PieceData pieceData = currHandleView.getPieceData();
                    currHandlePath = pieceData.getSrcPhotoPath();
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    };
    private CollageViewMotionListener collageViewMotionListener;
    private NewCollageEditActivity editActivity;

    public CollageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CollageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CollageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CollageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads no attributes; it only keeps the context and builds the gesture detector around the
     * shared listener.
     */
    private void init(Context context, AttributeSet attr) {
        mContext = context;
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * Rebuilds everything from scratch: pieces, child views and drag targets are dropped, one
     * PathPiece is made per border-point array, and initPieces pairs them with images. A null data
     * set leaves the current collage untouched. mDragController is used without a check, so
     * setDragController must have been called first.
     */
    public void setCollageViewDataSet(CollageViewDataSet collageViewDataSet) {
        if (collageViewDataSet == null) {
            return;
        }
        mScale = 0;
        mPieceDatas.clear();
        mPieceView.clear();
        mDragController.clearTarget();
        removeAllViews();

        for (PointF[] arr : collageViewDataSet.getBorderPoints()) {
            mPieceDatas.add(new PathPiece(arr, null));
        }
        //根据缓存数据初始化
        initPieces(getContext());
        layoutChangeController = new LayoutChangeController(collageViewDataSet);
        layoutChangeController.setLayoutChangeListener(layoutChangeListener);
        // Deferred with post, so the width and height are read after the queued layout pass and
        // not at call time.
        post(new Runnable() {
            @Override
            public void run() {
                int areaWidth = getResources().getDimensionPixelSize(R.dimen.new_collage_move_line_area_width);
                layoutChangeController.setSize(getWidth(), getHeight(), areaWidth);
            }
        });
    }

    @Deprecated
    public void setPhotos(List<String> photoPath) {
        photoPaths = photoPath;
    }
    /**
     * Private copies of the images. The order matters: initPieces hands them out by index.
     */
    private List<CollageImage> collageImageList = new ArrayList<>();

    /**
     * Clears the list first, so each call replaces the previous images. It takes effect on the
     * pieces only at the next setCollageViewDataSet, because initPieces reads this list.
     */
    public void setCollageImageList(List<CollageImage> collageImageListFromOut) {
        collageImageList.clear();
        for (CollageImage ci : collageImageListFromOut) {
            collageImageList.add(ci.getCopy());
        }

    }

    @Deprecated
    public void setPhotoBitmaps(List<Bitmap> photoBitmaps) {
        this.photoBMPs = photoBitmaps;
    }

    private String[] photoPathArr = {
            "/sdcard/AppTest/collage/test.jpg",
            "/sdcard/AppTest/collage/test1.jpg",
            "/sdcard/AppTest/collage/test2.jpg",
            "/sdcard/AppTest/collage/test3.jpg",
            "/sdcard/AppTest/collage/test4.jpg",
            "/sdcard/AppTest/collage/test5.jpg",
            "/sdcard/AppTest/collage/test5.jpg",};
    private List<String> photoPaths = new ArrayList<>();
    private List<Bitmap> photoBMPs = new ArrayList<>();

    public void setCollageViewMotionListener(CollageViewMotionListener collageViewMotionListener) {
        this.collageViewMotionListener = collageViewMotionListener;
    }

    /**
     * Acts on the last touched piece (currHandleView), not on the piece found by isSelected.
     */
    public void mirror() {
        if (currHandleView != null) {
            currHandleView.mirror();
        }
    }

    public void flip() {
        if (currHandleView != null) {
            currHandleView.flip();
        }
    }

    /**
     * Does nothing unless the activity is a NewCollageEditActivity. With isFilter false, or with
     * current equal to 0, it posts message 3, which puts back the unfiltered images with no
     * dialog. Otherwise it shows the waiting dialog and filters every piece on a new thread. The
     * thread posts message 1 with the results, or message 2 if anything throws.
     */
    public void filter(boolean isFilter,TattooFilter tattooFilter, int current, Activity activity) {
        if (activity instanceof NewCollageEditActivity) {
            editActivity = (NewCollageEditActivity) activity;
            if (isFilter) {
                if(current==0){
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                    return;
                }
                editActivity.showWaitingDialog2();
                try {
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();

                            try {
                                // The new results go to a list of their own: the piece views still
                                // draw the previous ones, which message 1 recycles.
                                List<Bitmap> filterBitmaps = new ArrayList<>();
                                //滤镜处理逻辑
                                for (int i = 0; i < mPieceView.size(); i++) {
                                    String srcPhotoPath = mPieceView.get(i).getPieceData().getSrcPhotoPath();
                                    //通过srcPhotoPath找到对应的图片并滤镜处理
                                    for (int j = 0; j < collageImageList.size(); j++) {
                                        CollageImage collageImage = collageImageList.get(j);
                                        String imagePath = collageImage.getImagePath();
                                        Bitmap imageBMP = collageImage.getImageBMP();
                                        if(srcPhotoPath.equals(imagePath)){
                                            // Filters the original CollageImage bitmap and not the
                                            // one on screen, so switching filters never stacks one
                                            // filter on another.
                                            Bitmap bitmap = tattooFilter.filterBitmap(mContext, imageBMP);
                                            filterBitmaps.add(bitmap);
                                            break;
                                        }
                                    }
                                    // A piece whose path no image has filters the bitmap it shows,
                                    // so entry i stays piece view i's.
                                    if (filterBitmaps.size() == i) {
                                        filterBitmaps.add(tattooFilter.filterBitmap(mContext, mPieceView.get(i).getImageBitmap()));
                                    }
                                }

                                if (handler!=null){
                                    handler.obtainMessage(1, filterBitmaps).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (handler!=null){
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Swaps only the bitmap the selected piece shows. collageImageList and the piece's source path
     * keep the old image, so a later filter or message 3 brings the old photo back.
     */
    public void replacePhoto(Bitmap bitmap){
        PieceView selectedView = getSelectedView();
        if (selectedView == null) {
            return;
        }
        selectedView.changeImageBitmap(bitmap);

    }
    /**
     * Replaces the selected piece's entry in collageImageList in place, so the index order that
     * initPieces relies on is kept. The new photo is decoded with a requested size of 720 by 720.
     * Afterwards the piece's source path points to the new file, so filtering finds the new image.
     */
    public void replacePhoto(String selectPhotoinnerPath) {
        PieceView selectedView = getSelectedView();
        if (selectedView == null) {
            return;
        }

        PieceData pieceData = selectedView.getPieceData();
        String srcPhotoPath = pieceData.getSrcPhotoPath();
        int replacePosition = 0;
        CollageImage replaceImage = null;
        // With duplicate paths the selected piece's own slot wins, else the first match. With no
        // match replacePosition stays 0 and remove(null) removes nothing.
        for (int i = 0; i < collageImageList.size(); i++) {
            CollageImage ci = collageImageList.get(i);
            String collageImagePath = ci.getImagePath();
            if (collageImagePath.equals(srcPhotoPath) && (replaceImage == null || i == mPieceView.indexOf(selectedView))) {
                replaceImage = ci;
                replacePosition = i;//保存当前的位置
            }
        }
        collageImageList.remove(replaceImage);

        Bitmap bitmap = STImageUtils.decodeSampledBitmapFromFile(selectPhotoinnerPath, 720, 720);
        CollageImage newImage = new CollageImage(selectPhotoinnerPath, bitmap);
        // Inserting at the removed entry's index keeps every other entry at its place. With no
        // match it inserts at index 0 and the list grows by one.
        collageImageList.add(replacePosition, newImage);

        newImage = collageImageList.get(replacePosition);
        Bitmap imageBMP = newImage.getImageBMP();
        selectedView.changeImageBitmap(imageBMP);

        //更换完成后更新操作
        pieceData.setSrcPhotoPath(selectPhotoinnerPath);
    }

    //确保至少在一个View上显示边框
    public void ensureExistSelectedView() {
        if (getSelectedView() != null) {return;}//已有选中View
        // getFirstView finds the piece whose top-left corner is at the layout's origin.
        PieceView firstView = getFirstView();
        if (firstView != null) {
            firstView.showBound();
        }
    }

    public void dismissSelectBorder() {
        for (PieceView pieceView: mPieceView) {
            pieceView.dismissBound();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = ev.getX();
            mTouchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Snaps edges that lie 1 or 2 px from a coordinate already seen onto that coordinate, so
     * rounding cannot leave hairline gaps or overlaps between neighbours. Example: piece A's right
     * edge rounds to 333 and piece B's left edge to 334, so B's left becomes 333. x and y values
     * share one set.
     */
    private void mergeNearPoint(Rect[] rects) {
        HashSet<Integer> pointSet = new HashSet<>();
        for (Rect rect : rects) {
            rect.left = mergeNearPoint(pointSet, rect.left);
            rect.top = mergeNearPoint(pointSet, rect.top);
            rect.right = mergeNearPoint(pointSet, rect.right);
            rect.bottom = mergeNearPoint(pointSet, rect.bottom);
        }
    }

    /**
     * Equal values (offset 0) and values 3 or more px apart are kept. When two recorded values
     * both qualify, the first one in HashSet iteration order wins.
     */
    private int mergeNearPoint(HashSet<Integer> pointSet, int value) {
        for (int x : pointSet) {
            int off = Math.abs(x - value);
            if (off > 0 && off < 3) {
                return x;
            }
        }
        pointSet.add(value);
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("CollageLayout", "onMeasurev");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthDiff = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int heightDiff = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        borderRects = new Rect[mPieceDatas.size()];
        for (int i = 0; i < mPieceDatas.size(); i++) {
            RectF rectf = CollageUtil.getOutsideRect(mPieceDatas.get(i).getShapePointsSource());
            int left = Math.round(rectf.left * widthDiff);
            int top = Math.round(rectf.top * heightDiff);
            int right = Math.round(rectf.right * widthDiff);
            int bottom = Math.round(rectf.bottom * heightDiff);
            borderRects[i] = new Rect(left, top, right, bottom);
        }
        mergeNearPoint(borderRects);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            Rect rect = borderRects[i];
            view.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(rect.width() * sizeScale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height() * sizeScale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("CollageLayout", "onLayoutonLayout");
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int widthDiff = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int heightDiff = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int borderW = Math.round(widthDiff * sizeScale);
        int borderH = Math.round(heightDiff * sizeScale);
        int x1 = Math.round(paddingLeft + (widthDiff - borderW) / 2f);
        int y1 = Math.round(paddingTop + (heightDiff - borderH) / 2f);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Rect rect = borderRects[i];
            View view = getChildAt(i);
            int ll = Math.round(x1 + rect.left * sizeScale);
            int tt = Math.round(y1 + rect.top * sizeScale);
            int rr = Math.round(x1 + rect.right * sizeScale);
            int bb = Math.round(y1 + rect.bottom * sizeScale);
            view.layout(ll, tt, rr, bb);

            //刷新pieceData
            mPieceDatas.get(i).buildShape(borderW, borderH);
            // The piece data gets the scaled full size to rebuild its shape, and the child's final
            // bounds.
            mPieceDatas.get(i).getRect(ll, tt, rr, bb);
        }
        if (layoutChangeController != null) {
            // The two-argument setSize keeps the move-line area width given when the data set was
            // applied.
            layoutChangeController.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    //保存图片逻辑
    public void savePhoto(StickerView stickerView, String path) {
        float aspectRatio = 1f * getWidth() / getHeight();
        Log.e("savePhoto", "==" + aspectRatio);
        int baseSize = 1080;
        Bitmap saveBitmap;
        int saveBitmapW;
        int saveBitmapH;
        saveBitmapH = baseSize;
        saveBitmapW = (int) (baseSize * aspectRatio);
        if (getWidth() > getHeight()) {
            saveBitmapW = baseSize;
            saveBitmapH = (int) (baseSize / aspectRatio);
        }
        saveBitmap = Bitmap.createBitmap(saveBitmapW, saveBitmapH, Bitmap.Config.RGB_565);
        Canvas saveBitmapCanvas = new Canvas(saveBitmap);

        //drawBackground
        int BackgroundColor = ((ColorDrawable) getBackground()).getColor();
        saveBitmapCanvas.drawColor(BackgroundColor);

        //drawPieces
        int widthAccess = Math.round(saveBitmapW * sizeScale);
        int heightAccess = Math.round(saveBitmapH * sizeScale);
        int startX = Math.round((saveBitmapW - widthAccess) / 2f);
        int startY = Math.round((saveBitmapH - heightAccess) / 2f);
        for (int i = 0; i < mPieceDatas.size(); i++) {
            PieceData p = mPieceDatas.get(i);
            // Rectangles come straight from the shape points, so the snapping from mergeNearPoint
            // does not apply here.
            RectF borderRect = CollageUtil.getOutsideRect(p.getShapePointsSource());
            int l = Math.round(startX + borderRect.left * widthAccess);
            int t = Math.round(startY + borderRect.top * heightAccess);
            int r = Math.round(startX + borderRect.right * widthAccess);
            int b = Math.round(startY + borderRect.bottom * heightAccess);
            RectF dst = new RectF(l, t, r, b);
            PieceView pieceView = mPieceView.get(i);
            Bitmap pieceViewBitmap = getPieceViewContent(pieceView, dst, saveBitmapW, saveBitmapH);
            saveBitmapCanvas.drawBitmap(pieceViewBitmap, null, dst, new Paint());
        }

        //drawStickView
        Bitmap stickerBitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas stickerCanvas = new Canvas(stickerBitmap);
        stickerView.draw(stickerCanvas);
        saveBitmapCanvas.drawBitmap(stickerBitmap, null, new Rect(0, 0, saveBitmapW, saveBitmapH), new Paint());
        Log.e("savePhoto", "==" + saveBitmapW + "===" + saveBitmapH + "==" + stickerView.getMeasuredWidth() + "===" + stickerView.getMeasuredHeight());
        FileUtil.saveBitmap(saveBitmap, path);

    }

    //绘制相框和图层的混合模式
    private Bitmap getPieceViewContent(PieceView pieceView, RectF border, int contentW, int contentH) {
        float outputScale = contentW * 1f / getWidth();

        int w = Math.round(border.width());
        int h = Math.round(border.height());
        RectF dst = new RectF();
        dst.set(0, 0, w, h);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColor(0xFF0000FF);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas dstCanvas = new Canvas(bitmap);
        dstCanvas.drawColor(Color.WHITE);
        //绘制layer2
        PieceData pieceData = pieceView.getPieceData();
        PieceData temp = pieceData.getCopy();
        temp.setCorner(temp.getCorner() * outputScale);//圆角参数
        temp.buildShape(contentW, contentH);
        int centerX = pieceView.getWidth() / 2;
        int centerY = pieceView.getHeight() / 2;
        temp.setScaleCenter(centerX, centerY);
        temp.scaleRectShape((int) (mScale * outputScale));
        boolean edit = temp != null && temp.isHasShape() ? true : false;
        if (edit) {
            // The first layer receives the shape mask. The second layer's paint uses SRC_IN, so
            // when it is restored the photo keeps only the pixels where the mask has alpha.
            dstCanvas.saveLayer(dst, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            temp.drawShape(dstCanvas);
            dstCanvas.saveLayer(dst, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        // Without a shape the photo is drawn unmasked over the white fill.
        drawPieceBitmap(dstCanvas, pieceView);
        //图层合成
        if (edit) {
            // Restores in reverse order: the inner restore masks the photo with the shape, and the
            // outer one puts the result onto the white fill, which shows through at rounded
            // corners.
            dstCanvas.restore();
            dstCanvas.restore();
        }
        return bitmap;
    }

    private void showPointArr(String name, PointF[] arr) {
        Log.e("dev", "tag: " + name);
        for (PointF pp : arr) {
            Log.e("dev", "value: " + pp.x + " " + pp.y);
        }
    }

    /**
     * Copies the piece's display matrix and converts it to output pixels, so the photo keeps the
     * same pan, zoom and flip as on screen. A piece without a bitmap leaves the white fill.
     */
    private void drawPieceBitmap(Canvas dstCanvas, PieceView pieceView) {
        //绘制图片
        // View width over output piece width. Example: a 300 px view drawn into a 600 px piece
        // gives 0.5, so the matrix translation and scale are doubled.
        float viewScale = pieceView.getWidth() * 1f / dstCanvas.getWidth();
        Matrix m = pieceView.getmScaleMatrix();
        float[] values = new float[9];
        m.getValues(values);
        selfAdjust(0, 0, viewScale, values);
        Bitmap bitmap=pieceView.getImageBitmap();
        if (bitmap == null) {
            return;
        }
        float bitmapScale = 1f * pieceView.getImageBitmap().getWidth() / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        matrix.postScale(bitmapScale, bitmapScale, values[2], values[5]);
        Paint paint = new Paint();
        // Filtering is off for this draw, so the bitmap is drawn without bilinear smoothing.
        paint.setFilterBitmap(false);
        dstCanvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Subtracts (vX, vY) from the translation and divides translation, scale and skew by scale.
     * The perspective row is left as is. Example: a translation of 30 with scale 0.5 becomes 60.
     */
    private void selfAdjust(int vX, int vY, float scale, float[] values) {
        //矩阵外还有个平移
        values[2] = (values[2] - vX) / scale;
        values[5] = (values[5] - vY) / scale;
        values[0] = values[0] / scale;
        values[4] = values[4] / scale;
        values[1] = values[1] / scale;
        values[3] = values[3] / scale;
    }

    /**
     * Needs both a controller and a current piece. The drag shows the piece's bitmap at its
     * measured size from the recorded down point, and a shadow cover marks the source piece.
     */
    private void startDrag() {
        if (mDragController == null || currHandleView == null) {
            return;
        }
        currHandleView.showShadowCover();
        Bitmap bitmap = currHandleView.getImageBitmap();
        mDragController.beginDrag(bitmap, mTouchX, mTouchY, currHandleView.getMeasuredWidth(), currHandleView.getMeasuredHeight());
        currHandleView.correctPhotoPosition();
    }

    /**
     * Returns the first piece in list order whose isOnTarget accepts the point, or null when the
     * point is on none.
     */
    private PieceView getHandleView(MotionEvent event) {
        for (PieceView view : mPieceView) {
            if (view.isOnTarget(event.getX(), event.getY())) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (collageViewMotionListener != null) {
                collageViewMotionListener.onViewTouch();
            }
            Log.e("onTouchEvent", "onTouchEvent==" + event.getX() + "===" + event.getY());
        }
        if (mDragController.onTouchEvent(event)) {return true;}
        if (layoutChangeController.onTouch(event)) {return true;}
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            currHandleView = getHandleView(event);
            mDragController.setDropingTarget(currHandleView);
        }
        if (currHandleView != null) { currHandleView.onTouchEvent(event);}
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mDragController.endDrag();
        }
        return true;
    }

    //根据caches图片生成数据
    private void initPieces(Context context) {
        if (collageImageList.size() == 1) {
            CollageImage collageImage = collageImageList.get(0);
            collageImageList.clear();
            for (PieceData p : mPieceDatas) {
                collageImageList.add(collageImage.getCopy());
            }
        }
        if (collageImageList.size() != 0) {
            for (int i = 0, j = mPieceDatas.size(); i < j; i++) {
                PieceView pieceView = new PieceView(context);
                CollageImage collageImage = collageImageList.get(i % (collageImageList.size()));
                Bitmap bitmap = collageImage.getImageBMP();
                pieceView.setImageBitmap(bitmap);
                String imagePath = collageImage.getImagePath();
                mPieceDatas.get(i).setSrcPhotoPath(imagePath);
                pieceView.setPieceData(mPieceDatas.get(i));
                pieceView.setOnPhotoSwapListener(onPhotoSwapListener);
                Log.e("CollageLayout", "pieceView");
                addView(pieceView);
                mPieceView.add(pieceView);
            }
        }
        //dragController加入
        for (PieceView pieceView : mPieceView) {
            mDragController.addTarget(pieceView);
        }

    }

    /**
     * Lets a piece view start its own drag. currHandleView is set first because startDrag reads
     * it.
     */
    private OnPhotoSwapListener onPhotoSwapListener = new OnPhotoSwapListener() {
        @Override
        public void onSwap(PieceView currHandleView) {
            CollageLayout.this.currHandleView = currHandleView;
            startDrag();
        }
    };


    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    /**
     * mScale is updated only after the shapes are inset, so calling again with the same value does
     * nothing.
     */
    public void setScale(int scale) {
        if (mScale != scale) {
            setPieceScale(scale);
            invalidateAllChildren();
            mScale = scale;
        }
    }

    /**
     * Values outside 0 to 1 are ignored. A change re-runs measure and layout, so every child is
     * resized and re-centred.
     */
    public void setSize(float scale) {
        if (scale > 1 || scale < 0) {return;}
        if (sizeScale != scale) {
            sizeScale = scale;
            requestLayout();
        }
    }

    private void invalidateAllChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).invalidate();
        }
    }

    /**
     * Stores the same corner on every shape. savePhoto later scales it to the output size.
     */
    public void setCorner(float cornerParam) {
        for (PieceData pieceData : mPieceDatas) {
            pieceData.setCorner(cornerParam);
            invalidateAllChildren();
        }
    }

    private void setPieceScale(int border) {
        for (PieceData p : mPieceDatas) {
            p.scaleRectShape(border);
        }
    }

    /**
     * Takes the smallest bounding-box width and height among all shapes, relative to this piece.
     * Example: x 0.9, smallest width 0.25 and this width 0.5 give scaleX 0.5 and a horizontal
     * scale of 0.95.
     */
    private void setPieceScale2(float x, PieceData currPieceData) {
        float maxW = Float.MAX_VALUE;
        float maxH = Float.MAX_VALUE;
        for (int i = 0; i < mPieceDatas.size(); i++) {
            RectF rectBefore = CollageUtil.getOutsideRect(mPieceDatas.get(i).getShapePointsSource());
            if (rectBefore.width() < maxW) {
                maxW = rectBefore.width();
            }
            if (rectBefore.height() < maxH) {
                maxH = rectBefore.height();
            }
        }
        RectF rect = CollageUtil.getOutsideRect(currPieceData.getShapePointsSource());
        float scaleX = maxW / rect.width();
        float scaleY = maxH / rect.height();
        currPieceData.setScale(1 - (1 - x) * scaleX, 1 - (1 - x) * scaleY);//缩放比例
    }

    /**
     * Returns the first piece in list order whose isSelected is true, or null when none is.
     */
    private PieceView getSelectedView() {
        for (PieceView pieceView : mPieceView) {
            if (pieceView.isSelected()) {
                return pieceView;
            }
        }
        return null;
    }

    private PieceView getFirstView() {
        for (PieceView pieceView : mPieceView) {
            if (pieceView.getTop() + pieceView.getLeft() == 0) {
                return pieceView;
            }
        }
        return null;
    }
}
