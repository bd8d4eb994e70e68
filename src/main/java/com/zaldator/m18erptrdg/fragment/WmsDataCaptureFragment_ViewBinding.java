/*
 * Fills the view fields of a WmsDataCaptureFragment from a root view when constructed, and sets
 * them back to null in unbind. The fields cover a header with back, title, upload and delete
 * controls and three LookupFields. They also cover the scan/manual and device radio groups,
 * select-all and unselect-all controls, the rv_wms_group list, upload and delete action bars, and
 * a barcode SearchView. Each lookup requires its id to exist and its view to have the declared
 * type. The binder works once per target: after unbind it refuses a second call.
 */
package com.zaldator.m18erptrdg.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.m18base.custom.field.lookupField.LookupField;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18base.custom.view.SearchView;
import butterknife.internal.Utils;

public class WmsDataCaptureFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which marks the binder as used.
   */
  public WmsDataCaptureFragment target;

  /**
   * Every field must be present in source. A missing id or a view of another type makes the
   * matching lookup throw, naming the quoted field.
   */
  @UiThread
  public WmsDataCaptureFragment_ViewBinding(WmsDataCaptureFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ivUpload and ivDelete are bound as AppCompatTextView, so the views behind iv_upload and
    // iv_delete in the layout must be text views.
    target.ivUpload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'ivUpload'", AppCompatTextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", AppCompatTextView.class);
    target.addOrder = Utils.findRequiredViewAsType(source, R.id.add_order, "field 'addOrder'", AppCompatTextView.class);
    // The three lookup fields are bound as the LookupField custom view type.
    target.sfvBe = Utils.findRequiredViewAsType(source, R.id.sfv_be, "field 'sfvBe'", LookupField.class);
    target.lfLocation = Utils.findRequiredViewAsType(source, R.id.lf_location, "field 'lfLocation'", LookupField.class);
    target.lfTarget = Utils.findRequiredViewAsType(source, R.id.lf_target, "field 'lfTarget'", LookupField.class);
    // The two method buttons are bound separately from the radio_input_method and
    // radio_input_methods groups, which are two distinct RadioGroup ids.
    target.btnMethodScan = Utils.findRequiredViewAsType(source, R.id.btn_method_scan, "field 'btnMethodScan'", RadioButton.class);
    target.btnMethodManual = Utils.findRequiredViewAsType(source, R.id.btn_method_manual, "field 'btnMethodManual'", RadioButton.class);
    target.radioInputMethod = Utils.findRequiredViewAsType(source, R.id.radio_input_method, "field 'radioInputMethod'", RadioGroup.class);
    target.radioInputMethods = Utils.findRequiredViewAsType(source, R.id.radio_input_methods, "field 'radioInputMethods'", RadioGroup.class);
    // Select-all and unselect-all are bound along with their ConstraintLayout container,
    // group_select.
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", AppCompatTextView.class);
    target.tvUnselectAll = Utils.findRequiredViewAsType(source, R.id.tv_unselect_all, "field 'tvUnselectAll'", AppCompatTextView.class);
    target.groupSelect = Utils.findRequiredViewAsType(source, R.id.group_select, "field 'groupSelect'", ConstraintLayout.class);
    target.rvWmsGroup = Utils.findRequiredViewAsType(source, R.id.rv_wms_group, "field 'rvWmsGroup'", RecyclerView.class);
    // The upload action bar is bound as its two text controls plus their operate_upload container.
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", AppCompatTextView.class);
    target.tvCancelUpload = Utils.findRequiredViewAsType(source, R.id.tv_cancel_upload, "field 'tvCancelUpload'", AppCompatTextView.class);
    target.operateUpload = Utils.findRequiredViewAsType(source, R.id.operate_upload, "field 'operateUpload'", ConstraintLayout.class);
    // The delete action bar has three text controls plus their operate_delete container.
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", AppCompatTextView.class);
    target.tvDeleteUploaded = Utils.findRequiredViewAsType(source, R.id.tv_delete_uploaded, "field 'tvDeleteUploaded'", AppCompatTextView.class);
    target.tvCancelDelete = Utils.findRequiredViewAsType(source, R.id.tv_cancel_delete, "field 'tvCancelDelete'", AppCompatTextView.class);
    target.operateDelete = Utils.findRequiredViewAsType(source, R.id.operate_delete, "field 'operateDelete'", ConstraintLayout.class);
    target.addOrderIc = Utils.findRequiredViewAsType(source, R.id.add_order_ic, "field 'addOrderIc'", ImageView.class);
    // The barcode input is bound as the SearchView custom type, not as a platform widget.
    target.svBarCode = Utils.findRequiredViewAsType(source, R.id.sv_bar_code, "field 'svBarCode'", SearchView.class);
    // The device group is bound together with its phone and pda buttons.
    target.device = Utils.findRequiredViewAsType(source, R.id.device, "field 'device'", RadioGroup.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", RadioButton.class);
    target.pda = Utils.findRequiredViewAsType(source, R.id.pda, "field 'pda'", RadioButton.class);
  }

  /**
   * Sets every field bound in the constructor back to null, so a change to the field list must be
   * made in both places.
   */
  @Override
  @CallSuper
  public void unbind() {
    WmsDataCaptureFragment target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call already cleared
    // the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment holds no references to the old views.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivUpload = null;
    target.ivDelete = null;
    target.addOrder = null;
    target.sfvBe = null;
    target.lfLocation = null;
    target.lfTarget = null;
    target.btnMethodScan = null;
    target.btnMethodManual = null;
    target.radioInputMethod = null;
    target.radioInputMethods = null;
    target.tvSelectAll = null;
    target.tvUnselectAll = null;
    target.groupSelect = null;
    target.rvWmsGroup = null;
    target.tvUpload = null;
    target.tvCancelUpload = null;
    target.operateUpload = null;
    target.tvDelete = null;
    target.tvDeleteUploaded = null;
    target.tvCancelDelete = null;
    target.operateDelete = null;
    target.addOrderIc = null;
    target.svBarCode = null;
    target.device = null;
    target.phone = null;
    target.pda = null;
  }
}
