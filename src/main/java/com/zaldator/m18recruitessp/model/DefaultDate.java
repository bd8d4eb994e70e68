/*
 * Holds a from date and a to date as strings, unparsed; nothing here checks their format or order.
 */
package com.zaldator.m18recruitessp.model;

/** The server's default interview date range. */
public class DefaultDate {
  private String dateFrom;
  private String dateTo;

  public String getDateFrom() { return dateFrom; }
  public void setDateFrom(String dateFrom) { this.dateFrom = dateFrom; }
  public String getDateTo() { return dateTo; }
  public void setDateTo(String dateTo) { this.dateTo = dateTo; }
}
