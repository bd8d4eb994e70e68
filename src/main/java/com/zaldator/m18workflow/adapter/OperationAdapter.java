/*
 * Lists AllowedAction entries in the shared action row layout, setting only the label to the
 * activity name. It sets no listener of its own.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.AllowedAction;

import java.util.List;

/** The activities the user may act on, by name. */
public class OperationAdapter extends BaseQuickAdapter<AllowedAction, BaseViewHolder> {
  public OperationAdapter(@Nullable List<AllowedAction> data) {
    super(R.layout.m18workflow_adapter_action, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, AllowedAction item) {
    helper.setText(R.id.tv_label, item.getActivityName());
  }
}
