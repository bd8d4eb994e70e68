/*
 * Aggregates one sales order as four parts that are all created when the object is built, so the
 * getters never return null unless a setter was given null. The getters return the live objects,
 * so callers add lines, charges and remark values directly to them.
 */
package com.zaldator.m18erptrdg.bean.salesorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A sales order: its header, lines, charges and the other-info values by field name. */
public class SalesOrder {
  private SalesOrderMain orderMain = new SalesOrderMain();
  private List<SalesOrderFooter> orderFooter = new ArrayList<>();
  private List<SalesOrderCharge> orderCharge = new ArrayList<>();
  /**
   * A LinkedHashMap keeps the other-info entries in insertion order, so iterating the map returns
   * fields in the order they were put.
   */
  private Map<String, Object> orderRemark = new LinkedHashMap<>();

  public SalesOrderMain getOrderMain() { return orderMain; }
  public void setOrderMain(SalesOrderMain orderMain) { this.orderMain = orderMain; }
  public List<SalesOrderFooter> getOrderFooter() { return orderFooter; }
  public void setOrderFooter(List<SalesOrderFooter> orderFooter) { this.orderFooter = orderFooter; }
  public List<SalesOrderCharge> getOrderCharge() { return orderCharge; }
  public void setOrderCharge(List<SalesOrderCharge> orderCharge) { this.orderCharge = orderCharge; }
  public Map<String, Object> getOrderRemark() { return orderRemark; }
  public void setOrderRemark(Map<String, Object> orderRemark) { this.orderRemark = orderRemark; }
}
