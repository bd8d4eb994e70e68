/*
 * Runs the manager's leave search with a filter set before the page opens. It shows the
 * applications found in an upper list and the tapped application's days in a lower list. Both
 * adapters share the field rights got from getConfig2. Tapping an application row remembers its
 * main record and fills the lower list with its footer. A child click in the lower list opens the
 * records of that remembered application. The search is bound to the page's lifecycle and uses the
 * schedulers from SchedulerProvider3.
 */
package com.zaldator.m18leaveessp.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.ManLeaveAppAdapter;
import com.zaldator.m18leaveessp.adapter.ManLeaveAppFooterAdapter;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.FieldRightPresenter;
import com.zaldator.m18mobile.LeaveApi;
import com.zaldator.m18mobile.LeaveListPresenter;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.util.ArrayList;

/**
 * The manager's leave enquiry results: the staff found, each opening to its applications; an
 * application lists its days, and a day's detail opens the application's records.
 */
public class ManLeaveAppFragment extends BaseEsspFragment {
    /**
     * Must be set through setFilter before the page is shown; initView passes it straight to the
     * search.
     */
    private ManLeaveSearchFilter filter;
    /**
     * Main record of the application row last tapped; it changes only on another application tap,
     * and openDetail reads it.
     */
    private LeaveAppMain selected;

    public void setFilter(ManLeaveSearchFilter filter) {
        this.filter = filter;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_man_leave_app;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        RecyclerView results = view.findViewById(R.id.rv_result);
        results.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView days = view.findViewById(R.id.rv_footer);
        days.setLayoutManager(new LinearLayoutManager(getContext()));
        FieldRightPresenter rights = getConfig2(FieldRightPresenter.class);
        ManLeaveAppAdapter adapter = new ManLeaveAppAdapter(new ArrayList<>(), rights);
        adapter.bindToRecyclerView(results);
        adapter.setOnItemChildClickListener(adapter);
        ManLeaveAppFooterAdapter footerAdapter = new ManLeaveAppFooterAdapter(new ArrayList<>(), rights);
        footerAdapter.bindToRecyclerView(days);
        adapter.setOnItemClickListener((a, v, position) -> {
            MultiItemEntity item = adapter.getItem(position);
            // Only LeaveApp rows fill the lower list; taps on other row types of this multi-item
            // list do nothing.
            if (item instanceof LeaveApp) {
                selected = ((LeaveApp) item).getOrderMain();
                footerAdapter.setNewData(((LeaveApp) item).getOrderFooter());
            }
        });
        footerAdapter.setOnItemChildClickListener((a, v, position) -> openDetail());
        // On error only the message is shown and the upper list keeps what it had.
        LeaveApi.searchManLeaveApps(filter)
                .compose(getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(found -> {
                    // The results are copied into a new ArrayList, so the adapter holds its own
                    // list and not the emitted one.
                    adapter.setNewData(new ArrayList<>(found));
                    // An empty result still replaces the old rows before the empty view is shown.
                    if (found.isEmpty()) adapter.showEmptyView();
                }, e -> showError(e.getMessage()));
    }

    /** The records of the application whose days are shown, a page for each day (grant allowed). */
    private void openDetail() {
        LeaveDateDetailFragment detail = new LeaveDateDetailFragment();
        // The presenter gets the remembered application's id and number, the "app" kind and an
        // empty string, with both true flags passed as given.
        detail.setPresenter(new LeaveListPresenter(detail, true, selected.getLeaveAppId(), "app", "",
                selected.getLeaveAppNo(), true));
        startSiblingFragment(detail);
    }
}
