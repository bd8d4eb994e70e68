/*
 * Binds each Menu into a grid cell of name and count, with no state of its own.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.Menu;

import java.util.List;

/** The record's menu grid: each entry with its count when it has one. */
public class ModuleAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
  public ModuleAdapter(@Nullable List<Menu> data) {
    super(R.layout.m18workflow_adapter_menu, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, Menu item) {
    // A count of 0 or less shows as an empty string rather than "0". Setting it on every bind also
    // clears a count left on a recycled cell.
    helper.setText(R.id.tv_name, item.getName())
        .setText(R.id.tv_count, item.getCount() > 0 ? String.valueOf(item.getCount()) : "");
  }
}
