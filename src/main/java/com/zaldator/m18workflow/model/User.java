package com.zaldator.m18workflow.model;

/** A user as the user lookup finds them. */
public class User {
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
