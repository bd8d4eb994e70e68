package com.zaldator.m18base.model;

/** What the server lets the user do in a module; fastjson fills it. */
public class ModuleRight {
  private boolean visit;

  public boolean isVisit() {
    return visit;
  }

  public void setVisit(boolean visit) {
    this.visit = visit;
  }
}
