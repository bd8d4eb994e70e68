/*
 * List entry for one dashboard; tapping it hands the whole item to the dashboard presenter.
 */
package com.zaldator.m18common.model;

/** One dashboard in the list: its id, the menu code its rights are kept under, its name. */
public class DashboardItem {
  private long id;
  private String menuCode;
  /**
   * desc is the row label in DashboardAdapter.
   */
  private String desc;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getMenuCode() {
    return menuCode;
  }

  public void setMenuCode(String menuCode) {
    this.menuCode = menuCode;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }
}
