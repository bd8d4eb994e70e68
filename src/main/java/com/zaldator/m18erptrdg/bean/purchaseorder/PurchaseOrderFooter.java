/*
 * Plain mutable holder for one purchase-order line whose values are set and read only through
 * accessors, with no validation. Nothing here links qty, up, disc, preTaxAmt and amt, so a caller
 * that changes one of them must work out and set the others itself.
 */
package com.zaldator.m18erptrdg.bean.purchaseorder;

/** A line of a purchase order: a product and its price. */
public class PurchaseOrderFooter {
  /**
   * proId and unitId are primitive longs, so an unset id reads as 0 rather than null; proCode and
   * proDesc stay null until set.
   */
  private long proId;
  private String proCode;
  private String proDesc;
  private long unitId;
  private double qty;
  private double up;
  private double disc;
  private double preTaxAmt;
  private double amt;

  public long getProId() { return proId; }
  public void setProId(long proId) { this.proId = proId; }
  public String getProCode() { return proCode; }
  public void setProCode(String proCode) { this.proCode = proCode; }
  public String getProDesc() { return proDesc; }
  public void setProDesc(String proDesc) { this.proDesc = proDesc; }
  public long getUnitId() { return unitId; }
  public void setUnitId(long unitId) { this.unitId = unitId; }
  public double getQty() { return qty; }
  public void setQty(double qty) { this.qty = qty; }
  public double getUp() { return up; }
  public void setUp(double up) { this.up = up; }
  public double getDisc() { return disc; }
  public void setDisc(double disc) { this.disc = disc; }
  public double getPreTaxAmt() { return preTaxAmt; }
  public void setPreTaxAmt(double preTaxAmt) { this.preTaxAmt = preTaxAmt; }
  public double getAmt() { return amt; }
  public void setAmt(double amt) { this.amt = amt; }
}
