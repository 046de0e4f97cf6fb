/*
 * Binds a PopMonthAdapter.ViewHolder's tvPopMonth to the required view tv_popMonth on bind, and
 * sets the field back to null on unbind.
 */
package com.dalbenia.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalbenia.app.R;

public class PopMonthAdapter$ViewHolder$$ViewBinder<T extends PopMonthAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_popMonth, "field 'tvPopMonth'");
    // castView converts the found view to the field's TextView type and uses the given field name
    // when reporting a failure.
    target.tvPopMonth = finder.castView(view, R.id.tv_popMonth, "field 'tvPopMonth'");
  }

  @Override public void unbind(T target) {
    target.tvPopMonth = null;
  }
}
