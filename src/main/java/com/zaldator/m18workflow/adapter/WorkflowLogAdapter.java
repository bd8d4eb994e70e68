/*
 * Each log fills four text views of one row; no click handling is set here.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.WorkflowLog;

import java.util.List;

/** The timeline: who did what on which node, with the comment and the time. */
public class WorkflowLogAdapter extends BaseAdapter<WorkflowLog, BaseViewHolder> {
  public WorkflowLogAdapter(@Nullable List<WorkflowLog> data) {
    super(R.layout.m18workflow_adapter_log, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, WorkflowLog item) {
    // The action and activity name share one view, joined by " · ", and a null action prints as
    // "null". A null user leaves the name blank rather than throwing.
    helper.setText(R.id.tv_action, item.getAction() + " · " + item.getActivityName())
        .setText(R.id.tv_user_name, item.getUser() == null ? "" : item.getUser().getDesc())
        .setText(R.id.tv_comment, item.getComment())
        .setText(R.id.tv_time, item.getLogTime());
  }
}
