/*
 * Shows a searchable, pageable list where the user ticks several rows and confirms them, with a
 * presenter doing the searching and this fragment drawing the results. The presenter must be set
 * before the layout is chosen, since getLayoutId, initViews and initList all call it without a
 * null check. initViews wires each control and ends with reloadSearch, which shows the loading
 * state and asks for the first page; the presenter answers through showData, showEmpty, showError
 * or showMoreData. A barcode scan sets selectMode so that the next showData confirms a match
 * instead of listing it. Back, cancel, the top area, close and onComplete all leave through
 * onBackPressed.
 */
package com.zaldator.m18base.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.activity.ImgKeyPictureActivity;
import com.zaldator.m18base.adpater.SearchMultipleAdapter;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.custom.scan.MNScanManager;
import com.zaldator.m18base.custom.scan.callback.act.MNScanCallback;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.OnScanListener;
import com.zaldator.m18mobile.PageAnimator;
import com.zaldator.m18mobile.SearchLoadMoreView;
import com.zaldator.m18mobile.SearchMultiplePresenter;
import com.zaldator.m18mobile.SearchMultipleView;
import com.zaldator.m18mobile.SearchPageAnimator;
import com.zaldator.m18mobile.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the row type shared by the presenter and the adapter.
 */
public class SearchMultipleFragment<T extends SearchBean> extends M18FragmentBase implements SearchMultipleView<T> {

    /**
     * Assigned through setPresenter before the fragment lays out; getLayoutId reaches it through
     * isInBottomView.
     */
    public SearchMultiplePresenter<T> presenter;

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
    /**
     * Created in initList, so reloadSearch, showData and the selection helpers need initList to
     * have run first.
     */
    public SearchMultipleAdapter<T> adapter;
    // Set after a scan so that the next search result is confirmed directly
    public boolean selectMode = false;

    @Override
    public int getLayoutId() {
        // Picks the in-bottom-view layout when the presenter asks for it; both layouts must hold
        // every id that the view binding looks up.
        return isInBottomView() ? R.layout.m18base_fragment_search_multiple_in_bottom_view :
                R.layout.m18base_fragment_search_multiple;
    }

