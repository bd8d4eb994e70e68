/*
 * Adds to the remarks presenter the footer rows, got all at once or by field name, the update of a
 * row's value and shown text, lookup results, and image and file uploads for a field.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.List;

/** The presenter of a transaction's remarks tab (TranRemarksFragment): its rows and their uploads. */
public interface AppSettingPresenter extends RemarksPresenter {
  List<AppSettingFooter> getFooters();

  AppSettingFooter getFooter(String fieldName);

  void updateFooterDesc(AppSettingFooter footer, Object value, String desc);

  void onLookupSearch(LookupSelectedEvent event);

  void uploadImage(String fieldName, byte[] data, String fileName);

  /** The file at the path; the extension is added to its name when the name has none. */
  void uploadFile(String fieldName, String path, String extension);
}
