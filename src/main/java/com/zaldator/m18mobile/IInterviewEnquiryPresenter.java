/*
 * Declares the interview enquiry filter's state and actions. These are the result, as label and
 * code lists plus the current index; the applicant name, title and date range; and the assess
 * status, which is chosen through a multi-select dialog. It also covers loading the user's
 * interviews, and getFilter returns the whole filter as an InterviewEnquiryFilter.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18recruitessp.model.InterviewEnquiryFilter;

import java.util.List;

/** What the interview enquiry filter screen asks of its presenter. */
public interface IInterviewEnquiryPresenter extends BaseView2 {
  void loadMyInterviews();

  List<String> getResultLabels();

  List<String> getResultCodes();

  int getResultIndex();

  void setResult(String result);

  String getAssessStatusSummary();

  String getApplicantName();

  void setApplicantName(String applicantName);

  String getDateTo();

  void setDateTo(String dateTo);

  String getTitle();

  void setTitle(String title);

  void showAssessStatusDialog();

  String getDateFrom();

  void setDateFrom(String dateFrom);

  InterviewEnquiryFilter getFilter();

  /**
   * Takes the outcome of the dialog that showAssessStatusDialog opens.
   */
  void setAssessStatusFilter(MultiSelectResult result);
}
