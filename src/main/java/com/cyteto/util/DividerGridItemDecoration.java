package com.cyteto.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves room above the first row and below the last row of a grid, e.g. for a header and a
 * bottom bar drawn over it.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mTop;
    private final int mBottom;

    public DividerGridItemDecoration(Context context, int top, int bottom) {
        mTop = top;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position < spanCount) {
            outRect.top = mTop;
        }
        if (position >= (count - 1) / spanCount * spanCount) {
            outRect.bottom = mBottom;
        }
    }
}
