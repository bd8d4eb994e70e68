/*
 * Mutable bean for one row of the data-capture list. The fields from wfInstanceId to qrCode
 * describe the task: the ids needed to open or act on it and the text shown in the row. selected,
 * hasActioned and actionError hold the row's own state and start false or null. Every field has a
 * plain getter and setter, with no checks and no defaults beyond Java's.
 */
package com.zaldator.m18workflow.model;

/** A task found by its QR code, kept in the data-capture list until it is closed. */
public class DataCapture {
  /**
   * Both long ids read 0 until their setters run.
   */
  private long wfInstanceId;
  private String atvtyId;
  private String module;
  private long documentId;
  private String moduleName;
  private String apvRecordCode;
  private String desc;
  private String atvtyName;
  private String summary;
  private String creatorDesc;
  private String insState;
  /**
   * Null until set.
   */
  private String qrCode;
  /**
   * Row selection, false at the start.
   */
  private boolean selected;
  /**
   * Independent of actionError: setting either one leaves the other unchanged.
   */
  private boolean hasActioned;
  /**
   * Null until set; setActionError accepts null as well.
   */
  private String actionError;

  public long getWfInstanceId() { return wfInstanceId; }
  public void setWfInstanceId(long wfInstanceId) { this.wfInstanceId = wfInstanceId; }
  public String getAtvtyId() { return atvtyId; }
  public void setAtvtyId(String atvtyId) { this.atvtyId = atvtyId; }
  public String getModule() { return module; }
  public void setModule(String module) { this.module = module; }
  public long getDocumentId() { return documentId; }
  public void setDocumentId(long documentId) { this.documentId = documentId; }
  public String getModuleName() { return moduleName; }
  public void setModuleName(String moduleName) { this.moduleName = moduleName; }
  public String getApvRecordCode() { return apvRecordCode; }
  public void setApvRecordCode(String apvRecordCode) { this.apvRecordCode = apvRecordCode; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getAtvtyName() { return atvtyName; }
  public void setAtvtyName(String atvtyName) { this.atvtyName = atvtyName; }
  public String getSummary() { return summary; }
  public void setSummary(String summary) { this.summary = summary; }
  public String getCreatorDesc() { return creatorDesc; }
  public void setCreatorDesc(String creatorDesc) { this.creatorDesc = creatorDesc; }
  public String getInsState() { return insState; }
  public void setInsState(String insState) { this.insState = insState; }
  public String getQrCode() { return qrCode; }
  public void setQrCode(String qrCode) { this.qrCode = qrCode; }
  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }
  public boolean isHasActioned() { return hasActioned; }
  public void setHasActioned(boolean hasActioned) { this.hasActioned = hasActioned; }
  public String getActionError() { return actionError; }
  public void setActionError(String actionError) { this.actionError = actionError; }
}
