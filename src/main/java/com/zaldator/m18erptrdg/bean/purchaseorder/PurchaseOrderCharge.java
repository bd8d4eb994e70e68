/*
 * Plain mutable holder for one purchase-order charge row with no checks; accId reads as 0 and desc
 * as null until set, and amt is stored as given.
 */
package com.zaldator.m18erptrdg.bean.purchaseorder;

/** A charge or discount of a purchase order. */
public class PurchaseOrderCharge {
  private long accId;
  private String desc;
  private double amt;

  public long getAccId() { return accId; }
  public void setAccId(long accId) { this.accId = accId; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public double getAmt() { return amt; }
  public void setAmt(double amt) { this.amt = amt; }
}
