/*
 * Runs a lookup list over a SearchPresenter. initViews binds the views, wires the back button, the
 * search box and pull-to-refresh, lets the subclass build the adapter, then starts the first
 * search. Each search or page request goes to the presenter with the current search text. The list
 * is then updated through showData, showMoreData or showError.
 */
package com.zaldator.m18base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldator.m18base.R;
import com.zaldator.m18base.adpater.SearchAdapter;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SearchPresenter;

import java.util.List;

/**
 * Single-choice search list of a lookup: typing searches, the list pages on, and a tapped row goes
 * to the presenter. Subclasses make the list's adapter in initRecyclerView.
 */
public abstract class SearchFragment<T extends SearchBean> extends M18FragmentBase {
  public SearchPresenter<T> presenter;
  public ImageView ivBack;
  public TextView tvTitle;
  public SearchView svSearch;
  public SwipeRefreshLayout srlRefresh;
  public RecyclerView rvSearch;
  public SearchAdapter<T> searchAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.m18base_fragment_search;
  }

  public void setPresenter(SearchPresenter<T> presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  /** Binds the list: rvSearch, searchAdapter, its row click and load more. */
  public abstract void initRecyclerView();

  @Override
  public void initViews() {
    View root = requireView();
    ivBack = root.findViewById(R.id.iv_back);
    tvTitle = root.findViewById(R.id.tv_title);
    svSearch = root.findViewById(R.id.sv_search);
    srlRefresh = root.findViewById(R.id.srl_refresh);
    rvSearch = root.findViewById(R.id.rv_search);
    ivBack.setOnClickListener(v -> goBack());
    // The label and the presenter's title are joined with nothing between them.
    tvTitle.setText(getString(R.string.m18base_search_label) + presenter.getTitle());
    svSearch.setOnSearchListener(text -> refreshSearch());
    srlRefresh.setOnRefreshListener(this::refreshSearch);
    // Must come before loadData: refreshSearch uses searchAdapter, which the subclass sets here.
    initRecyclerView();
    loadData();
  }

  /** Fills the list once its views are bound. */
  public void loadData() {
    refreshSearch();
  }

  /** The list with no rows: its empty view. */
  public void showDefault() {
    srlRefresh.setRefreshing(false);
    searchAdapter.setNewData(null);
    searchAdapter.showEmptyView();
  }

  public void refreshSearch() {
    srlRefresh.setRefreshing(true);
    searchAdapter.setNewData(null);
    searchAdapter.showLoadingView();
    // Paging is switched off until the first page arrives, so no load-more request runs for the
    // previous results.
    searchAdapter.setEnableLoadMore(false);
    presenter.search(svSearch.getSearchValue());
  }

  public void loadMore() {
    presenter.loadMore(svSearch.getSearchValue());
  }

  /**
   * data must not be null, since isEmpty is called on it; an empty list shows the empty view, and
   * hasMore decides whether scrolling can ask for more.
   */
  public void showData(List<T> data, boolean hasMore) {
    srlRefresh.setRefreshing(false);
    searchAdapter.setNewData(data);
    if (data.isEmpty()) searchAdapter.showEmptyView();
    searchAdapter.setEnableLoadMore(hasMore);
  }

  public void showMoreData(List<T> data, boolean hasMore) {
    searchAdapter.addData(data);
    // loadMoreComplete lets the adapter ask for the next page; loadMoreEnd stops further requests.
    if (hasMore) {
      searchAdapter.loadMoreComplete();
    } else {
      searchAdapter.loadMoreEnd();
    }
  }

  public void showError(String message) {
    srlRefresh.setRefreshing(false);
    searchAdapter.setNewData(null);
    searchAdapter.showErrorView(message);
  }

  /** Back to the screen that opened the lookup. */
  public void goBack() {
    // Calls M18FragmentBase's version directly, so an override of onBackPressed in a subclass is
    // not run.
    super.onBackPressed();
  }
}
