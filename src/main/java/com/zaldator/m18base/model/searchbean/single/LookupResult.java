package com.zaldator.m18base.model.searchbean.single;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.LinkedHashMap;

/** One record picked in a lookup: its id, code and description, and the key id it stands for. */
public class LookupResult extends SearchBean {
  private long stId;
  private String stCode;
  private String stDesc;
  private long keyId;

  public long getStId() { return stId; }
  public void setStId(long stId) { this.stId = stId; }
  public String getStCode() { return stCode; }
  public void setStCode(String stCode) { this.stCode = stCode; }
  public String getStDesc() { return stDesc; }
  public void setStDesc(String stDesc) { this.stDesc = stDesc; }
  @Override
  public long getKeyId() { return keyId; }
  public void setKeyId(long keyId) { this.keyId = keyId; }

  @Override
  public void initKeyDescMap() {
    keyDescMap = new LinkedHashMap<>();
    keyDescMap.put("stCode", "");
    keyDescMap.put("stDesc", "");
  }
}
