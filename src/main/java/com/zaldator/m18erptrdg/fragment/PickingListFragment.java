/*
 * Fetches picking lists from SettingsApi for the current entity and search text and shows them in
 * a pull-to-refresh list. A tapped list opens PickingDataFragment with its id and entity id as
 * arguments. Each successful fetch is stored in PickingState. When the screen is shown again, the
 * list is redrawn from that stored list without a new fetch. The fragment has no presenter and
 * calls the API itself.
 */
package com.zaldator.m18erptrdg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.PickingListView;
import com.zaldator.m18mobile.PickingState;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The picking lists of the user's business entities, filtered by code and refreshed by a pull; a
 * list opens its picking document. The lists are kept in PickingState, where the document's saves
 * land, so a list shows its new state on return.
 */
public class PickingListFragment extends M18FragmentBase implements PickingListView {
    private SearchView svSearch;
    private SwipeRefreshLayout srlPicking;
    private TextView tvEmpty;
    /**
     * Stays 0 until a beId lookup arrives, and that value is sent in every request.
     */
    private long beId;
    private final BaseAdapter<PickingData, BaseViewHolder> adapter =
            new BaseAdapter<PickingData, BaseViewHolder>(R.layout.m18erptrdg_item_picking) {
                @Override
                protected void convert(BaseViewHolder holder, PickingData item) {
                    // A picking list without an lsp shows an empty detail line.
                    holder.setText(R.id.tv_title, item.getCode())
                            .setText(R.id.tv_detail, item.getLsp() == null ? "" : item.getLsp().getCode())
                            .setText(R.id.tv_action, item.getStatus());
                }
            };

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_picking_list;
    }

    @Override
    public BaseView2 getPresenter() {
        // No presenter; all loading is done in this fragment.
        return null;
    }

    @Override
    public void initViews() {
        View root = requireView();
        svSearch = root.findViewById(R.id.sv_search);
        srlPicking = root.findViewById(R.id.srl_picking);
        tvEmpty = root.findViewById(R.id.tv_empty);
        root.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
        RecyclerView list = root.findViewById(R.id.rv_picking);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(list);
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        // A search and a pull both reload with the current search text. initViews also loads once
        // at start.
        svSearch.setOnSearchListener(text -> loadPickingList());
        srlPicking.setOnRefreshListener(this::loadPickingList);
        loadPickingList();
    }

    private void open(PickingData picking) {
        PickingDataFragment fragment = new PickingDataFragment();
        Bundle args = new Bundle();
        // Both ids come from the tapped item, and PickingDataFragment reads them back under the
        // same keys.
        args.putLong(PickingDataFragment.PICKING_ID, picking.getId());
        args.putLong(PickingDataFragment.BE_ID, picking.getBeId());
        fragment.setArguments(args);
        startSiblingFragment(fragment);
    }

    @Override
    public void onFragmentShown() {
        // Redraws from PickingState with no network call. The adapter gets a copy, so changes to
        // its rows leave the stored list alone.
        adapter.setNewData(new ArrayList<>(getPickingItems()));
    }

    @Override
    public void loadPickingList() {
        // Both the success path and the error path turn the spinner off.
        setRefreshing(true);
        SettingsApi.getPickingList(beId, getFilterSummary())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::showPickingList, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the old rows stay and only the message is shown.
                        setRefreshing(false);
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void showPickingList(JSONObject response) {
        setRefreshing(false);
        // The data array is turned into PickingData objects and stored in PickingState before a
        // copy is shown. This way onFragmentShown and the data screen see the same list.
        List<PickingData> list = response.getJSONArray("data").toJavaList(PickingData.class);
        getConfig2(PickingState.class).setPickingDataList(list);
        adapter.setNewData(new ArrayList<>(list));
        // The empty view is shown or hidden to match each new result.
        if (list.isEmpty()) showEmptyView();
        else tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public List<PickingData> getPickingItems() {
        List<PickingData> list = getConfig2(PickingState.class).getPickingDataList();
        // Never returns null: if the state holds no list yet, a new empty list is returned.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public String getFilterSummary() {
        return svSearch.getSearchValue();
    }

    /** A business entity picked as the filter: that entity's lists only. */
    @Subscribe
    @Override
    public void applyFilter(LookupSelectedEvent event) {
        // Events for other fields are ignored. For example, fieldName beId with stId 5 reloads the
        // lists for entity 5.
        if (!"beId".equals(event.getFieldName())) return;
        beId = event.getResult().getStId();
        loadPickingList();
    }

    @Override
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        srlPicking.setRefreshing(refreshing);
    }
}
