/*
 * Carries a product's id, code and description with two unit ids and a discount, all as plain
 * fields with no checks.
 */
package com.zaldator.m18erptrdg.bean;

/** A product as a transaction line takes it: its units and default discount. */
public class TranProduct {
  private long id;
  private String code;
  private String desc;
  /**
   * Sales and purchase units are kept apart. Which one a line uses is chosen by its caller, and
   * both read 0 until set.
   */
  private long saleUnitId;
  private long purUnitId;
  /**
   * The default discount, which reads 0 until set.
   */
  private double disc;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public long getSaleUnitId() { return saleUnitId; }
  public void setSaleUnitId(long saleUnitId) { this.saleUnitId = saleUnitId; }
  public long getPurUnitId() { return purUnitId; }
  public void setPurUnitId(long purUnitId) { this.purUnitId = purUnitId; }
  public double getDisc() { return disc; }
  public void setDisc(double disc) { this.disc = disc; }
}
