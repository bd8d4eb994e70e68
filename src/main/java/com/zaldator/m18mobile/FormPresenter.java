/*
 * Declares the presenter side of a FormView. It covers reading the record and loading its fields,
 * setting or clearing a field's value, and opening lookups and receiving their
 * LookupSelectedEvent. It also covers uploading an image or file into a field, downloading files
 * by id or URL, and saving.
 */
package com.zaldator.m18mobile;

import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

/** The presenter of a form of fields (FormView): loads them, takes edits and uploads, saves. */
public interface FormPresenter extends BaseView2 {
  /** Reads the record that the form saves into. */
  void initData();

  /** Loads the fields and their values. */
  void refreshData();

  void save();

  /**
   * displayText is what the field shows, kept apart from the stored value.
   */
  void setFooterValue(AppSettingFooter footer, Object value, CharSequence displayText);

  void clearFieldValue(AppSettingFooter footer);

  AppSettingFooter findFooter(String fieldName);

  void openLookup(AppSettingFooter footer);

  void onLookupSelected(LookupSelectedEvent event);

  /**
   * The image arrives as raw bytes, together with the name to upload it under.
   */
  void uploadImage(String fieldName, byte[] data, String fileName);

  void uploadFile(String fieldName, Content content, String fileName);

  void downloadFile(long id);

  void downloadFileByUrl(String url);
}
