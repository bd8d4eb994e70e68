/*
 * A currency row that accepts either plain names (id, code, desc) or st-prefixed ones, since both
 * setter sets write the same fields; it is shown as its code, then its symbol.
 */
package com.zaldator.m18claimessp.model;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.LinkedHashMap;

/** A row of the currency lookup ("cur"): id, code, description and symbol. */
public class Currency extends SearchBean {
  private long id;
  private String code;
  private String desc;
  private String sym;

  @Override
  public long getKeyId() { return id; }

  @Override
  public void initKeyDescMap() {
    keyDescMap = new LinkedHashMap<>();
    keyDescMap.put("code", "");
    keyDescMap.put("sym", "");
  }

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  /**
   * Writes id, so JSON with either stId or id fills the same field. There is no getStId, so the
   * row's own JSON carries only id.
   */
  public void setStId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getStCode() { return code; }
  public void setStCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getStDesc() { return desc; }
  public void setStDesc(String desc) { this.desc = desc; }
  public String getSym() { return sym; }
  public void setSym(String sym) { this.sym = sym; }
}
