package com.zaldator.m18erptrdg.bean;

/** A business entity as the trading module picks it. */
public class BusinessEntity {
  private long id;
  private String code;
  private String desc;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
}
