/*
 * Plain mutable header for a purchase order holding its identity, business entity, vendor and
 * manager references, tax percentage, rate and totals. It has no logic, so preTaxAmount and amount
 * are stored exactly as given and are never recomputed from lines or charges.
 */
package com.zaldator.m18erptrdg.bean.purchaseorder;

/** The header of a purchase order. */
public class PurchaseOrderMain {
  /**
   * The ids are primitive longs that default to 0 when never set, and a caller cannot tell that
   * apart from a real id of 0.
   */
  private long id;
  private String code;
  private long beId;
  private long venId;
  private String venCode;
  private String venDesc;
  private long manId;
  private String manCode;
  private String manDesc;
  private double vatPer;
  /**
   * rate starts at 1 rather than the double default of 0, so getRate on a header whose rate was
   * never set returns 1; vatPer and the amounts start at 0.
   */
  private double rate = 1;
  private double preTaxAmount;
  private double amount;
  /**
   * remark is free text and, like the codes and descriptions, stays null until set.
   */
  private String remark;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public long getVenId() { return venId; }
  public void setVenId(long venId) { this.venId = venId; }
  public String getVenCode() { return venCode; }
  public void setVenCode(String venCode) { this.venCode = venCode; }
  public String getVenDesc() { return venDesc; }
  public void setVenDesc(String venDesc) { this.venDesc = venDesc; }
  public long getManId() { return manId; }
  public void setManId(long manId) { this.manId = manId; }
  public String getManCode() { return manCode; }
  public void setManCode(String manCode) { this.manCode = manCode; }
  public String getManDesc() { return manDesc; }
  public void setManDesc(String manDesc) { this.manDesc = manDesc; }
  public double getVatPer() { return vatPer; }
  public void setVatPer(double vatPer) { this.vatPer = vatPer; }
  public double getRate() { return rate; }
  public void setRate(double rate) { this.rate = rate; }
  public double getPreTaxAmount() { return preTaxAmount; }
  public void setPreTaxAmount(double preTaxAmount) { this.preTaxAmount = preTaxAmount; }
  public double getAmount() { return amount; }
  public void setAmount(double amount) { this.amount = amount; }
  public String getRemark() { return remark; }
  public void setRemark(String remark) { this.remark = remark; }
}
