/*
 * Holds one application's interview as the interview list returns it and the assessment screen
 * shows it. The assessment type and status each come as a code and description pair. The schedule
 * and last-submit times are kept as server text, unparsed. assessResult lists the grades so far,
 * and resumeTabData is an untyped map.
 */
package com.zaldator.m18recruitessp.model;

import java.util.List;
import java.util.Map;

/** A job application to assess in one interview: applicant, assessment type and status, schedule, results. */
public class JobApp {
  /**
   * jobAppId matches AssessResult.jobAppId, while jobAppNo is the text shown on the assessment
   * screen.
   */
  private long jobAppId;
  private String jobAppNo;
  private String applicantName;
  private String resumeCode;
  private long assessTypeId;
  private String assessTypeCode;
  private String assessTypeDesc;
  private String assessStatusCode;
  private String assessStatusDesc;
  private String lastSubmitTime;
  private String actTitle;
  /**
   * schFrom appears both in the list row and at the start of the schedule range; schTo only ends
   * the range.
   */
  private String schFrom;
  private String schTo;
  /**
   * Null when the reply lacks it; the assessment screen iterates it without a check.
   */
  private List<AssessResult> assessResult;
  /**
   * Values are whatever the JSON mapping produced, so readers cast them; JobAppAssessFragment
   * expects a map under the key resume.
   */
  private Map<String, Object> resumeTabData;

  public long getJobAppId() { return jobAppId; }
  public void setJobAppId(long jobAppId) { this.jobAppId = jobAppId; }
  public String getJobAppNo() { return jobAppNo; }
  public void setJobAppNo(String jobAppNo) { this.jobAppNo = jobAppNo; }
  public String getApplicantName() { return applicantName; }
  public void setApplicantName(String applicantName) { this.applicantName = applicantName; }
  public String getResumeCode() { return resumeCode; }
  public void setResumeCode(String resumeCode) { this.resumeCode = resumeCode; }
  public long getAssessTypeId() { return assessTypeId; }
  public void setAssessTypeId(long assessTypeId) { this.assessTypeId = assessTypeId; }
  public String getAssessTypeCode() { return assessTypeCode; }
  public void setAssessTypeCode(String assessTypeCode) { this.assessTypeCode = assessTypeCode; }
  public String getAssessTypeDesc() { return assessTypeDesc; }
  public void setAssessTypeDesc(String assessTypeDesc) { this.assessTypeDesc = assessTypeDesc; }
  public String getAssessStatusCode() { return assessStatusCode; }
  public void setAssessStatusCode(String assessStatusCode) { this.assessStatusCode = assessStatusCode; }
  public String getAssessStatusDesc() { return assessStatusDesc; }
  public void setAssessStatusDesc(String assessStatusDesc) { this.assessStatusDesc = assessStatusDesc; }
  public String getLastSubmitTime() { return lastSubmitTime; }
  public void setLastSubmitTime(String lastSubmitTime) { this.lastSubmitTime = lastSubmitTime; }
  public String getActTitle() { return actTitle; }
  public void setActTitle(String actTitle) { this.actTitle = actTitle; }
  public String getSchFrom() { return schFrom; }
  public void setSchFrom(String schFrom) { this.schFrom = schFrom; }
  public String getSchTo() { return schTo; }
  public void setSchTo(String schTo) { this.schTo = schTo; }
  public List<AssessResult> getAssessResult() { return assessResult; }
  public void setAssessResult(List<AssessResult> assessResult) { this.assessResult = assessResult; }
  public Map<String, Object> getResumeTabData() { return resumeTabData; }
  public void setResumeTabData(Map<String, Object> resumeTabData) { this.resumeTabData = resumeTabData; }
}
