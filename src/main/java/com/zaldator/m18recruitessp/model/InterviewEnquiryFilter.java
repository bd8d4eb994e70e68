/*
 * Carries the interview search criteria from the enquiry screen to the list request. Every field
 * except result starts null.
 */
package com.zaldator.m18recruitessp.model;

import java.util.List;

/** What the interview enquiry lists: result (N not yet filled, F filled, B both), dates, title, applicant, statuses. */
public class InterviewEnquiryFilter {
  /**
   * Starts as N, so a new filter lists only interviews with no results until it is changed.
   */
  private String result = "N";
  /**
   * Null until setAssessStatusList is called; an empty choice from the picker sets an empty list
   * instead.
   */
  private List<AssessStatus> assessStatusList;
  private String applicantName;
  private String dateFrom;
  private String dateTo;
  private String title;

  public String getResult() { return result; }
  public void setResult(String result) { this.result = result; }
  public List<AssessStatus> getAssessStatusList() { return assessStatusList; }
  public void setAssessStatusList(List<AssessStatus> assessStatusList) { this.assessStatusList = assessStatusList; }
  public String getApplicantName() { return applicantName; }
  public void setApplicantName(String applicantName) { this.applicantName = applicantName; }
  public String getDateFrom() { return dateFrom; }
  public void setDateFrom(String dateFrom) { this.dateFrom = dateFrom; }
  public String getDateTo() { return dateTo; }
  public void setDateTo(String dateTo) { this.dateTo = dateTo; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
}
