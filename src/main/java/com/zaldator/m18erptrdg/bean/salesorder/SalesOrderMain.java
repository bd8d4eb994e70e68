/*
 * Plain mutable header for a sales order carrying identity, business entity, transaction date,
 * customer and manager references, tax percentage, discount and totals. Nothing is derived, so
 * preTaxAmount and amount hold exactly what the caller sets.
 */
package com.zaldator.m18erptrdg.bean.salesorder;

/** The header of a sales order. */
public class SalesOrderMain {
  private long id;
  private String code;
  private long beId;
  /**
   * tDate is a string rather than a date type, so no parsing or format check happens here.
   */
  private String tDate;
  /**
   * cusId sits beside cliCode and cliDesc, which carry a different prefix; the class keeps no link
   * between them, so setting one never updates the others.
   */
  private long cusId;
  private String cliCode;
  private String cliDesc;
  private long manId;
  private String manCode;
  private String manDesc;
  private double vatPer;
  /**
   * This header disc is separate from each SalesOrderFooter's disc, and nothing in this class
   * combines them.
   */
  private double disc;
  private double preTaxAmount;
  private double amount;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public String getTDate() { return tDate; }
  public void setTDate(String tDate) { this.tDate = tDate; }
  public long getCusId() { return cusId; }
  public void setCusId(long cusId) { this.cusId = cusId; }
  public String getCliCode() { return cliCode; }
  public void setCliCode(String cliCode) { this.cliCode = cliCode; }
  public String getCliDesc() { return cliDesc; }
  public void setCliDesc(String cliDesc) { this.cliDesc = cliDesc; }
  public long getManId() { return manId; }
  public void setManId(long manId) { this.manId = manId; }
  public String getManCode() { return manCode; }
  public void setManCode(String manCode) { this.manCode = manCode; }
  public String getManDesc() { return manDesc; }
  public void setManDesc(String manDesc) { this.manDesc = manDesc; }
  public double getVatPer() { return vatPer; }
  public void setVatPer(double vatPer) { this.vatPer = vatPer; }
  public double getDisc() { return disc; }
  public void setDisc(double disc) { this.disc = disc; }
  public double getPreTaxAmount() { return preTaxAmount; }
  public void setPreTaxAmount(double preTaxAmount) { this.preTaxAmount = preTaxAmount; }
  public double getAmount() { return amount; }
  public void setAmount(double amount) { this.amount = amount; }
}
