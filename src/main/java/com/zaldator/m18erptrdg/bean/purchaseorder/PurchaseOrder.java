/*
 * Bundles a purchase order's header with its footer lines and charges. All three start non-null,
 * with both lists empty, so a new order can be filled by adding to them. The setters replace them
 * with whatever is passed.
 */
package com.zaldator.m18erptrdg.bean.purchaseorder;

import java.util.ArrayList;
import java.util.List;

/** A purchase order: its header, lines and charges. */
public class PurchaseOrder {
  private PurchaseOrderMain orderMain = new PurchaseOrderMain();
  private List<PurchaseOrderFooter> orderFooter = new ArrayList<>();
  private List<PurchaseOrderCharge> orderCharge = new ArrayList<>();

  public PurchaseOrderMain getOrderMain() { return orderMain; }
  public void setOrderMain(PurchaseOrderMain orderMain) { this.orderMain = orderMain; }
  public List<PurchaseOrderFooter> getOrderFooter() { return orderFooter; }
  public void setOrderFooter(List<PurchaseOrderFooter> orderFooter) { this.orderFooter = orderFooter; }
  public List<PurchaseOrderCharge> getOrderCharge() { return orderCharge; }
  public void setOrderCharge(List<PurchaseOrderCharge> orderCharge) { this.orderCharge = orderCharge; }
}
