/*
 * Contract for a job application list that can show an empty state and refresh.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18recruitessp.model.JobApp;

import java.util.List;

public interface JobAppListView extends BaseView2 {

  void showEmptyState();

  List<JobApp> getJobApps();

  void refreshJobApps();

}
