/*
 * Connects LeaveDateDetailFragment's seven view fields to the views of its inflated layout and
 * later releases them. The constructor resolves each id under the given root and throws when one
 * is missing or has the wrong type. unbind nulls the same fields once and fails on a second call.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.zaldator.m18leaveessp.R;

public class LeaveDateDetailFragment_ViewBinding implements Unbinder {

  /**
   * Non-null only while bound. unbind clears it first, so a repeated call is caught.
   */
  public LeaveDateDetailFragment target;

  @UiThread
  public LeaveDateDetailFragment_ViewBinding(LeaveDateDetailFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the lookup fails.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.vpLeaveInfo = Utils.findRequiredViewAsType(source, R.id.vp_leave_info, "field 'vpLeaveInfo'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    final LeaveDateDetailFragment target = this.target;
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    // After this, the fragment no longer holds these views, and code that reads them gets null.
    target.ivLeft = null;
    target.tvOrderType = null;
    target.ivRight = null;
    target.vpLeaveInfo = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivSave = null;
  }
}
