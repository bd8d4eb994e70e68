/*
 * View contract for lists of ShowBean items: load start and completion callbacks, plus result
 * display with optional clearing of earlier items.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.show.ShowBean;

import java.util.List;

public interface ShowListView<T extends ShowBean> extends BaseView {

    void onLoadStart();

    void onComplete();

    void showResults(List<T> list);

    void showItems(List<T> list, boolean clearPrevious);
}
