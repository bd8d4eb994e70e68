/*
 * Loads a workflow's log once the screen is created and hands it to the view. logs holds the last
 * list loaded, so an error still shows that list.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18workflow.model.WorkflowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A record's timeline: its workflow log, newest first. */
public class TimelinePresenter implements BaseView2 {
  private final TimelineView view;
  private final long wfId;
  private List<WorkflowLog> logs = new ArrayList<>();

  public TimelinePresenter(TimelineView view, String instanceKey, long wfId) {
    this.view = view;
    this.wfId = wfId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    loadLogs();
  }

  public List<WorkflowLog> getLogs() {
    return logs;
  }

  @SuppressLint("CheckResult")
  public void loadLogs() {
    // Each entry of the array is parsed into a WorkflowLog, and the request is tied to the view's
    // lifecycle through its transformer.
    WorkflowService.loadWorkflowLogs(wfId)
        .map(array -> JSON.parseArray(array.toJSONString(), WorkflowLog.class))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(list -> {
          // Reverses the server's order in place, so [a, b, c] becomes [c, b, a].
          Collections.reverse(list);
          logs = list;
          view.showLogs(logs);
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // Redraws the previous logs, which are empty before a first success, then toasts the
            // error text.
            view.showLogs(logs);
            view.showToast(e.getMessage());
          }
        });
  }
}
