/*
 * Declares the assessment screen's presenter: the job application and the fields shown from it,
 * loading the data, and reacting to a JobAppEvent.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18recruitessp.model.JobApp;

/** What the job application assessment screen asks of its presenter. */
public interface JobAppAssessContract extends BaseView2 {
  void handleEvent(JobAppEvent event);

  JobApp getJobApp();

  String getAssessType();

  String getAssessStatus();

  String getApplicantName();

  String getJobAppNo();

  String getResumeCode();

  String getLastSubmitTime();

  String getActTitle();

  String getScheduleFrom();

  String getScheduleTo();

  void loadData();
}
