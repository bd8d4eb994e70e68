/*
 * Saves one new attachment of a workflow task. The two password entries must match before anything
 * is read or sent. The file's bytes are read from its uri, uploaded together with the handle id
 * and the text fields, and a task attach log is then added for the same handle id.
 * AttachmentChangedEvent is posted only when both requests succeed.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The details of a new attachment of a workflow record; saving uploads it to the record of the
 * task (handle id), logs it there and tells the record's screen to reload.
 */
public class AttachmentPresenter extends AttachmentEditPresenter {
  private final AttachFragment fragment;
  private final long handleId;

  public AttachmentPresenter(AttachFragment fragment, Attachment attachment, long handleId) {
    super(fragment, 0, new ArrayList<>(), attachment);
    this.fragment = fragment;
    this.handleId = handleId;
  }

  @SuppressLint("CheckResult")
  @Override
  public void save() {
    // A mismatch returns before the file is read or any request is made.
    if (!isSameText(attachment.getPasswordTemp(), attachment.getPasswordConfirm())) {
      view.showMessage(com.zaldator.m18base.R.string.m18base_error_password_entered_twice_inconsistent);
      return;
    }
    AttachUploadBody body = new AttachUploadBody();
    body.fileName = attachment.getDesc();
    body.content = FileOpener.readBytes(fragment.getContext(), attachment.getFileUri());
    Map<String, Object> params = new HashMap<>();
    params.put("handleId", handleId);
    // Null text fields are sent as "", so every key is present in the parameters.
    params.put("author", attachment.getAuthor() == null ? "" : attachment.getAuthor());
    params.put("remark", attachment.getRemark() == null ? "" : attachment.getRemark());
    params.put("tags", attachment.getTags() == null ? "" : attachment.getTags());
    params.put("password", attachment.getPassword() == null ? "" : attachment.getPassword());
    // The log request runs only after the upload has returned its id, and it is made with the
    // handle id alone.
    WorkflowService.body(() -> WorkflowService.api().uploadAttach(body, params), Long.class)
        .flatMap(id -> WorkflowService.body(() -> WorkflowService.api().addTaskAttachLog(handleId), Boolean.class))
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(done -> {
          // The event goes out before the progress is hidden, so listening screens reload once the
          // log has been added.
          EventBus.getDefault().post(new AttachmentChangedEvent());
          view.hideProgress();
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // A failure in either request ends here with its message shown.
            view.showMessage(e.getMessage());
          }
        });
  }
}
