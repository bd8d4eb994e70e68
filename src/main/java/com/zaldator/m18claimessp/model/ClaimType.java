/*
 * A claim type row parsed from the lookup JSON, shown as its code, then its description, without
 * labels.
 */
package com.zaldator.m18claimessp.model;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.LinkedHashMap;

/** A row of the claim type lookup. */
public class ClaimType extends SearchBean {
  private long id;
  private String code;
  private String desc;

  @Override
  public long getKeyId() { return id; }

  @Override
  public void initKeyDescMap() {
    keyDescMap = new LinkedHashMap<>();
    keyDescMap.put("code", "");
    keyDescMap.put("desc", "");
  }

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  /**
   * Returns the same code as getCode, so this row also answers to the stCode name, and its JSON
   * carries both keys.
   */
  public String getStCode() { return code; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
}
