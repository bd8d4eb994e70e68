/*
 * Lists dashboards by their desc text, using the one-line action row layout.
 */
package com.zaldator.m18common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DashboardItem;

/** Dashboard rows: the dashboard's name. */
public class DashboardAdapter extends BaseQuickAdapter<DashboardItem, BaseViewHolder> {

  public DashboardAdapter() {
    // This is the action row layout, shared with ActionAdapter.
    super(R.layout.m18common_item_action);
  }

  @Override
  protected void convert(BaseViewHolder helper, DashboardItem item) {
    helper.setText(R.id.tv_action, item.getDesc());
  }
}
