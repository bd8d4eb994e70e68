/*
 * Declares what a picking-list screen offers: loading and filtering items, a filter summary, an
 * empty state and a refresh indicator.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;

import java.util.List;

public interface PickingListView extends LoadingView2 {

	void loadPickingList();

	List<PickingData> getPickingItems();

	String getFilterSummary();

	void applyFilter(LookupSelectedEvent event);

	void showEmptyView();

	void setRefreshing(boolean refreshing);
}
