/*
 * Fetches the change notes of the record named by module and id and hands them to the fragment,
 * and downloads one note's PDF to a file before opening it. Both calls are Rx chains scheduled
 * through SchedulerProvider3, with errors going to an ErrorConsumer. Only the list chain is bound
 * to the fragment's lifecycle; the PDF chain is not bound to it.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18workflow.fragment.ChangeNoteListFragment;

/** The change notes of one record, and the PDF of one of them. */
public class ChangeNoteListPresenter implements BaseView2 {
  private final ChangeNoteListFragment view;
  private final String module;
  private final long id;

  public ChangeNoteListPresenter(ChangeNoteListFragment view, String module, long id) {
    this.view = view;
    this.module = module;
    this.id = id;
  }

  @Override
  public void onCreate(Bundle bundle) {
  }

  @SuppressLint("CheckResult")
  public void loadChangeNotes() {
    // The JSONArray is written out and parsed again so the fragment receives a List of JSONObject
    // rather than the array itself.
    WorkflowService.body(() -> WorkflowService.api().getChangenoteList(module, id), JSONArray.class)
        .map(array -> JSON.parseArray(array.toJSONString(), JSONObject.class))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(view::showChangeNotes, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showError(e.getMessage());
          }
        });
  }

  /** Saves the note's PDF as "<code>.pdf" and opens it. */
  @SuppressLint("CheckResult")
  public void openChangeNote(String code) {
    // Taken before subscribing because the save and open steps run later and need a context.
    // requireContext throws if the fragment is not attached when this is called.
    android.content.Context context = view.requireContext();
    ApiClient.call(() -> WorkflowService.api().getChangenotePdf(code))
        .map(response -> {
          // A non-successful reply or a missing body becomes an error, so the snackbar shows the
          // HTTP message instead of a file being written. A code of CN1 is saved as CN1.pdf.
          if (!response.isSuccessful() || response.body() == null) throw new IllegalStateException(response.message());
          return FileDownloader.saveToFile(context, response.body().byteStream(), code + ".pdf");
        })
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(file -> {
          Bundle bundle = new Bundle();
          bundle.putSerializable("file", file);
          bundle.putString("fileName", file.getName());
          FileOpener.openPdf(context, bundle);
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showSnackBar(e.getMessage());
          }
        });
  }
}
