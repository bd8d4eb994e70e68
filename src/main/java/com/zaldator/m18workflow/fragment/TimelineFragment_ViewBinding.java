/*
 * Binds TimelineFragment's swipe layout and log list from the inflated view and clears them in
 * unbind. It fails on a missing or mistyped view, and on a second unbind.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.zaldator.m18workflow.R;

public class TimelineFragment_ViewBinding implements Unbinder {

    public TimelineFragment target;

    @UiThread
    public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
        this.target = target;

        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.rvLog = Utils.findRequiredViewAsType(source, R.id.rv_log, "field 'rvLog'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TimelineFragment target = this.target;
        // target is nulled by the first unbind, so a repeat call throws before touching any field.
        if (target == null) throw new IllegalStateException("");
        this.target = null;

        target.srlRefresh = null;
        target.rvLog = null;
    }

}
