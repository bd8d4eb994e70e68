/*
 * Lists the events of one schedule day and routes taps on them. initViews builds the adapter from
 * the presenter's events and calls reloadData. The presenter reports back through onLoadSuccess,
 * onLoadEmpty or onLoadError, and each of these stops the spinner and refreshes the rows or a
 * status view. The add button and edit taps open the event editor with default dates and
 * attendees, and taps on leave-type events open the leave enquiry module instead.
 */
package com.zaldator.m18schedule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.ScheduleDetailView;
import com.zaldator.m18mobile.ScheduleEventPresenter;
import com.zaldator.m18mobile.ScheduleEventView;
import com.zaldator.m18mobile.ScheduleRefreshEvent;
import com.zaldator.m18mobile.SessionUtils;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.R2;
import com.zaldator.m18schedule.adapter.ScheduleDetailAdapter;
import com.zaldator.m18schedule.model.ScheduleEvent;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleDetailFragment extends M18FragmentBase implements ScheduleDetailView {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.iv_add)
  public ImageView ivAdd;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.srl_refresh)
  public SwipeRefreshLayout srlRefresh;
  @BindView(R2.id.rv_schedule)
  public RecyclerView rvSchedule;
  /**
   * Set via setPresenter before initViews, which reads the title, events and types from it
   * straight away.
   */
  public ScheduleEventView presenter;
  public ScheduleDetailAdapter adapter;

  @Override public int getLayoutId() {
    return R.layout.m18schedule_fragment_schedule_detail;
  }

  /**
   * The rows are cleared before the error view appears, so stale events are not left listed beside
   * the message.
   */
  @Override public void onLoadError(String s) {
    srlRefresh.setRefreshing(false);
    adapter.setNewData(null);
    adapter.showErrorView(s);
  }

  @Override public void onLoadSuccess() {
    srlRefresh.setEnabled(true);
    srlRefresh.setRefreshing(false);
    adapter.setNewData(presenter.getEvents());
  }

  @Override public void onLoadEmpty() {
    srlRefresh.setRefreshing(false);
    adapter.setNewData(null);
    adapter.showEmptyView();
  }

  @Override public void initViews() {
    ivBack.setOnClickListener(this::onBackClick);
    tvTitle.setText(presenter.getTitle());
    ivAdd.setOnClickListener(this::onAddClick);
    srlRefresh.setColorSchemeResources(R.color.colorPrimary);
    srlRefresh.setOnRefreshListener(this::onRefresh);
    rvSchedule.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new ScheduleDetailAdapter(presenter.getEvents(), presenter.getEventTypes());
    adapter.bindToRecyclerView(rvSchedule);
    adapter.setupStatusViews();
    // Tapping the empty view retries through reloadData.
    adapter.setOnEmptyClickListener(this::reloadData);
    adapter.setEnableLoadMore(false);
    adapter.disableLoadMoreIfNotFullPage();
    adapter.setOnItemClickListener(this::onItemClick);
    // The add button is shown only when the presenter reports isAllDay.
    ivAdd.setVisibility(presenter.isAllDay() ? View.VISIBLE : View.GONE);
    reloadData();
  }

  /**
   * Coming back into view reloads through the presenter only, without the loading view or spinner
   * that reloadData adds.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      presenter.reload();
    }
  }

  /**
   * Does nothing while a refresh is already running, so repeated calls to this method do not
   * stack. Otherwise it clears the list behind a loading view, starts the spinner and asks the
   * presenter to reload.
   */
  public final void reloadData() {
    if (!srlRefresh.isRefreshing()) {
      srlRefresh.setEnabled(true);
      adapter.showLoadingView();
      adapter.setNewData(null);
      srlRefresh.setRefreshing(true);
      presenter.reload();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onScheduleModifyEvent(ScheduleRefreshEvent event) {
    srlRefresh.post(this::reloadData);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onAddClick(View view) {
    showEventEditor(null);
  }

  /**
   * The swipe has already set the spinner, so reloadData's refreshing check would skip the work;
   * this goes to the presenter directly instead.
   */
  private void onRefresh() {
    presenter.reload();
  }

  /**
   * A null or empty type code opens the editor. A code containing leave in any letter case, such
   * as ANNUAL_LEAVE, sends the id, code and dates to the leave enquiry module. Any other code, or
   * a null item, gets the no-access toast.
   */
  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    ScheduleEvent event = this.adapter.getItem(position);
    if (event != null && TextUtils.isEmpty(event.getHcmEventTypeCode())) {
      showEventEditor(event);
    } else if (event != null && event.getHcmEventTypeCode() != null
        && event.getHcmEventTypeCode().toLowerCase(Locale.ROOT).contains("leave")) {
      Bundle bundle = new Bundle();
      bundle.putString("code", event.getCode());
      bundle.putLong("id", event.getId());
      bundle.putString("startDate", event.getStartDate());
      bundle.putString("endDate", event.getEndDate());
      bundle.putBoolean("fromOtherModule", true);
      SessionUtils.openModule(context, ModuleNode.E_LEAVE_ENQUIRY, bundle);
    } else {
      showToast(R.string.m18base_error_no_access_right);
    }
  }

  @Override
  public ScheduleEventView getPresenter() {
    return presenter;
  }

  public void setPresenter(ScheduleEventView presenter) {
    this.presenter = presenter;
  }

  /**
   * A null event means a new one, with id 0 and the presenter's title as both default dates. For
   * an existing event, each date keeps only the part before the space when it splits into exactly
   * two pieces: D T gives D, while a value with no space or with two spaces gives an empty string.
   */
  public final void showEventEditor(ScheduleEvent event) {
    ScheduleEventFragment fragment = new ScheduleEventFragment();
    Bundle bundle = new Bundle();
    if (event == null) {
      bundle.putLong("eventId", 0L);
      bundle.putString("defaultStartDate", presenter.getTitle());
      bundle.putString("defaultEndDate", presenter.getTitle());
    } else {
      bundle.putLong("eventId", event.getId());
      String startDate = event.getStartDate().split(" ").length == 2 ? event.getStartDate().split(" ")[0] : "";
      String endDate = event.getEndDate().split(" ").length == 2 ? event.getEndDate().split(" ")[0] : "";
      bundle.putString("defaultStartDate", startDate);
      bundle.putString("defaultEndDate", endDate);
    }
    if (presenter.isMySchedule()) {
      bundle.putLongArray("defaultAttIds", new long[]{SessionUtils.getUid2()});
    }
    fragment.setArguments(bundle);
    fragment.setPresenter(new ScheduleEventPresenter(fragment));
    startSiblingFragment(fragment);
  }
}
