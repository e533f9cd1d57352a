/*
 * Fills ConnectActivity's five view fields from a root view by id. A missing view or one of the
 * wrong type throws, with a message naming the field. Clicks on the scan icon and the reload text
 * are sent to target.onViewClicked. unbind clears the fields and both listeners, and may run only
 * once.
 */
package com.dradanor.igetgo.function.bleconnect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradanor.igetgo.R;

public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  private View view_scan;

  private View view_reload;

  @UiThread
  public ConnectActivity_ViewBinding(ConnectActivity target) {
    // Searches the whole window's decor view, so it must be called after the activity's
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
    this.target = target;

    View view;
    target.rvDevice = Utils.findRequiredViewAsType(source, R.id.rv_ble_connect_list, "field 'rvDevice'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_connect_scan, "field 'imgToolbarScan' and method 'onViewClicked'");
    target.imgToolbarScan = Utils.castView(view, R.id.img_toolbar_connect_scan, "field 'imgToolbarScan'", ImageView.class);
    view_scan = view;
    // The debouncing listener ignores a click that comes before the previous click has been
    // handled, so a double tap scans once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The help icon is bound without a click listener here.
    target.imgToolbarHelp = Utils.findRequiredViewAsType(source, R.id.img_toolbar_connect_help, "field 'imgToolbarHelp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_connect_reload, "field 'tvToolbarReload' and method 'onViewClicked'");
    target.tvToolbarReload = Utils.castView(view, R.id.tv_toolbar_connect_reload, "field 'tvToolbarReload'", TextView.class);
    view_reload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDevice = null;
    target.imgToolbarScan = null;
    target.imgToolbarHelp = null;
    target.tvToolbarReload = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from holding the activity through them after unbind.
    view_scan.setOnClickListener(null);
    view_scan = null;
    view_reload.setOnClickListener(null);
    view_reload = null;
  }
}
