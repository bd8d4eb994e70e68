package com.zaldator.m18roster.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.DocumentGroup;
import com.zaldator.m18mobile.RosterActionHandler;
import com.zaldator.m18roster.R;

import java.util.ArrayList;
import java.util.List;

/** The roster's rows: an employee and, beside the name, the employee's days, scrolled with the date header. */
public class RosterArrangeAdapter extends BaseAdapter<DocumentGroup, BaseViewHolder> {
    public final RosterActionHandler listener;
    private final List<RecyclerView> dayRows = new ArrayList<>();
    private int scrolled;

    public RosterArrangeAdapter(List<DocumentGroup> data, RosterActionHandler listener) {
        super(R.layout.m18roster_adapter_roster_arrange, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, DocumentGroup item) {
        holder.setText(R.id.tv_name, item.getTitle());
        RecyclerView days = holder.getView(R.id.rv_days);
        if (days.getAdapter() == null) {
            days.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            dayRows.add(days);
        }
        days.setAdapter(new RosterArrangeDateAdapter(item.getItems(), listener));
        // The new adapter's days are laid out first, so the scroll is posted to follow that layout.
        days.post(() -> days.scrollBy(scrolled - days.computeHorizontalScrollOffset(), 0));
    }

    /** Each row's days follow the date header as it scrolls. */
    public void attachDateView(RecyclerView dateView) {
        dateView.clearOnScrollListeners();
        dateView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrolled += dx;
                for (RecyclerView row : dayRows) {
                    row.scrollBy(dx, 0);
                }
            }
        });
    }
}
