/*
 * Plain mutable holder for one sales-order line with no validation in any setter. qty, up, disc,
 * preTaxAmt and amt are independent fields that this class never reconciles, so callers keep them
 * consistent.
 */
package com.zaldator.m18erptrdg.bean.salesorder;

/** A line of a sales order: a product ("pro") or a discount account ("acc"). */
public class SalesOrderFooter {
  private long proId;
  private String proCode;
  private String proDesc;
  /**
   * sourceType is a plain string that this class never checks, so null or any other value is
   * stored as given.
   */
  private String sourceType;
  private long unitId;
  private double qty;
  private double up;
  private double disc;
  private double preTaxAmt;
  private double amt;
  /**
   * dDate and cusDDate are kept as strings, not date types, so their format is whatever the caller
   * supplies and no parsing happens here.
   */
  private String dDate;
  private String cusDDate;

  public long getProId() { return proId; }
  public void setProId(long proId) { this.proId = proId; }
  public String getProCode() { return proCode; }
  public void setProCode(String proCode) { this.proCode = proCode; }
  public String getProDesc() { return proDesc; }
  public void setProDesc(String proDesc) { this.proDesc = proDesc; }
  public String getSourceType() { return sourceType; }
  public void setSourceType(String sourceType) { this.sourceType = sourceType; }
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
  public String getDDate() { return dDate; }
  public void setDDate(String dDate) { this.dDate = dDate; }
  public String getCusDDate() { return cusDDate; }
  public void setCusDDate(String cusDDate) { this.cusDDate = cusDDate; }
}
