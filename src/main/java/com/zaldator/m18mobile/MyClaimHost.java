/*
 * The claim presenter drives its screen through these calls: it gets strings and the context,
 * refreshes the form, opens lookups and attachments, and reports the access and save results,
 * errors and loading. showCancellableLoading also receives the Disposable of the work it waits on.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;

import java.util.List;

import io.reactivex.disposables.Disposable;

/** The claim screen as MyClaimPresenterImpl drives it. */
public interface MyClaimHost extends BaseView3 {
  String getString(int resId);

  Context getContext();

  void refreshView();

  void showLookup(BaseLookup<?> lookup);

  void showAttachment(List<Attachment> attachments, Attachment attachment);

  void onAccessChecked(boolean enabled, String message);

  void onSaveResult(SaveResult result);

  void showError(String message);

  void showErrorRes(int resId);

  void showLoading();

  void showCancellableLoading(Disposable disposable);

  void dismissLoading();
}
