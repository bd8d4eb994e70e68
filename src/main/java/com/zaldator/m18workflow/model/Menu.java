/*
 * Plain name-and-count pair for one cell; count starts at 0, so a cell whose count was never set
 * reads as zero.
 */
package com.zaldator.m18workflow.model;

/** An entry of the record's menu grid, with a count when it has one. */
public class Menu {
  private String name;
  private int count;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
