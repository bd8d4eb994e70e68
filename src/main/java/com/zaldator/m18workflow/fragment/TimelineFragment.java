/*
 * Shows a workflow's log entries in a list with pull-to-refresh and no paging. The presenter keeps
 * the logs: initViews shows whatever it already holds, and later loads come back through showLogs.
 * Those loads are started by a pull or by a TimelineRefreshEvent. setPresenter has to run before
 * initViews, which reads presenter.getLogs.
 */
package com.zaldator.m18workflow.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.TimelinePresenter;
import com.zaldator.m18mobile.TimelineRefreshEvent;
import com.zaldator.m18mobile.TimelineView;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;
import com.zaldator.m18workflow.adapter.WorkflowLogAdapter;
import com.zaldator.m18workflow.model.WorkflowLog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimelineFragment extends M18FragmentBase implements TimelineView {

    @BindView(R2.id.srl_refresh)
    public SwipeRefreshLayout srlRefresh;
    @BindView(R2.id.rv_log)
    public RecyclerView rvLog;

    public WorkflowLogAdapter logAdapter;
    public TimelinePresenter presenter;

    /**
     * Disables pull-to-refresh during the load so a second pull cannot start another; showLogs
     * enables it again.
     */
    private void refreshLog() {
        srlRefresh.setEnabled(false);
        logAdapter.setNewData(null);
        logAdapter.showLoadingView();
        presenter.loadLogs();
    }

    // *********************************************************************************************
    // View Implement
    // *********************************************************************************************

    @Override
    public int getLayoutId() {
        return R.layout.m18workflow_fragment_recycleview_timeline;
    }

    @Override
    public void initViews() {
        srlRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlRefresh.setEnabled(true);
        srlRefresh.setOnRefreshListener(TimelineFragment.this::refreshLog);
        rvLog.setLayoutManager(new LinearLayoutManager(getContext()));
        logAdapter = new WorkflowLogAdapter(null);
        logAdapter.bindToRecyclerView(rvLog);
        logAdapter.setupStatusViews();
        // Paging is off, because all logs come back in one showLogs call.
        logAdapter.setEnableLoadMore(false);
        // getLogs must return a non-null list here; an empty one shows the empty view.
        if (presenter.getLogs().isEmpty()) {
            logAdapter.showEmptyView();
        } else {
            logAdapter.setNewData(presenter.getLogs());
        }
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    public void setPresenter(TimelinePresenter presenter) {
        this.presenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeLineRefreshEvent(TimelineRefreshEvent event) {
        // Reloads without clearing the list or showing the loading view; showLogs then replaces
        // the rows.
        presenter.loadLogs();
    }

    @Override
    public void showLogs(List<WorkflowLog> log) {
        // Ends the spinner, and loadMoreEnd marks the list as having no further pages.
        srlRefresh.setEnabled(true);
        srlRefresh.setRefreshing(false);
        logAdapter.loadMoreEnd();
        if (log.isEmpty()) {
            logAdapter.showEmptyView();
        } else {
            logAdapter.setNewData(log);
        }
    }
}
