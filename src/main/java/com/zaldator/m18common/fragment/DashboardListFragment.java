/*
 * Lists the dashboards through the presenter's paged loading. A search resets to the first page
 * with the new keyword, and scrolling to the end asks for the next page. The presenter reports
 * back through setHasMore, setLoadMore or showEmpty, each of which redraws from the presenter's
 * items. A tap builds the dashboard screen for that item and opens it beside this one.
 */
package com.zaldator.m18common.fragment;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18common.R;
import com.zaldator.m18common.adapter.DashboardAdapter;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DashboardListPresenter;
import com.zaldator.m18mobile.DashboardPresenterImpl;
import com.zaldator.m18mobile.DashboardView;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SearchLoadMoreView;

/**
 * The dashboards, 20 a page with more as the list is scrolled, searched by keyword; a tap opens
 * one.
 */
public class DashboardListFragment extends M18FragmentBase implements DashboardView {
  private DashboardListPresenter presenter;
  private DashboardAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_dashboard_list;
  }

  public void setPresenter(DashboardListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return null;
  }

  @Override
  public void initViews() {
    requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(R.string.m18common_name_dashboard);
    EditText search = requireView().findViewById(R.id.et_search);
    // Any editor action reloads with the typed keyword, including an empty one. Only IME search
    // reports the action as consumed.
    search.setOnEditorActionListener((v, actionId, event) -> {
      presenter.setKeyword(v.getText().toString());
      presenter.reloadItems();
      return actionId == EditorInfo.IME_ACTION_SEARCH;
    });
    RecyclerView list = requireView().findViewById(R.id.rv_dashboard);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new DashboardAdapter();
    adapter.bindToRecyclerView(list);
    adapter.setLoadMoreView(new SearchLoadMoreView());
    // Reaching the list's end calls refresh, whose result arrives through setLoadMore.
    adapter.setOnLoadMoreListener(presenter::refresh, list);
    adapter.setOnItemClickListener((a, view, position) -> {
      DashboardFragment dashboard = new DashboardFragment();
      // The tapped item is handed to the dashboard presenter, which loads that dashboard when the
      // screen starts.
      dashboard.setPresenter(new DashboardPresenterImpl(dashboard, adapter.getItem(position)));
      startSiblingFragment(dashboard);
    });
    // The first page loads when the view is built.
    presenter.reloadItems();
  }

  @Override
  public void onDashboardLoaded(boolean success, String message) {
  }

  @Override
  public void showErrorMessage(String message) {
    showToast(message);
  }

  @Override
  public void showLoading(String message) {
    showLoadingDialog(message);
  }

  @Override
  public void setLoadMore(boolean end) {
    adapter.notifyDataSetChanged();
    // loadMoreEnd stops further load requests. loadMoreComplete lets the next scroll to the end
    // load again.
    if (end) adapter.loadMoreEnd(); else adapter.loadMoreComplete();
  }

  @Override
  public void showEmpty() {
    // The rows are still set from the presenter's items, so an empty result clears old rows before
    // the toast.
    adapter.setNewData(presenter.getItems());
    showToast(getString(R.string.m18base_no_data));
  }

  @Override
  public void setHasMore(boolean hasMore) {
    adapter.setNewData(presenter.getItems());
    // While more pages remain, load-more stays enabled for the next scroll.
    if (!hasMore) adapter.loadMoreEnd();
  }

  @Override
  public void showError(String message) {
    showToast(message);
  }
}
