/*
 * Declares what a FormPresenter asks of the form screen. It can show the list of fields or redraw
 * one, and open a rich editor, signature pad, image picker or file picker for a field. It can also
 * show a lookup and report success, messages, dialogs and a loading dialog tied to a Disposable.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.List;

import io.reactivex.disposables.Disposable;

/** A form of fields (AppSettingFooter rows), as its FormPresenter drives it. */
public interface FormView extends BaseView3 {
  Context getContext();

  String getString(@StringRes int resId);

  void showFooterList(List<AppSettingFooter> footers);

  /**
   * Redraws a single field after its value changes, leaving the rest of the list as it is.
   */
  void refreshFooter(AppSettingFooter footer);

  void showImgKeyPicture(String imgKey);

  void openRichEditor(AppSettingFooter footer);

  void openSignature(AppSettingFooter footer);

  void pickImage(AppSettingFooter footer);

  void pickFile(AppSettingFooter footer);

  /** Opens the lookup of a lookup field; its pick comes back as a LookupSelectedEvent. */
  void showLookup(FilterConfig config);

  void showSaveSuccess();

  void showMessage(String message);

  void showCommonDialog(String title, String message);

  void showLoadingDialog(String message, Disposable disposable);
}
