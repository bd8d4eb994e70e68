/*
 * Links WorkflowFragment's four bound view fields to views looked up by id in the given root view,
 * and unbind sets them back to null.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import butterknife.internal.Utils;
import com.zaldator.m18workflow.R;

public class WorkflowFragment_ViewBinding implements Unbinder {
  public WorkflowFragment target;

  @UiThread
  public WorkflowFragment_ViewBinding(WorkflowFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field text names the field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source,
    R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source,
    R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tabMenu = Utils.findRequiredViewAsType(source,
    R.id.tl_menu, "field 'tabMenu'", TabLayout.class);
    target.vpFragment = Utils.findRequiredViewAsType(source,
    R.id.vp_fragment, "field 'vpFragment'", ViewPager.class);
  }

  @Override
  public void unbind() {
    WorkflowFragment target = this.target;
    // Unbinding is allowed once only, because target is nulled below and any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tabMenu = null;
    target.vpFragment = null;
  }
}
