/*
 * Holds the pieces of a query as separate text values, each set on its own; nothing here checks
 * them or joins them together.
 */
package com.zaldator.m18mobile;

/** The parts of a query: its table, id column, joined tables, selection, grouping, order and limit. */
public class QueryParams {
  /**
   * Every field starts null and stays so until its setter runs.
   */
  private String table;
  private String idColumn;
  private String tablesWithJoins;
  private String selection;
  private String groupBy;
  private String having;
  private String orderBy;
  /**
   * Kept as text rather than a number, so it is passed on exactly as written.
   */
  private String limit;

  public String getTable() { return table; }
  public void setTable(String table) { this.table = table; }
  public String getIdColumn() { return idColumn; }
  public void setIdColumn(String idColumn) { this.idColumn = idColumn; }
  public void setTablesWithJoins(String tablesWithJoins) { this.tablesWithJoins = tablesWithJoins; }
  public String getSelection() { return selection; }
  public void setSelection(String selection) { this.selection = selection; }
  public String getGroupBy() { return groupBy; }
  public void setGroupBy(String groupBy) { this.groupBy = groupBy; }
  public String getHaving() { return having; }
  public void setHaving(String having) { this.having = having; }
  public String getOrderBy() { return orderBy; }
  public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
  public String getLimit() { return limit; }
  public void setLimit(String limit) { this.limit = limit; }
}
