/*
 * View contract for a paged search list. Items arrive with a canLoadMore flag, either set or
 * appended, beside filter, keyword, format, error and loading calls.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.List;

public interface SearchListView<T extends SearchBean> extends BaseView {

    void setItems(List<T> items, boolean canLoadMore);
    void appendItems(List<T> items, boolean canLoadMore);
    void setFilter(M18FragmentBase filterRelateFragment);
    void setKeyword(String keyword);
    void setFormatType(String formatType);

    void clearItems();

    void showError(String message);

    void showLoading();
}
