/*
 * Holds one record in the shape the server saves: a main table plus any number of sub-tables, with
 * the module type and the table names. Both lists start empty rather than null, so callers can add
 * to them at once, while the setters replace them whole.
 */
package com.zaldator.m18base.model;

import java.util.ArrayList;
import java.util.List;

/** A record as the server saves it: its main table and its sub-tables. */
public class Entity {
  private Table mainTable;
  private List<Table> subTables = new ArrayList<>();
  private String moduleType;
  private String mainTableName;
  /**
   * Kept apart from subTables; nothing here keeps the names and the tables in step.
   */
  private List<String> subTableNames = new ArrayList<>();

  public Table getMainTable() {
    return mainTable;
  }

  public void setMainTable(Table mainTable) {
    this.mainTable = mainTable;
  }

  public List<Table> getSubTables() {
    return subTables;
  }

  public void setSubTables(List<Table> subTables) {
    this.subTables = subTables;
  }

  public String getModuleType() {
    return moduleType;
  }

  public void setModuleType(String moduleType) {
    this.moduleType = moduleType;
  }

  public String getMainTableName() {
    return mainTableName;
  }

  public void setMainTableName(String mainTableName) {
    this.mainTableName = mainTableName;
  }

  public List<String> getSubTableNames() {
    return subTableNames;
  }

  public void setSubTableNames(List<String> subTableNames) {
    this.subTableNames = subTableNames;
  }
}
