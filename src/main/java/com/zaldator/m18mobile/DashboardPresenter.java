/*
 * Extends BaseView2. The screen loads one dashboard, reads its widgets and title, and may check
 * rights before downloadPdf or, through checkExcelRightAndDownload, the Excel file.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18common.model.DashboardData;

import java.util.List;

/** One dashboard: loaded with its widgets, and exported as PDF or Excel where the rights allow. */
public interface DashboardPresenter extends BaseView2 {
  void loadDashboard();

  void setDashboardData(DashboardData data);

  List<DashboardData.WidgetsBean> getWidgets();

  DashboardData getDashboardData();

  void checkPdfAndExcelRights();

  void downloadPdf();

  void checkExcelRightAndDownload();

  void downloadExcel();

  String getTitle();
}
