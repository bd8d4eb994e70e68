/*
 * Keeps the dashboard list for its view: a filter holding keyword and format type, and the items
 * loaded so far. reloadItems starts over with an empty list, while refresh fetches the page that
 * follows the loaded items. Both go through fetchDashboardItems, which asks DashboardApi for 20
 * rows at offset items.size() and parses the values array. Both requests are bound to the view's
 * lifecycle and scheduled by SchedulerProvider3. Their results tell the view whether more pages
 * remain, whether the list is empty, or what error occurred.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18common.model.DashboardFilter;
import com.zaldator.m18common.model.DashboardItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Paging offset is the current item count, so items must hold exactly what has been loaded so far.
 */
public class DashboardListPresenter implements DashboardContract {
    /**
     * These fields are public and mutable. reloadItems replaces items rather than clearing it, so
     * a reference taken earlier from getItems keeps the old rows.
     */
    public DashboardView view;
    public DashboardFilter filter;
    public List<DashboardItem> items;

    public DashboardListPresenter(DashboardView view) {
        this.view = view;
        this.filter = new DashboardFilter();
        this.items = new ArrayList<>();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public String getKeyword() {
        return filter.getKeyword();
    }

    @Override
    public String getFormatType() {
        return filter.getFormatType();
    }

    @SuppressLint("checkResult")
    @Override
    public void refresh() {
        // Appends to the existing items, and the request offset is items.size() at call time.
        fetchDashboardItems()
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onFirstPageLoaded, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed page passes false, which leaves further pages open to be
                        // requested again.
                        view.setLoadMore(false);
                    }
                });
    }

    private void onFirstPageLoaded(List<DashboardItem> items) throws Exception {
        // setLoadMore takes whether loading has ended: a null page or fewer than 20 items end it,
        // and 20 or more leave further pages to load.
        if (items == null) {
            view.setLoadMore(true);
        } else {
            this.items.addAll(items);
            // For example, with 20 items loaded, refresh asks for offset 20. A page of 20 makes 40
            // and keeps paging, while a page of 7 makes 27 and ends it.
            view.setLoadMore(items.size() < 20);
        }
    }

    private void onNextPageLoaded(List<DashboardItem> items) throws Exception {
        // An empty page shows the empty state and leaves items untouched.
        if (CollectionUtils.isEmpty(items)) {
            view.showEmpty();
        } else {
            this.items.addAll(items);
            // For example, a reload that returns 15 items sets hasMore to false, and one that
            // returns 20 sets it to true.
            view.setHasMore(this.items.size() >= 20);
        }
    }

    @Override
    public List<DashboardItem> getItems() {
        return items;
    }

    @Override
    public void setFormatType(String formatType) {
        filter.setFormatType(formatType);
    }

    @Override
    public void setKeyword(String keyword) {
        filter.setKeyword(keyword);
    }

    @SuppressLint("checkResult")
    @Override
    public void reloadItems() {
        // The list is reset before fetching, so this request asks from offset 0.
        items = new ArrayList<>();
        fetchDashboardItems()
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onNextPageLoaded, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    public final Observable<List<DashboardItem>> fetchDashboardItems() {
        // items.size() is read when this method is called, not when the request is subscribed, so
        // the offset reflects the list at that moment.
        return DashboardApi.fetchDashboardValues(filter.getKeyword(), filter.getFormatType(), items.size())
                .map(DashboardListPresenter::parseItems);
    }

    /**
     * Expects a "values" array. If the key is absent, getJSONArray returns null and toString
     * throws.
     */
    public static List parseItems(JSONObject response) throws Exception {
        String values = response.getJSONArray("values").toString();
        return JSON.parseArray(values, DashboardItem.class);
    }
}
