/*
 * Binds SelectSeriesActivity's RecyclerView field in the ButterKnife pattern and keeps the
 * activity as target so unbind can clear the field later. The one-argument constructor searches
 * the activity window's decor view.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradanor.igetgo.R;

public class SelectSeriesActivity_ViewBinding implements Unbinder {
  private SelectSeriesActivity target;

  @UiThread
  public SelectSeriesActivity_ViewBinding(SelectSeriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectSeriesActivity_ViewBinding(SelectSeriesActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a RecyclerView, so the layout must
    // contain rv_select_series_list.
    target.rvSelectSeries = Utils.findRequiredViewAsType(source, R.id.rv_select_series_list, "field 'rvSelectSeries'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSeriesActivity target = this.target;
    // A second unbind finds target already null and fails instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelectSeries = null;
  }
}
