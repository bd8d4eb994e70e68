package com.zaldator.m18common.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.zaldator.m18common.R;
import com.zaldator.m18mobile.ViewFinder;

public class AlertFragment_ViewBinding implements Unbinder {
  public AlertFragment target;

  @UiThread
  public AlertFragment_ViewBinding(AlertFragment target, View source) {
    this.target = target;

    target.rvField = ViewFinder.findRequiredView(source, R.id.rv_field, "field 'rvField'", RecyclerView.class);
    target.srlRefresh = ViewFinder.findRequiredView(source, R.id.sl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

}
