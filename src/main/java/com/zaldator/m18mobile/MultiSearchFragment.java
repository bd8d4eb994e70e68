/*
 * Multi-select search list: initList wires the adapter to the recycler view, the reload and
 * load-more callbacks, and the presenter's current selection.
 */
package com.zaldator.m18mobile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaldator.m18base.fragment.SearchMultipleFragment;
import com.zaldator.m18base.adpater.SearchMultipleAdapter;
import com.zaldator.m18erptrdg.bean.BeSearchBean;

public class MultiSearchFragment extends SearchMultipleFragment<BeSearchBean> {
    @Override
    public void initList() {
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchMultipleAdapter<>(this, null);
        adapter.bindToRecyclerView(rvSearch);
        adapter.initStateView();
        adapter.setOnEmptyClickListener(this::reloadSearch);
        adapter.setLoadMoreView(new SearchLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this::onLoadMore, rvSearch);
        // Load-more is switched off right after its listener is attached, so onLoadMore fires only
        // once other code enables it again.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(false);
        adapter.setOnItemCheckChangeListener(this::updateSelectAllVisibility);
        adapter.setSelectedData(presenter.getSelectedData());

    }

    /**
     * Runs on each item check change. Only a deselection does anything: it shows select-all and
     * hides deselect-all but keeps that view's layout space.
     */
    private void updateSelectAllVisibility(boolean selected) {
        if (!selected) {
            tvSelectAll.setVisibility(View.VISIBLE);
            tvDeselectAll.setVisibility(View.INVISIBLE);
        }
    }
}
