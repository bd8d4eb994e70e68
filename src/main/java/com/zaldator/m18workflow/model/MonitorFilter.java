/*
 * Adds a status to the shared keyword, date and sort filter; like the inherited fields it starts
 * as an empty string.
 */
package com.zaldator.m18workflow.model;

/** The history list's filter. */
public class MonitorFilter extends MyWorkflowFilter {
  private String status = "";

  public String getStatus() { return status; }
  public void setStatus(String status) { this.status = status; }
}
