/*
 * Maps each checked app to the lowercase code string held in code, fixed at construction.
 */
package com.zaldator.m18base.model;

/** The server apps whose versions the client checks. */
public enum M18App {
  CAW("caw"),
  CH01_ESSP("ch01_essp"),
  CH01_LEAVEESSP("ch01_leaveessp"),
  CH01_COMPLEAVE("ch01_compleave"),
  CH01_RECRUITESSP("ch01_recruitessp"),
  CH01_STAFFCARD("ch01_staffcard");

  public final String code;

  M18App(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
