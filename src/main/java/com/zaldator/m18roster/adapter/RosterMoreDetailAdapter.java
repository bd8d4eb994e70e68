/*
 * Lists the day records of one roster day, showing each record's own text or, when that is empty
 * or null, its display text, tinted by its colour string when one is given. A tap on a row sends
 * the enclosing day, as a one-element list, with the record's type and date back to the handler
 * for updating, unless the handler's roster permission is read only.
 */
package com.zaldator.m18roster.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.DayRecord;
import com.zaldator.m18mobile.ListItemBean;
import com.zaldator.m18mobile.RosterActionHandler;
import com.zaldator.m18mobile.RosterPermission;
import com.zaldator.m18roster.R;

import java.util.Collections;
import java.util.List;

/** Every record of a busy day, in the "more" dialog; a tap opens it. */
public class RosterMoreDetailAdapter extends BaseAdapter<DayRecord, BaseViewHolder> {
    public final RosterActionHandler listener;
    public final ListItemBean day;

    public RosterMoreDetailAdapter(List<DayRecord> data, RosterActionHandler listener, ListItemBean day) {
        super(R.layout.m18roster_adapter_roster_more_detail, data);
        this.listener = listener;
        this.day = day;
    }

    @Override
    public void convert(BaseViewHolder holder, DayRecord item) {
        holder.setText(R.id.tv_record, TextUtils.isEmpty(item.getText()) ? item.getDisplayText() : item.getText());
        if (!TextUtils.isEmpty(item.getBackgroundColor())) {
            // The colour must be a string Color.parseColor accepts, such as "#FF8800"; any other
            // non-empty string throws IllegalArgumentException while the row binds.
            holder.getView(R.id.tv_record).setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        }
        holder.getView(R.id.tv_record).setOnClickListener(v -> {
            // The permission is read when the row is tapped, not when it is bound, so a change
            // made after binding applies from the next tap.
            if (!listener.getPermission(RosterPermission.class).isReadOnly()) {
                listener.updateDayRecords(Collections.singletonList(day), item.getType(), item.getDate());
            }
        });
    }
}
