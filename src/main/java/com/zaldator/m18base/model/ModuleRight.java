/*
 * Flags for each action the server allows in a module, filled by fastjson through the setters; any
 * flag the server leaves out stays false, the boolean default.
 */
package com.zaldator.m18base.model;

/** What the server lets the user do in a module; fastjson fills it. */
public class ModuleRight {
  private boolean visit;
  /**
   * saveNew, save, saveOther, saveInProgress and saveApv are separate flags, so granting one says
   * nothing about the others.
   */
  private boolean saveNew;
  private boolean save;
  private boolean saveOther;
  private boolean saveInProgress;
  private boolean saveApv;
  /**
   * deleteOther and deleteApv likewise stand alone; this class has no plain delete flag.
   */
  private boolean deleteOther;
  private boolean deleteApv;

  public boolean isVisit() {
    return visit;
  }

  public void setVisit(boolean visit) {
    this.visit = visit;
  }

  public boolean isSaveNew() {
    return saveNew;
  }

  public void setSaveNew(boolean saveNew) {
    this.saveNew = saveNew;
  }

  public boolean isSave() {
    return save;
  }

  public void setSave(boolean save) {
    this.save = save;
  }

  public boolean isSaveOther() {
    return saveOther;
  }

  public void setSaveOther(boolean saveOther) {
    this.saveOther = saveOther;
  }

  public boolean isSaveInProgress() {
    return saveInProgress;
  }

  public void setSaveInProgress(boolean saveInProgress) {
    this.saveInProgress = saveInProgress;
  }

  public boolean isSaveApv() {
    return saveApv;
  }

  public void setSaveApv(boolean saveApv) {
    this.saveApv = saveApv;
  }

  public boolean isDeleteOther() {
    return deleteOther;
  }

  public void setDeleteOther(boolean deleteOther) {
    this.deleteOther = deleteOther;
  }

  public boolean isDeleteApv() {
    return deleteApv;
  }

  public void setDeleteApv(boolean deleteApv) {
    this.deleteApv = deleteApv;
  }
}
