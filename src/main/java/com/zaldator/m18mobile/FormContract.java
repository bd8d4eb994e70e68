/*
 * Declares what the IR56B form screen calls on its presenter. It covers the listed forms, a from
 * and to range held as strings, refreshing, downloading one form by its list position, asking for
 * access, and the labels of the years.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18hklawessp.model.IR56BForm;

import java.util.List;
import java.util.Map;

/** What the IR56B form screen asks of its presenter. */
public interface FormContract extends BaseView2 {
  List<IR56BForm> getForms();

  void setDateFrom(String dateFrom);

  String getDateFrom();

  void setDateTo(String dateTo);

  String getDateTo();

  void refreshForms();

  /**
   * position indexes the list that getForms returns.
   */
  void downloadForm(int position);

  void requestAccess();

  /** Financial years by start year, e.g. "2019" to "2019/20". */
  Map<String, String> getYearMap();
}
