/*
 * Inflates one shared row layout per action, and convert sets the label text and icon resource
 * from each ActionItem. It keeps no state beyond the list given to the constructor, which may be
 * null.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.ActionItem;

import java.util.List;

/** The action sheet: icon and label of each allowed action. */
public class AllowedActionAdapter extends BaseQuickAdapter<ActionItem, BaseViewHolder> {
  public AllowedActionAdapter(@Nullable List<ActionItem> data) {
    super(R.layout.m18workflow_adapter_action, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ActionItem item) {
    helper.setText(R.id.tv_label, item.getLabel()).setImageResource(R.id.iv_icon, item.getIcon());
  }
}
