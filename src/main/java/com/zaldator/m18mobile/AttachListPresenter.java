/*
 * Fetches one record's attachments through WorkflowService and hands the list or the error text to
 * the fragment; onCreate does nothing.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18workflow.fragment.AttachListFragment;

/** The attachments of one record (be id, module, record code), for its list screen. */
public class AttachListPresenter implements BaseView2 {
  private final AttachListFragment view;
  private final long beId;
  private final String module;
  private final String code;

  public AttachListPresenter(AttachListFragment view, long beId, String module, String code) {
    this.view = view;
    this.beId = beId;
    this.module = module;
    this.code = code;
  }

  @Override
  public void onCreate(Bundle bundle) {
  }

  @SuppressLint("CheckResult")
  public void loadAttachments() {
    // The JSON array is written out and parsed again into Attachment objects, and the stream is
    // bound to the fragment's lifecycle so it ends with the screen.
    WorkflowService.loadAttachments(beId, module, code)
        .map(array -> JSON.parseArray(array.toJSONString(), Attachment.class))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(view::showAttachments, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // Only the message of the error reaches the view.
            view.showError(e.getMessage());
          }
        });
  }
}
