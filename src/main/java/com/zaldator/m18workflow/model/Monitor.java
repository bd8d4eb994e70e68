/*
 * Adds, to the fields every record shares, the workflow id used to open a history entry and a
 * limited view code; it is parcelled through WorkflowRecord's JSON path.
 */
package com.zaldator.m18workflow.model;

/** A record in the user's workflow history. */
public class Monitor extends WorkflowRecord {
  /**
   * Android finds the public static CREATOR by name when unparcelling, so each concrete record
   * needs its own, built for its own class.
   */
  public static final Creator<Monitor> CREATOR = creator(Monitor.class);

  private long workflowId;
  private String viewCodeLimited;

  public long getWorkflowId() { return workflowId; }
  public void setWorkflowId(long workflowId) { this.workflowId = workflowId; }
  public String getViewCodeLimited() { return viewCodeLimited; }
  public void setViewCodeLimited(String viewCodeLimited) { this.viewCodeLimited = viewCodeLimited; }
}
