/*
 * For each event it shows the description (or the code when that is empty), the start and end
 * joined by " - ", a type label, and a colour bar. The type label starts as the event's
 * getHcmEventTypeCode value, or empty when that is null.
 */
package com.zaldator.m18schedule.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.model.ScheduleEvent;
import com.zaldator.m18schedule.model.ScheduleEventType;

import java.util.List;

/** A day's events: colour, description or code, its times in its own zone, and its type. */
public class ScheduleDetailAdapter extends BaseAdapter<ScheduleEvent, BaseViewHolder> {
  private final List<ScheduleEventType> eventTypes;

  public ScheduleDetailAdapter(List<ScheduleEvent> data, List<ScheduleEventType> eventTypes) {
    super(R.layout.m18schedule_item_schedule_event, data);
    this.eventTypes = eventTypes;
  }

  @Override
  protected void convert(BaseViewHolder helper, ScheduleEvent item) {
    helper.setText(R.id.tv_desc, TextUtils.isEmpty(item.getDesc()) ? item.getCode() : item.getDesc());
    helper.setText(R.id.tv_time, item.getStartDate() + " - " + item.getEndDate());
    String type = item.getHcmEventTypeCode() == null ? "" : item.getHcmEventTypeCode();
    // Matching uses getTypeCode, not the code shown by default. Types with a null or empty code
    // are skipped, and the loop never stops early, so among duplicate codes the last match wins.
    for (ScheduleEventType eventType : eventTypes) {
      if (eventType.getCode() != null && !eventType.getCode().isEmpty() && eventType.getCode().equals(item.getTypeCode())) {
        type = eventType.getDescription();
      }
    }
    helper.setText(R.id.tv_type, type);
    helper.setBackgroundColor(R.id.v_color, TextUtils.isEmpty(item.getColor()) ? Color.TRANSPARENT : Color.parseColor(item.getColor()));
  }
}
