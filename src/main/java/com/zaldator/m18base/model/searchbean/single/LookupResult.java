package com.zaldator.m18base.model.searchbean.single;

/** One record picked in a lookup: its id, code and description, and all its values by name. */
public class LookupResult {
  private long keyId;
  private java.util.Map<String, Object> keyValueMap = new java.util.HashMap<>();
  private long stId;
  private String stCode;
  private String stDesc;

  public long getKeyId() { return keyId; }
  public void setKeyId(long keyId) { this.keyId = keyId; }
  public java.util.Map<String, Object> getKeyValueMap() { return keyValueMap; }
  public void setKeyValueMap(java.util.Map<String, Object> keyValueMap) { this.keyValueMap = keyValueMap; }
  public long getStId() { return stId; }
  public void setStId(long stId) { this.stId = stId; }
  public String getStCode() { return stCode; }
  public void setStCode(String stCode) { this.stCode = stCode; }
  public String getStDesc() { return stDesc; }
  public void setStDesc(String stDesc) { this.stDesc = stDesc; }
}
