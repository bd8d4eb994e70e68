/*
 * Binds each ActionDetailItem's value into the label of the same row layout the action sheet uses.
 * Only the text is set, so that layout's icon view stays as the layout defines it.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.ActionDetailItem;

import java.util.List;

/** The nodes an action can go to, by name. */
public class AllowedActionDetailAdapter extends BaseQuickAdapter<ActionDetailItem, BaseViewHolder> {
  public AllowedActionDetailAdapter(@Nullable List<ActionDetailItem> data) {
    super(R.layout.m18workflow_adapter_action, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ActionDetailItem item) {
    helper.setText(R.id.tv_label, item.getValue());
  }
}
