/*
 * Lists BeSearchBean search results and forwards the tapped row to the presenter. A back press
 * either calls goBack or, when a listener fragment was set and the host is an M18Activity, removes
 * this fragment and adds the listener in its place.
 */
package com.zaldator.m18mobile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18erptrdg.adapter.BeSearchAdapter;
import com.zaldator.m18erptrdg.bean.BeSearchBean;

public class BeSearchFragment extends SearchFragment<BeSearchBean> {
    /**
     * When non-null, a back press shows this fragment's replacement instead of calling goBack.
     */
    public M18FragmentBase listener;

    public void setListener(M18FragmentBase listener) {
        this.listener = listener;
    }

    @Override
    public void initRecyclerView() {
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; rows are supplied to it later.
        searchAdapter = new BeSearchAdapter(null);
        searchAdapter.bindToRecyclerView(rvSearch);
        searchAdapter.initStateView();
        searchAdapter.setOnEmptyClickListener(this::refreshSearch);
        searchAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
        searchAdapter.setOnLoadMoreListener(this::loadMore, rvSearch);
        searchAdapter.setLoadMoreView(new SearchLoadMoreView());
        searchAdapter.disableLoadMoreIfNotFullPage();
        // Load more starts switched off, so loadMore does not fire from this setup alone.
        searchAdapter.setEnableLoadMore(false);
        rvSearch.setAdapter(searchAdapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.onItemSelected(searchAdapter.getItem(position));
    }

    @Override
    public boolean onBackPressed() {
        if (listener == null) {
            goBack();
        } else {
            // With a listener set but a host that is not an M18Activity, nothing happens, yet the
            // press is still consumed.
            if (getHostActivity() instanceof M18Activity) {
                removeThisFragment();
                ((M18Activity) getHostActivity()).addFragment(listener);
            }
        }
        // Returning true in every branch means the press is always treated as handled here.
        return true;
    }
}
