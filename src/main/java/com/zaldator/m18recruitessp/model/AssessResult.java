/*
 * Holds one graded item of an assessment: the ids of the application and the assessment type it
 * belongs to, the item's text, and its grade as text. Each one becomes an item: grade row.
 */
package com.zaldator.m18recruitessp.model;

/** One assessment item's result for a job application. */
public class AssessResult {
  private long jobAppId;
  private long assessTypeId;
  private String itemDesc;
  private String grade;

  public long getJobAppId() { return jobAppId; }
  public void setJobAppId(long jobAppId) { this.jobAppId = jobAppId; }
  public long getAssessTypeId() { return assessTypeId; }
  public void setAssessTypeId(long assessTypeId) { this.assessTypeId = assessTypeId; }
  public String getItemDesc() { return itemDesc; }
  public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
  public String getGrade() { return grade; }
  public void setGrade(String grade) { this.grade = grade; }
}
