/*
 * Shows each required log point of a shift as a key and value pair in two text views of one row.
 * The adapter starts with its own empty list, so rows appear only after data is set on it later.
 */
package com.zaldator.m18roster.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.RequestLogPair;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.fragment.RosterArrangeDetailFragment;

import java.util.ArrayList;

/** The log points a shift requires, in the day editor. */
public class RosterShiftLogPtAdapter extends BaseAdapter<RequestLogPair, BaseViewHolder> {
    public final RosterArrangeDetailFragment fragment;

    public RosterShiftLogPtAdapter(RosterArrangeDetailFragment fragment) {
        super(R.layout.m18roster_adapter_shift_log_pt, new ArrayList<>());
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder holder, RequestLogPair item) {
        holder.setText(R.id.tv_key, item.getKey()).setText(R.id.tv_value, item.getValue());
    }
}
