package com.zaldator.m18base.model;

import java.util.ArrayList;
import java.util.List;

/** A record as the server saves it: its main table and its sub-tables. */
public class Entity {
  private Table mainTable;
  private List<Table> subTables = new ArrayList<>();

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
}
