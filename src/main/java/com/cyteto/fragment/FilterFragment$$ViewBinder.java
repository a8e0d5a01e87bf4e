/*
 * Butter Knife binder that looks up the view with id filterListView in the source, casts it to
 * RecyclerView and stores it in FilterFragment.mFilterListView when bind runs, failing if the view
 * is absent. unbind sets the field back to null.
 */
package com.cyteto.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.cyteto.collage.R;

// Generated code from Butter Knife. Do not modify!
public class FilterFragment$$ViewBinder<T extends com.cyteto.fragment.FilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filterListView, "field 'mFilterListView'");
    target.mFilterListView = (RecyclerView) finder.castView(view, R.id.filterListView, "field 'mFilterListView'");
  }

  @Override public void unbind(T target) {
    target.mFilterListView = null;
  }
}
