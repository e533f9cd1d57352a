/*
 * Looks up every view the feedback screen uses from a root view and stores each one in the
 * activity's fields. It also wires the submit card and the add-picture image to the activity's
 * single click handler through debouncing listeners. The constructor does all the binding at once,
 * and unbind reverses it by nulling every field and detaching both listeners. A binding can be
 * unbound only once.
 */
package com.dradanor.igetgo.function.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.view.ThemeEditText;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private FeedbackActivity target;

  /**
   * Kept here so unbind can still remove the listener after target.cdSubmit has been nulled.
   */
  private View cdSubmitView;

  private View ivAddpicView;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches from the window's decor view, so each id must exist somewhere in the activity's
    // current content.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, when the id is missing or has
    // the wrong type, so the layout and this list must change together.
    target.tvToolbarConnectTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_connect_title, "field 'tvToolbarConnectTitle'", TextView.class);
    target.tvToolbarConnectReload = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_connect_reload, "field 'tvToolbarConnectReload'", TextView.class);
    target.imgToolbarConnectHelp = Utils.findRequiredViewAsType(source, R.id.img_toolbar_connect_help, "field 'imgToolbarConnectHelp'", ImageView.class);
    target.imgToolbarConnectScan = Utils.findRequiredViewAsType(source, R.id.img_toolbar_connect_scan, "field 'imgToolbarConnectScan'", ImageView.class);
    target.toolbarConnect = Utils.findRequiredViewAsType(source, R.id.toolbar_connect, "field 'toolbarConnect'", Toolbar.class);
    target.rvIamges = Utils.findRequiredViewAsType(source, R.id.rv_iamges, "field 'rvIamges'", RecyclerView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    // Found untyped first because the same view is both stored as a field and used as a click
    // source.
    View view = Utils.findRequiredView(source, R.id.cd_submit, "field 'cdSubmit' and method 'onViewClicked'");
    target.cdSubmit = Utils.castView(view, R.id.cd_submit, "field 'cdSubmit'", CardView.class);
    cdSubmitView = view;
    // Both listeners forward to the same onViewClicked, which has to tell submit from add-picture
    // by the clicked view's id; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addpic, "field 'ivAddpic' and method 'onViewClicked'");
    target.ivAddpic = Utils.castView(view, R.id.iv_addpic, "field 'ivAddpic'", ImageView.class);
    ivAddpicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.etBrand = Utils.findRequiredViewAsType(source, R.id.et_brand, "field 'etBrand'", ThemeEditText.class);
    target.llBrand = Utils.findRequiredViewAsType(source, R.id.ll_brand, "field 'llBrand'", LinearLayout.class);
    target.etModel = Utils.findRequiredViewAsType(source, R.id.et_model, "field 'etModel'", ThemeEditText.class);
    target.llModel = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'llModel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second call fails here instead of dereferencing already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarConnectTitle = null;
    target.tvToolbarConnectReload = null;
    target.imgToolbarConnectHelp = null;
    target.imgToolbarConnectScan = null;
    target.toolbarConnect = null;
    target.rvIamges = null;
    target.etMessage = null;
    target.cdSubmit = null;
    target.ivAddpic = null;
    target.tvBrand = null;
    target.etBrand = null;
    target.llBrand = null;
    target.etModel = null;
    target.llModel = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    cdSubmitView.setOnClickListener(null);
    cdSubmitView = null;
    ivAddpicView.setOnClickListener(null);
    ivAddpicView = null;
  }
}
