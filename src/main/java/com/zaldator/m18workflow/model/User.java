/*
 * Lookup result that plugs into SearchBean: getKeyId gives the id as the row's key, and
 * initKeyDescMap names the fields the lookup shows.
 */
package com.zaldator.m18workflow.model;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.LinkedHashMap;

/** A user as the user lookup finds them. */
public class User extends SearchBean {
  private long id;
  private String code;
  private String desc;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }

  @Override
  public long getKeyId() {
    return id;
  }

  @Override
  public void initKeyDescMap() {
    // A new LinkedHashMap is built on every call, so the keys always come out as code, then desc;
    // only the keys and their order are set here.
    keyDescMap = new LinkedHashMap<>();
    keyDescMap.put("code", "");
    keyDescMap.put("desc", "");
  }
}
