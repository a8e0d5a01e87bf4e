package com.cyteto.collage2.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cyteto.collage2.DragController;

/**
 * The collage (a CollageLayout) with the drag layer over it. The collage's colour shows as the
 * border between pieces.
 */
public class CollageCombineView extends FrameLayout {
    private CollageLayout mCollageLayout;
    private DragLayer mDragLayer;

    public CollageCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCollageLayout = new CollageLayout(context);
        mCollageLayout.setBackground(new ColorDrawable(Color.WHITE));
        mDragLayer = new DragLayer(context);
        mCollageLayout.setDragController(new DragController(mDragLayer));
        addView(mCollageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mDragLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public CollageLayout getViewController() {
        return mCollageLayout;
    }

    /**
     * Resizes the collage and its drag layer, centred in this view.
     */
    public void changeSize(int width, int height) {
        mCollageLayout.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        mDragLayer.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }
}
