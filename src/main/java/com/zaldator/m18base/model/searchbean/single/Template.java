/*
 * A template row in a lookup list, keyed by its id and shown as its code, then its description.
 */
package com.zaldator.m18base.model.searchbean.single;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.LinkedHashMap;

/** A template of a module: the defaults that an order can follow. */
public class Template extends SearchBean {
  private long id;
  private String tpCode;
  private String tpDesc;

  @Override
  public long getKeyId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getTpCode() { return tpCode; }
  public void setTpCode(String tpCode) { this.tpCode = tpCode; }
  public String getTpDesc() { return tpDesc; }
  public void setTpDesc(String tpDesc) { this.tpDesc = tpDesc; }

  @Override
  public void initKeyDescMap() {
    // Empty labels, so the row shows just the two values.
    keyDescMap = new LinkedHashMap<>();
    keyDescMap.put("tpCode", "");
    keyDescMap.put("tpDesc", "");
  }
}
