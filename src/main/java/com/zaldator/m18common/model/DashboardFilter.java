/*
 * Search criteria for the dashboard list. Both fields start as empty strings, never null, and an
 * empty field means no filter on it.
 */
package com.zaldator.m18common.model;

/** What the dashboard list is searched by: a keyword and a format type; empty for all. */
public class DashboardFilter {
  /**
   * Starting empty lets a first load run with no keyword before any search is made.
   */
  private String keyword = "";
  private String formatType = "";

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public String getFormatType() {
    return formatType;
  }

  public void setFormatType(String formatType) {
    this.formatType = formatType;
  }
}