    @Override
    public PageAnimator createPageAnimator() {
        return new SearchPageAnimator();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        ivBack.setOnClickListener(this::onBackClick);

        // Sends the rows the adapter has checked; this listener does not close the fragment
        // itself.
        tvNext.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                presenter.confirmSelection(adapter.getSelectedData());
            }
        });

        // The title "Business Entity" is shown as the search label plus "BE"; any other title is
        // appended as it is, and getTitle must not return null because equals is called on it.
        if (presenter.getTitle().equals("Business Entity")) {
            tvTitle.setText(context.getString(R.string.m18base_search_label) + "BE");
        } else {
            tvTitle.setText(context.getString(R.string.m18base_search_label) + presenter.getTitle());
        }
        // INVISIBLE rather than GONE keeps the add icon's space in the header when adding is not
        // allowed.
        ivAdd.setVisibility(presenter.canAdd() ? View.VISIBLE : View.INVISIBLE);
        ivAdd.setOnClickListener(this::onAddClick);

        svSearch.setOnSearchListener(this::onSearchSubmit);
        svSearch.setVisibility(presenter.isSearchEnabled() ? View.VISIBLE : View.GONE);
        svSearch.setOnScanListener(new OnScanListener() {
            @Override
            public void onScan() {
                MNScanManager.startScan(getHostActivity(), new MNScanCallback() {
                    @Override
                    public void onActivityResult(int requestCode, Intent data) {
                        // A null intent or an empty result list means nothing was scanned, so
                        // selectMode and the list stay as they were.
                        if (data != null) {
                            ArrayList<String> result = data.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS");
                            if (result != null && !result.isEmpty()) {
                                // Set before the search starts so that the showData it triggers
                                // confirms the first match.
                                selectMode = true;
                                presenter.searchByScanResult(result);
                            }
                        }
                    }
                });
            }
        });

        srlRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlRefresh.setOnRefreshListener(this::onRefreshSearch);

        tvSelectAll.setOnClickListener(this::onSelectAllClick);
        tvDeselectAll.setOnClickListener(this::onDeselectAllClick);

        initList();

        viewTop.setOnClickListener(this::onViewTopClick);

        tvCancel.setOnClickListener(this::onCancelClick);

        // Runs last because it needs the adapter that initList creates.
        reloadSearch();
    }

    /**
     * Switches the header back to Select all without unchecking rows, then, only if no refresh is
     * already running, shows the spinner, empties the list and turns off load-more. The search for
     * the current text is issued in both cases, so a call during a running refresh still sends a
     * new request.
     */
    public void reloadSearch() {
        setSelectionMode(false);
        if (!srlRefresh.isRefreshing()) {
            srlRefresh.setEnabled(true);
            srlRefresh.setRefreshing(true);
            adapter.setNewData(null);
            adapter.showLoadingView();
            adapter.setEnableLoadMore(false);
        }
        presenter.search(svSearch.getSearchValue(), false);
    }

    @Override
    public void close() {
        onBackPressed();
    }

    @Override
    public void showImage(String imgKey) {
        // The picture screen receives the key under the extra "imgKey".
        Intent intent = new Intent(context, ImgKeyPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgKey", imgKey);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public SearchMultiplePresenter<T> getPresenter() {
        return presenter;
    }

    public void setPresenter(SearchMultiplePresenter<T> presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // A fragment added with a tag removes itself; otherwise an M18Activity host handles back,
        // and any other host gets false so back handling falls to the caller.
        if (!TextUtils.isEmpty(fragmentTag)) {
            removeThisFragment();
            return true;
        } else if (getHostActivity() instanceof M18Activity) {
            ((M18Activity) getHostActivity()).onBackPressedSupport();
            return true;
        }
        return false;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onAddClick(View v) {
        presenter.addNew();
    }

    /**
     * The submitted text is not used directly; reloadSearch reads the search view again, and
     * clearing selectMode keeps a typed search from confirming by itself.
     */
    private void onSearchSubmit(String searchValue) {
        selectMode = false;
        reloadSearch();
    }

    /**
     * Unlike reloadSearch this also unchecks every row and skips the isRefreshing test, because a
     * swipe has already started the spinner.
     */
    private void onRefreshSearch() {
        selectMode = false;
        clearSelection();
        adapter.setNewData(null);
        adapter.showLoadingView();
        adapter.setEnableLoadMore(false);
        presenter.search(svSearch.getSearchValue(), false);
    }

    private void onSelectAllClick(View v) {
        setSelectionMode(true);
    }

    private void onDeselectAllClick(View v) {
        clearSelection();
    }

    private void onViewTopClick(View v) {
        onBackPressed();
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    public void onLoadMore() {
        // Pull-to-refresh is off while a page loads so a refresh cannot overlap it; showData and
        // showMoreData turn it back on.
        srlRefresh.setEnabled(false);
        presenter.loadMore(svSearch.getSearchValue());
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
    public void showData(List<T> data, boolean hasNext) {
        if (selectMode) {
            // A scanned search confirms its first match right away
            if (data != null && !data.isEmpty()) {
                List<T> selected = new ArrayList<>();
                selected.add(data.get(0));
                presenter.confirmSelection(selected);
            } else {
                // An empty or null result is still passed to confirmSelection, so the presenter
                // learns that the scan matched nothing.
                presenter.confirmSelection(data);
            }
        } else {
            srlRefresh.setEnabled(true);
            srlRefresh.setRefreshing(false);

            adapter.setNewData(data);
            // The header follows the adapter: when every row is already checked it offers Deselect
            // all, otherwise Select all.
            tvSelectAll.setVisibility(adapter.isAllSelected() ? View.INVISIBLE : View.VISIBLE);
            tvDeselectAll.setVisibility(adapter.isAllSelected() ? View.VISIBLE : View.INVISIBLE);
            // Only hasNext re-arms load-more; without it the footer shows its end state.
            if (hasNext) {
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showEmpty() {
        // Swipe is not re-enabled here; tapping the empty view calls reloadSearch, as wired in
        // initList.
        srlRefresh.setRefreshing(false);
        adapter.setNewData(null);
        adapter.showEmptyView();
    }

    @Override
    public void showMoreData(List<T> data, boolean hasNext) {
        srlRefresh.setEnabled(true);
        adapter.setEnableLoadMore(true);
        // Resets the header to Select all without changing any check marks before the new page is
        // appended.
        setSelectionMode(false);
        adapter.addData(data);
        if (hasNext) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showError(String errorMessage) {
        // Clears the rows and shows the adapter's error view with the presenter's message; swipe
        // enablement is left as it was.
        srlRefresh.setRefreshing(false);
        adapter.setNewData(null);
        adapter.showErrorView(errorMessage);
    }

    @Override
    public void onComplete() {
        onBackPressed();
    }

    public void initList() {
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchMultipleAdapter<>(this, null);
        adapter.bindToRecyclerView(rvSearch);
        adapter.initStateView();
        adapter.setOnEmptyClickListener(this::reloadSearch);
        adapter.setLoadMoreView(new SearchLoadMoreView());
        // Load-more is on only long enough to attach the listener and run
        // disableLoadMoreIfNotFullPage, then off until showData reports hasNext.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this::onLoadMore, rvSearch);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(false);

        // Unchecking a single row brings back Select all, while the check-all callback sets both
        // buttons from its flag.
        adapter.setOnItemCheckChangeListener(this::showSelectAllIfOn);
        adapter.setOnItemCheckAllListener(this::showSelectAllIfOff);

        // Hands the presenter's current selection to the adapter before any rows arrive.
        adapter.setSelectedData(presenter.getSelectedData());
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
     * true checks all rows and offers Deselect all; false only swaps the buttons back and leaves
     * existing checks untouched.
     */
    private void setSelectionMode(boolean selectionOpened) {
        if (selectionOpened) {
            adapter.selectAll();
        }
        tvSelectAll.setVisibility(selectionOpened ? View.INVISIBLE : View.VISIBLE);
        tvDeselectAll.setVisibility(selectionOpened ? View.VISIBLE : View.INVISIBLE);
    }

    private void showSelectAllIfOn(boolean on) {
        if (!on) {
            tvSelectAll.setVisibility(View.VISIBLE);
            tvDeselectAll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called with true the list offers Select all, with false Deselect all.
     */
    private void showSelectAllIfOff(boolean off) {
        if (off) {
            tvSelectAll.setVisibility(View.VISIBLE);
            tvDeselectAll.setVisibility(View.INVISIBLE);
        } else {
            tvSelectAll.setVisibility(View.INVISIBLE);
            tvDeselectAll.setVisibility(View.VISIBLE);
        }
    }
}
