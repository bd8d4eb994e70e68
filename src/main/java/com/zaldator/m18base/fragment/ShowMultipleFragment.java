/*
 * Shows a searchable, pageable list of ShowBean rows that the user can tick and confirm, driven by
 * a ShowFragmentDelegate held in presenter. It always uses the in-bottom-view layout; initViews
 * wires the controls and then calls initList, which builds the adapter and starts the first
 * search. The delegate answers through onLoadStart, showItems and showResults. tv_next confirms
 * the checked rows and closes, the top area dismisses through the delegate before closing, and
 * back and cancel only close.
 */
package com.zaldator.m18base.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.adpater.ShowMultipleAdapter;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.custom.scan.MNScanManager;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.model.searchbean.show.ShowBean;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.OnScanListener;
import com.zaldator.m18mobile.PageAnimator;
import com.zaldator.m18mobile.SearchLoadMoreView;
import com.zaldator.m18mobile.SearchPageAnimator;
import com.zaldator.m18mobile.ShowFragmentDelegate;
import com.zaldator.m18mobile.ShowListView;
import com.zaldator.m18mobile.ShowMultipleListener;
import com.zaldator.m18mobile.ShowMultiplePresenter;

import java.util.ArrayList;
import java.util.List;

public class ShowMultipleFragment<T extends ShowBean> extends M18FragmentBase implements ShowListView<T> {

    /**
     * Set through setPresenter before the views are created; initViews and initList call it
     * without a null check.
     */
    public ShowFragmentDelegate<T> presenter;

    @BindView(R2.id.iv_back) public ImageView ivBack;
    @BindView(R2.id.tv_title) public TextView tvTitle;
    @BindView(R2.id.iv_add) public ImageView ivAdd;
    @BindView(R2.id.tv_next) public TextView tvNext;

    @BindView(R2.id.sv_search) public SearchView svSearch;
    @BindView(R2.id.srl_refresh) public SwipeRefreshLayout srlRefresh;
    @BindView(R2.id.rv_search) public RecyclerView rvSearch;

    @BindView(R2.id.tv_select_all) public TextView tvSelectAll;
    @BindView(R2.id.tv_deselect_all) public TextView tvDeselectAll;
    @BindView(R2.id.view_top) public View viewTop;
    @BindView(R2.id.view_selector) public View viewSelector;
    @BindView(R2.id.tv_cancel) public ImageView tvCancel;

    @Override
    public int getLayoutId() {
        return R.layout.m18base_fragment_search_multiple_in_bottom_view;
    }

    @Override
    public PageAnimator createPageAnimator() {
        return new SearchPageAnimator();
    }

