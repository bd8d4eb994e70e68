/*
 * Binds fourteen views from a layout onto fields of TelescopeFragment, and clears them again. The
 * constructor finds each view by id under the source view and assigns it with its expected type.
 * unbind nulls the same fields and drops the target. The binding holds the target between the two
 * calls, so unbind must run at most once after construction, and a second call throws.
 */
package com.zaldator.m18telescope.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import butterknife.internal.Utils;
import com.zaldator.m18telescope.R;

public class TelescopeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public TelescopeFragment target;

  @UiThread
  public TelescopeFragment_ViewBinding(TelescopeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails here, and the message
    // carries the quoted field name. The layout ids and the field types must therefore stay in
    // step.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lookupBe = Utils.findRequiredViewAsType(source, R.id.lookup_be, "field 'lookupBe'", LookupFieldHorizontal.class);
    target.lookupModule = Utils.findRequiredViewAsType(source, R.id.lookup_module, "field 'lookupModule'", LookupFieldHorizontal.class);
    target.lookupRecord = Utils.findRequiredViewAsType(source, R.id.lookup_record, "field 'lookupRecord'", LookupFieldHorizontal.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
    target.tipEmpty = Utils.findRequiredViewAsType(source, R.id.tip_empty, "field 'tipEmpty'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tipError = Utils.findRequiredViewAsType(source, R.id.tip_error, "field 'tipError'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.rootEmpty = Utils.findRequiredViewAsType(source, R.id.root_empty, "field 'rootEmpty'", RelativeLayout.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TelescopeFragment target = this.target;
    // A null target means unbind already ran, and throwing instead of returning makes a double
    // unbind show up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding itself no
    // longer keeps the fragment reachable.
    this.target = null;

    // Nulling every bound field lets the views be collected while the fragment instance lives on;
    // any field read after this point sees null.
    target.ivBack = null;
    target.tvTitle = null;
    target.lookupBe = null;
    target.lookupModule = null;
    target.lookupRecord = null;
    target.ivLoading = null;
    target.rvResult = null;
    target.btnSearch = null;
    target.tipEmpty = null;
    target.tvEmpty = null;
    target.tipError = null;
    target.tvError = null;
    target.rootEmpty = null;
    target.llResult = null;
  }
}
