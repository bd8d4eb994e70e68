/*
 * Binds plain strings to the action row layout, putting each string into the row's single text
 * view.
 */
package com.zaldator.m18common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18common.R;

/** The action menu's rows: one label each. */
public class ActionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  public ActionAdapter() {
    // The same row layout is reused by the dashboard and widget lists.
    super(R.layout.m18common_item_action);
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
    helper.setText(R.id.tv_action, item);
  }
}
