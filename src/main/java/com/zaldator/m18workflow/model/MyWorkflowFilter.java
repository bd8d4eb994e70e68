/*
 * Mutable filter bean in which all four fields start as empty strings, so the getters return an
 * empty string rather than null until a setter is given null.
 */
package com.zaldator.m18workflow.model;

/** The outstanding list's filter: keyword, date range ("yyyy-MM-dd") and sort. */
public class MyWorkflowFilter {
  private String keyword = "";
  /**
   * Stored as text: MonitorFragment writes a "yyyy-MM-dd" date here through MonitorFilter, and
   * nothing here parses or checks it.
   */
  private String dateFrom = "";
  private String dateTo = "";
  private String sortBy = "";

  public String getKeyword() { return keyword; }
  public void setKeyword(String keyword) { this.keyword = keyword; }
  public String getDateFrom() { return dateFrom; }
  public void setDateFrom(String dateFrom) { this.dateFrom = dateFrom; }
  public String getDateTo() { return dateTo; }
  public void setDateTo(String dateTo) { this.dateTo = dateTo; }
  public String getSortBy() { return sortBy; }
  public void setSortBy(String sortBy) { this.sortBy = sortBy; }
}
