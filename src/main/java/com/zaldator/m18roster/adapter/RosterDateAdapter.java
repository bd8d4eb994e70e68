/*
 * Binds each string of the list to the tv_date text view of one cell, in list order, with no
 * formatting or click handling of its own.
 */
package com.zaldator.m18roster.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.RosterActionHandler;
import com.zaldator.m18roster.R;

import java.util.List;

/** The roster's header: the summary columns, then the dates. */
public class RosterDateAdapter extends BaseAdapter<String, BaseViewHolder> {
    public final RosterActionHandler listener;

    public RosterDateAdapter(List<String> data, RosterActionHandler listener) {
        // The layout must contain a tv_date text view, since convert writes every item into it.
        super(R.layout.m18roster_adapter_roster_date, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_date, item);
    }
}
