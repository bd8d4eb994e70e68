/*
 * Declares the list screen's side of the multi-select search: a first page or the empty state,
 * further pages, errors and completion, with hasNext passed alongside each page.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.List;

/** What a SearchMultiplePresenter calls back on its list screen. */
public interface SearchMultipleView<T extends SearchBean> extends BaseView {
  void close();

  void showImage(String imgKey);

  SearchMultiplePresenter<T> getPresenter();

  void showData(List<T> data, boolean hasNext);

  void showEmpty();

  void showMoreData(List<T> data, boolean hasNext);

  void showError(String errorMessage);

  void onComplete();
}
