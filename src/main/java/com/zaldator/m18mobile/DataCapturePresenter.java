/*
 * Keeps the captured workflow tasks in one list shared by every call. loadByQrCode adds the task a
 * code resolves to, pass and reject act on one task or on the selected ones, and close removes a
 * task. Actions run through WorkflowService, and then each task is reloaded by its QR code so its
 * state and activity name match the server. Every outcome reaches the view with a message, and all
 * requests are bound to the view's lifecycle.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.DataCapture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** The data-capture list: tasks found by their scanned QR code, passed or rejected, then closed. */
public class DataCapturePresenter implements BaseView2 {
  private final DataCaptureView view;
  private final List<DataCapture> dataCaptures = new ArrayList<>();

  public DataCapturePresenter(DataCaptureView view) {
    this.view = view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  public List<DataCapture> getDataCaptures() {
    return dataCaptures;
  }

  /** The task of a scanned code joins the list once; a code that names no task shows the server's message. */
  @SuppressLint("CheckResult")
  public void loadByQrCode(String qrCode) {
    WorkflowService.loadTaskByQrcode(qrCode)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(found -> {
          for (DataCapture each : dataCaptures) {
            // Tasks are matched by workflow instance id, so scanning the same code twice points at
            // the existing row instead of adding a copy.
            if (each.getWfInstanceId() == found.getWfInstanceId()) {
              view.showDataCaptureWithMessage(each, ResourceManager.getString(R.string.m18workflow_message_already_captured));
              return;
            }
          }
          // The code is stored on the task because act reloads the task by that code after an
          // action.
          found.setQrCode(qrCode);
          // Inserted at index 0 so the newest scan comes first.
          dataCaptures.add(0, found);
          view.showDataCaptureList(dataCaptures);
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showDataCaptureWithMessage(null, e.getMessage());
          }
        });
  }

  public void pass(DataCapture dataCapture) {
    act(Collections.singletonList(dataCapture), "passAtvty");
  }

  public void reject(DataCapture dataCapture) {
    act(Collections.singletonList(dataCapture), "rejectAtvty");
  }

  public void passSelected() {
    act(selected(), "passAtvty");
  }

  public void rejectSelected() {
    act(selected(), "rejectAtvty");
  }

  /** Cancel (before an action) and close (after it) both take the task off the list. */
  public void close(DataCapture dataCapture) {
    dataCaptures.remove(dataCapture);
    view.showDataCaptureList(dataCaptures);
  }

  public void openDetail(DataCapture dataCapture) {
    view.showDataCaptureDetail(dataCapture);
  }

  private List<DataCapture> selected() {
    List<DataCapture> found = new ArrayList<>();
    for (DataCapture each : dataCaptures) {
      // Tasks already actioned are skipped even when still selected, so a batch never repeats an
      // action on them.
      if (each.isSelected() && !each.isHasActioned()) found.add(each);
    }
    return found;
  }

  /** Each task in turn: the action, then its state read again by its code; a refused action stays on its row. */
  @SuppressLint("CheckResult")
  private void act(List<DataCapture> tasks, String actionCode) {
    if (tasks.isEmpty()) {
      view.showDataCaptureWithMessage(null, ResourceManager.getString(R.string.m18workflow_message_no_selection));
      return;
    }
    Observable.fromIterable(tasks)
        .concatMap(task -> WorkflowService.doAction(task.getWfInstanceId(), task.getAtvtyId(), actionCode)
            .flatMap(done -> WorkflowService.loadTaskByQrcode(task.getQrCode()))
            .map(now -> {
              task.setInsState(now.getInsState());
              task.setAtvtyName(now.getAtvtyName());
              task.setActionError("");
              return task;
            })
            .onErrorReturn(e -> {
              task.setActionError(e.getMessage());
              return task;
            }))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(task -> {
          // The task is marked actioned whatever the outcome, so selected() leaves it out of later
          // batches. The success text is shown only when no error was recorded.
          task.setHasActioned(true);
          task.setSelected(false);
          view.showDataCaptureWithMessage(task, TextUtils.isEmpty(task.getActionError())
              ? ResourceManager.getString(R.string.m18workflow_message_action_success) : task.getActionError());
        });
  }
}
