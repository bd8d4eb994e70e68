/*
 * Connects LeaveCancelFragment's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each id under the given root and assigns it to the
 * matching public field of the target. unbind clears the same fields and can run only once per
 * binding.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import butterknife.internal.Utils;
import com.zaldator.m18leaveessp.R;

public class LeaveCancelFragment_ViewBinding implements Unbinder {

  /**
   * Held only between construction and unbind; null marks the binding as already released.
   */
  public LeaveCancelFragment target;

  @UiThread
  public LeaveCancelFragment_ViewBinding(LeaveCancelFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different type, and the quoted field name goes into that message.
    target.tvDateFrom = Utils.findRequiredViewAsType(source, R.id.tv_date_from, "field 'tvDateFrom'", TextView.class);
    target.tvDateTo = Utils.findRequiredViewAsType(source, R.id.tv_date_to, "field 'tvDateTo'", TextView.class);
    target.ctvLeaveType = Utils.findRequiredViewAsType(source, R.id.ctv_leave_type, "field 'ctvLeaveType'", CharTextFieldHorizontal.class);
    target.ctvTtlDays = Utils.findRequiredViewAsType(source, R.id.ctv_ttl_days, "field 'ctvTtlDays'", CharTextFieldHorizontal.class);
    target.ctvApplicationCode = Utils.findRequiredViewAsType(source, R.id.ctv_application_code, "field 'ctvApplicationCode'", CharTextFieldHorizontal.class);
    target.rvCancelFooter = Utils.findRequiredViewAsType(source, R.id.rv_cancel_footer, "field 'rvCancelFooter'", RecyclerView.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    target.tvSelectAllNot = Utils.findRequiredViewAsType(source, R.id.tv_select_all_not, "field 'tvSelectAllNot'", TextView.class);
    target.btnCancelLeave = Utils.findRequiredViewAsType(source, R.id.btn_cancel_leave, "field 'btnCancelLeave'", Button.class);

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    final LeaveCancelFragment target = this.target;
    // A second unbind fails here instead of quietly nulling fields on a fragment that may have
    // bound new views since.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    // Cleared before the fields so that the binding no longer refers to the fragment.
    this.target = null;

    // Nulling these fields stops the fragment from keeping its old views alive. Code that reads
    // them after unbind gets null.
    target.tvDateFrom = null;
    target.tvDateTo = null;
    target.ctvLeaveType = null;
    target.ctvTtlDays = null;
    target.ctvApplicationCode = null;
    target.rvCancelFooter = null;
    target.tvSelectAll = null;
    target.tvSelectAllNot = null;
    target.btnCancelLeave = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}
