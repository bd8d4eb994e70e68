package com.zaldator.m18base.model.searchbean.single;

/** One record picked in a lookup: its id, code and description. */
public class LookupResult {
  private long stId;
  private String stCode;
  private String stDesc;

  public long getStId() { return stId; }
  public void setStId(long stId) { this.stId = stId; }
  public String getStCode() { return stCode; }
  public void setStCode(String stCode) { this.stCode = stCode; }
  public String getStDesc() { return stDesc; }
  public void setStDesc(String stDesc) { this.stDesc = stDesc; }
}
