/*
 * Lets the timeline presenter show its log list and toast a message.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.WorkflowLog;

import java.util.List;

public interface TimelineView extends BaseView3 {
  void showLogs(List<WorkflowLog> logs);

  void showToast(String message);
}
