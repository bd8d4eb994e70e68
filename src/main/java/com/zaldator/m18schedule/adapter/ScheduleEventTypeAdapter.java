/*
 * Fills one text row per entry with that entry's code and nothing else; the adapter itself
 * attaches no click handling.
 */
package com.zaldator.m18schedule.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.model.ScheduleEventTypeList;

import java.util.List;

/** The event types to filter the calendar by, one label a row. */
public class ScheduleEventTypeAdapter extends BaseAdapter<ScheduleEventTypeList, BaseViewHolder> {
  public ScheduleEventTypeAdapter(List<ScheduleEventTypeList> data) {
    super(R.layout.m18schedule_item_schedule_type, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ScheduleEventTypeList item) {
    helper.setText(R.id.tv_schedule_type, item.getCode());
  }
}
