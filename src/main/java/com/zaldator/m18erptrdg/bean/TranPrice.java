/*
 * Keeps the typed price fields a transaction line needs beside the raw fastjson object they belong
 * to.
 */
package com.zaldator.m18erptrdg.bean;

import com.alibaba.fastjson.JSONObject;

/** The server's price of a product for a transaction line; keyValue holds all its fields. */
public class TranPrice {
  private long proId;
  private long unitId;
  /**
   * Unit price and discount for the product and unit above. Both read 0 until set.
   */
  private double up;
  private double disc;
  /**
   * A fastjson JSONObject that is null until set. Fields without a typed getter are read from
   * here.
   */
  private JSONObject keyValue;

  public long getProId() { return proId; }
  public void setProId(long proId) { this.proId = proId; }
  public long getUnitId() { return unitId; }
  public void setUnitId(long unitId) { this.unitId = unitId; }
  public double getUp() { return up; }
  public void setUp(double up) { this.up = up; }
  public double getDisc() { return disc; }
  public void setDisc(double disc) { this.disc = disc; }
  public JSONObject getKeyValue() { return keyValue; }
  public void setKeyValue(JSONObject keyValue) { this.keyValue = keyValue; }
}
