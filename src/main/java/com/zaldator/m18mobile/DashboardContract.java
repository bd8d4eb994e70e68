/*
 * Implemented by DashboardListPresenter. setKeyword and setFormatType only change the filter; the
 * list changes on the next reloadItems or refresh.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import com.zaldator.m18common.model.DashboardItem;

import java.util.List;

/** The dashboard list: searched by keyword and format type, first page then further pages. */
public interface DashboardContract {
  void restoreState(Bundle savedInstanceState);

  String getKeyword();

  String getFormatType();

  void refresh();

  List<DashboardItem> getItems();

  void setFormatType(String formatType);

  void setKeyword(String keyword);

  void reloadItems();
}
