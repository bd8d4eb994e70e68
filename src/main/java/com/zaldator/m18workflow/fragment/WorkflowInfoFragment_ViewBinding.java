/*
 * Links WorkflowInfoFragment's rvLog field to the rv_log view found in the given root view, and
 * unbind clears it again.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.zaldator.m18workflow.R;

public class WorkflowInfoFragment_ViewBinding implements Unbinder {
  public WorkflowInfoFragment target;

  @UiThread
  public WorkflowInfoFragment_ViewBinding(WorkflowInfoFragment target, View source) {
    this.target = target;

    target.rvLog = Utils.findRequiredViewAsType(source,
    R.id.rv_log, "field 'rvLog'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkflowInfoFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLog = null;
  }
}
