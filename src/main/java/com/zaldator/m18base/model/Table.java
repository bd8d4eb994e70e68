/*
 * Stores a table name and its rows; each row maps field names to raw values, and the row list
 * starts empty so rows can be appended at once.
 */
package com.zaldator.m18base.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One table of a saved record: its name and its rows, each a field-to-value map. */
public class Table {
  private String tableName;
  private List<Map<String, Object>> tableValues = new ArrayList<>();

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public List<Map<String, Object>> getTableValues() {
    return tableValues;
  }

  public void setTableValues(List<Map<String, Object>> tableValues) {
    this.tableValues = tableValues;
  }
}
