/*
 * Holds the product list's query. keywords and sortBy start as non-null strings and pageNum starts
 * at 1, so a fresh filter asks for the first page.
 */
package com.zaldator.m18erpcore.model.filter;

/** What the product list asks for: keywords, sort order and page (from 1). */
public class ProductFilter {
  private String keywords = "";
  private String sortBy = "";
  private int pageNum = 1;

  public String getKeywords() { return keywords; }
  public void setKeywords(String keywords) { this.keywords = keywords; }
  public String getSortBy() { return sortBy; }
  public void setSortBy(String sortBy) { this.sortBy = sortBy; }
  public int getPageNum() { return pageNum; }
  /**
   * There is no range check, so 0 or a negative page number is stored as given.
   */
  public void setPageNum(int pageNum) { this.pageNum = pageNum; }
}
