package com.cyteto.filter.inf;

import android.view.View;

/**
 * FilterAdapter calls OnItemClick with its capital O, so the name has to stay as is.
 */
public interface MyItemClickListener {
    public void OnItemClick (View view,int position);
    public void onItemLongClick (View view,int position);
}
