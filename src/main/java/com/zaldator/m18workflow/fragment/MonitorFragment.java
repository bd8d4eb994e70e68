/*
 * Shows the user's paged workflow history and hands every gesture to the MonitorContract
 * presenter, which answers through the MonitorView methods here. initViews asks for access. A
 * granted result loads the alert limit, which may set the filter's start date before the first
 * refresh; a denied one puts the message in the adapter's error view. Refresh and load-more
 * results come back through setHasMore, setLoadingMore, showEmpty and showLoadError, which also
 * stop any running swipe spinner. The presenter must be set before initViews, because the
 * listeners are bound to it there.
 */
package com.zaldator.m18workflow.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.MonitorContract;
import com.zaldator.m18mobile.MonitorView;
import com.zaldator.m18mobile.WorkflowRefreshEvent;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.adapter.MonitorAdapter;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MonitorFilter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The workflow history: the records the user started or acted on, 20 a page, from the alert
 * limit's first date on. A record is tracked before it opens.
 */
public class MonitorFragment extends M18FragmentBase implements MonitorView {
  /**
   * Shared with the presenter through getFilter; this class writes only its start date.
   */
  private final MonitorFilter filter = new MonitorFilter();
  private MonitorContract presenter;
  private SwipeRefreshLayout srlRefresh;
  private MonitorAdapter adapter;

  /**
   * Must be called before initViews, whose method references read the field once, at bind time.
   */
  public void setPresenter(MonitorContract presenter) {
    this.presenter = presenter;
  }

  @Override
  public MonitorContract getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18workflow_fragment_monitor;
  }

  @Override
  public void initViews() {
    srlRefresh = requireView().findViewById(R.id.srl_refresh);
    RecyclerView rvMonitor = requireView().findViewById(R.id.rv_monitor);
    rvMonitor.setLayoutManager(new LinearLayoutManager(getContext()));
    // Starts with no data; rows arrive later through setNewData with the presenter's list.
    adapter = new MonitorAdapter(null);
    adapter.bindToRecyclerView(rvMonitor);
    adapter.setupStatusViews();
    // A tap only hands the row's Monitor to the presenter; the screen opens later, in markTracked.
    adapter.setOnItemClickListener((a, view, position) -> presenter.trackMonitor(adapter.getItem(position)));
    // presenter::loadMore is evaluated now, so a null presenter fails here rather than on the
    // first scroll.
    adapter.setOnLoadMoreListener(presenter::loadMore, rvMonitor);
    srlRefresh.setOnRefreshListener(presenter::refresh);
    // Access is checked on every view build, and the list loads only after a granted result.
    requestAccess();
  }

  @Override
  public void requestAccess() {
    presenter.checkRight();
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    if (enabled) {
      presenter.loadAlertLimit();
    } else {
      adapter.showErrorView(message);
    }
  }

  @Override
  public MonitorFilter getFilter() {
    return filter;
  }

  @Override
  public void setAlertLimit(boolean enableAlertLimit, Integer alertLimit, String alertLimitUnit) {
    // The limit applies only when enabled and non-zero; otherwise dateFrom keeps whatever it held.
    // Example: unit "month" with 3 passes 3 to formatMonthsBefore, while any other unit with 7
    // passes 6 to formatDaysBefore.
    if (enableAlertLimit && alertLimit != null && alertLimit != 0) {
      filter.setDateFrom("month".equals(alertLimitUnit) ? DateFormatter.formatMonthsBefore("yyyy-MM-dd", alertLimit)
          : DateFormatter.formatDaysBefore("yyyy-MM-dd", alertLimit - 1));
    }
    // Turned on by hand because this refresh does not come from a swipe.
    srlRefresh.setRefreshing(true);
    presenter.refresh();
  }

  @Override
  public void setHasMore(boolean hasMore) {
    srlRefresh.setRefreshing(false);
    // The adapter gets the presenter's whole list each time, not just the newest page.
    adapter.setNewData(presenter.getMonitors());
    if (hasMore) {
      adapter.setEnableLoadMore(true);
    } else {
      // Marks the list as fully loaded, so scrolling to the end no longer asks for more.
      adapter.loadMoreEnd();
    }
  }

  @Override
  public void setLoadingMore(boolean loadingMoreFinished) {
    // Load-more results are shown by redrawing the adapter's current data set rather than by
    // setting a new list.
    adapter.notifyDataSetChanged();
    // true means the last page has been read.
    if (loadingMoreFinished) {
      adapter.loadMoreEnd();
    } else {
      adapter.loadMoreComplete();
    }
  }

  @Override
  public void showEmpty() {
    srlRefresh.setRefreshing(false);
    // Rows are cleared first, so no stale items stay under the empty or error view.
    adapter.setNewData(null);
    adapter.showEmptyView();
  }

  @Override
  public void showLoadError(String message) {
    srlRefresh.setRefreshing(false);
    adapter.setNewData(null);
    adapter.showErrorView(message);
  }

  @Override
  public void showError(String message) {
    // Errors from single actions go to a snack bar and leave the list as it is.
    showSnackBar(message);
  }

  @Override
  public void showProgress() {
    srlRefresh.setRefreshing(true);
  }

  @Override
  public void hideProgress() {
    srlRefresh.setRefreshing(false);
  }

  /** Opens the record in history mode. */
  @Override
  public void markTracked(Monitor monitor) {
    Bundle bundle = new Bundle();
    // The key takes the record's workflowId, not the instanceId it inherits from WorkflowRecord.
    bundle.putLong("InstanceId", monitor.getWorkflowId());
    bundle.putString("Module", monitor.getModule());
    bundle.putLong("DocumentId", monitor.getDocumentId());
    bundle.putInt("type", 1);
    startActivity(new Intent(getContext(), MiddleActivity.class).putExtras(bundle));
  }

  /**
   * Delivered on the main thread, so the refresh and the view updates it triggers run there,
   * wherever the event was posted.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(WorkflowRefreshEvent event) {
    presenter.refresh();
  }
}
