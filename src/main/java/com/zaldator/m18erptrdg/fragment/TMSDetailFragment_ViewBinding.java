/*
 * Binds the five views of TMSDetailFragment's layout to the fragment's fields by id and clears
 * them again in unbind.
 */
package com.zaldator.m18erptrdg.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.m18erptrdg.R;
import butterknife.internal.Utils;

public class TMSDetailFragment_ViewBinding implements Unbinder {
  public TMSDetailFragment target;

  /**
   * Every lookup is required: if a view is missing from source or has a different type, the
   * library throws. The layout must therefore contain all five ids.
   */
  @UiThread
  public TMSDetailFragment_ViewBinding(TMSDetailFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rvEditTable = Utils.findRequiredViewAsType(source, R.id.rv_edit_table, "field 'rvEditTable'", RecyclerView.class);
  }

  /**
   * Clears target first, so a second call throws. The view fields are then set to null, and the
   * fragment no longer holds its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    TMSDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.tvCancel = null;
    target.rvEditTable = null;
  }
}
