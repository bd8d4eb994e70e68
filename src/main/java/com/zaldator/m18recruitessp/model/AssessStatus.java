/*
 * Pairs a status code with its text. The picker matches statuses by code and shows the text, and
 * the no-argument constructor lets JSON mapping build an instance through its setters.
 */
package com.zaldator.m18recruitessp.model;

/** An assessment status to filter interviews by. */
public class AssessStatus {
  private String code;
  private String desc;

  public AssessStatus() {
  }

  public AssessStatus(String code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
}
