/*
 * Binds WatchFaceActivity's rvWatchFace field to the RecyclerView with id rv_watch_face, looked up
 * in the activity's decor view or in a given view, and clears that field on unbind.
 */
package com.dradanor.igetgo.function.watchface;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradanor.igetgo.R;

public class WatchFaceActivity_ViewBinding implements Unbinder {
  private WatchFaceActivity target;

  public WatchFaceActivity_ViewBinding(WatchFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WatchFaceActivity_ViewBinding(WatchFaceActivity target, View source) {
    this.target = target;

    target.rvWatchFace = Utils.findRequiredViewAsType(source, R.id.rv_watch_face, "field 'rvWatchFace'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WatchFaceActivity target = this.target;
    // target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWatchFace = null;
  }
}
