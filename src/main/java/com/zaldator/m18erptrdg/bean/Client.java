/*
 * A small client record holding id, owning business entity id, code and description. Ids read 0
 * and strings null until set, and unlike the erpcore Client it carries no addresses or totals.
 */
package com.zaldator.m18erptrdg.bean;

/** The customer of an order as its business entity holds it. */
public class Client {
  private long id;
  private long beId;
  private String code;
  private String desc;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
}
