/*
 * Binds SelectDeviceActivity's RecyclerView field in the ButterKnife pattern and keeps the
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

public class SelectDeviceActivity_ViewBinding implements Unbinder {
  private SelectDeviceActivity target;

  @UiThread
  public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a RecyclerView, so the layout must
    // contain rv_select_device_list.
    target.rvSelectDevice = Utils.findRequiredViewAsType(source, R.id.rv_select_device_list, "field 'rvSelectDevice'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceActivity target = this.target;
    // A second unbind finds target already null and fails instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelectDevice = null;
  }
}