    @Override
    public void initViews() {
        ivBack.setOnClickListener(this::onBackClick);

        // tv_next runs onAddClick, which confirms the checked rows and then closes.
        tvNext.setOnClickListener(this::onAddClick);
        tvTitle.setText(presenter.getTitle());
        // Titles containing Product in English or either Chinese script get a hint built from two
        // strings; other titles leave the hint as it is.
        if (presenter.getTitle().contains("Product") || presenter.getTitle().contains("产品") || presenter.getTitle().contains("產品")) {
            svSearch.setHint(getString(R.string.m18base_search) + getString(R.string.m18base_show_multiple_hint));
        }
        ivAdd.setVisibility(View.INVISIBLE);

        svSearch.setVisibility(View.VISIBLE);
        svSearch.setOnSearchListener(this::onSearchSubmit);
        svSearch.setOnScanListener(new OnScanListener() {
            @Override
            public void onScan() {
                // Here a scan only starts a search; no flag makes its result confirm itself,
                // unlike SearchMultipleFragment.
                MNScanManager.startScan(getHostActivity(), (requestCode, data) -> {
                    if (data != null) {
                        ArrayList<String> result = data.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS");
                        if (result != null && !result.isEmpty()) {
                            presenter.searchByScanResult(result);
                        }
                    }
                });
            }
        });

        srlRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlRefresh.setOnRefreshListener(this::onRefreshSearch);

        tvSelectAll.setOnClickListener(this::onSelectAllClick);
        tvDeselectAll.setOnClickListener(this::onDeselectAllClick);

        viewTop.setOnClickListener(this::onViewTopClick);
        tvCancel.setOnClickListener(this::onCancelClick);

        // initList runs last because it also starts the first search.
        initList();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onAddClick(View v) {
        // The selection is sent before closing, so the delegate has it before the fragment is
        // removed.
        presenter.confirmSelection(adapter.getSelectedData());
        onBackPressed();
    }

    private void onSearchSubmit(String searchValue) {
       // The parameter is not used; the text is read again from the search view.
       presenter.search(svSearch.getSearchValue());
    }

    private void onRefreshSearch() {
        // Swipe refresh unchecks every row, shows loading and turns off load-more before the
        // delegate refreshes.
        clearSelection();

        adapter.setNewData(null);
        adapter.showLoadingView();
        adapter.setEnableLoadMore(false);
        presenter.refresh(svSearch.getSearchValue());
    }

    private void onSelectAllClick(View v) {
        setSelectionMode(true);
    }

    private void onDeselectAllClick(View v) {
        clearSelection();
    }

    private void onViewTopClick(View v) {
        // The delegate is told of the dismissal before the fragment closes, which back and cancel
        // do not do.
        presenter.dismiss();
        onBackPressed();
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    public void onLoadMore() {
        // Swipe is off while a page loads; showItems and showResults turn it back on.
        srlRefresh.setEnabled(false);
        presenter.loadMore(svSearch.getSearchValue());
    }

    @Override
    public ShowMultiplePresenter<T> getPresenter() {
        return null;
    }

    public void setPresenter(ShowFragmentDelegate<T> presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(fragmentTag)) {
            removeThisFragment();
            return true;
        } else if (getHostActivity() instanceof M18Activity) {
            ((M18Activity) getHostActivity()).onBackPressedSupport();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadStart() {
        // Stops only the spinner; the rows stay until showItems or showResults replaces them.
        srlRefresh.setRefreshing(false);
    }

    @Override
    public View getSelectorView() {
        return viewSelector;
    }

    @Override
    public boolean isInBottomView() {
        return presenter.isInBottomView();
    }

    @Override
    public void showItems(List<T> items, boolean hasMore) {
        srlRefresh.setEnabled(true);
        srlRefresh.setRefreshing(false);

        // With more pages loadMoreComplete lets the footer wait for the next request; without,
        // load-more is switched back on before loadMoreEnd marks the end.
        adapter.setNewData(items);
        adapter.setEnableLoadMore(false);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showResults(List<T> items) {
        srlRefresh.setEnabled(true);
        srlRefresh.setRefreshing(false);

        // items must not be null here, because isEmpty is called on it.
        if (items.isEmpty()) {
            adapter.setNewData(null);
            adapter.showEmptyView();
        } else {
            adapter.setNewData(items);
            // Fewer than 3 rows for a non-empty search text ends paging, so 2 matches for "abc"
            // show the end footer; an empty text or 3 or more rows leaves load-more open.
            if (items.size() < 3 && !svSearch.getSearchValue().isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        onBackPressed();
    }

    public ShowMultipleAdapter<T> adapter;
    /**
     * Touch-down and touch-up positions kept by the list's touch listener between events.
     */
    public float downX;
    public float downY;
    public float upY;
    public float upX;

    @SuppressLint("ClickableViewAccessibility")
    public void initList() {
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShowMultipleAdapter<>(null);
        adapter.bindToRecyclerView(rvSearch);
        adapter.initStateView();
        adapter.setLoadMoreView(new SearchLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this::onLoadMore, rvSearch);
        // A swipe of more than 50px re-enables loading more
        rvSearch.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    upY = event.getY();

                    // Each axis is tested alone: moving 60 in x and 0 in y counts, while 30 in x
                    // and 40 in y does not.
                    if (Math.abs(downX - upX) > 50 || Math.abs(downY - upY) > 50) {
                        adapter.setEnableLoadMore(true);
                    }
                }

                // Returning false lets the RecyclerView still scroll and handle the touch itself.
                return false;
            });
        // Load-more is switched off again after the full-page check; showItems, showResults and a
        // long swipe can open it later.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(false);

        // Unchecking a single row brings back Select all; the check-all callback goes to
        // ShowMultipleListener.
        adapter.setOnItemCheckChangeListener(this::showSelectAllIfOff);
        adapter.setOnItemCheckAllListener(new ShowMultipleListener(this));

        // The first search uses whatever text the search view holds at this point.
        presenter.search(svSearch.getSearchValue());
    }

    /**
     * Unchecks every row and offers Select all again.
     */
    public final void clearSelection() {
        adapter.deselectAll();
        tvSelectAll.setVisibility(View.VISIBLE);
        tvDeselectAll.setVisibility(View.INVISIBLE);
    }

    /**
     * true checks all rows and offers Deselect all; false only swaps the buttons and leaves
     * existing checks untouched.
     */
    public final void setSelectionMode(boolean selectionOpened) {
        if (selectionOpened) {
            adapter.selectAll();
        }
        tvSelectAll.setVisibility(selectionOpened ? View.INVISIBLE : View.VISIBLE);
        tvDeselectAll.setVisibility(selectionOpened ? View.VISIBLE : View.INVISIBLE);
    }

    private void showSelectAllIfOff(boolean off) {
        if (!off) {
            tvSelectAll.setVisibility(View.VISIBLE);
            tvDeselectAll.setVisibility(View.INVISIBLE);
        }
    }
}
