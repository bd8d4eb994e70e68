/*
 * Declares the presenter side of a multi-select search list, generic over the row type. It covers
 * the title and which controls show, searching by text or by scanned codes, paging, adding a
 * record, and taking or giving back the selected rows.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.ArrayList;
import java.util.List;

/** What SearchMultipleFragment asks of whoever opened it. */
public interface SearchMultiplePresenter<T extends SearchBean> extends BaseView2 {
  String getTitle();

  boolean canAdd();

  boolean isSearchEnabled();

  boolean isInBottomView();

  /** Answers with the view's showData, showEmpty or showError. */
  void search(String text, boolean isScan);

  /** Answers with the view's showMoreData or showError. */
  void loadMore(String text);

  void searchByScanResult(ArrayList<String> codes);

  void confirmSelection(List<T> selected);

  void addNew();

  List<T> getSelectedData();
}
