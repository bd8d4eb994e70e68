/*
 * Lists the calls a remark row makes: reading the header that governs editing, saving a field
 * value with its display text, setting or clearing a lookup, and downloading a file or image.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.appsetting.AppSettingHeader;

/** What a remark row asks of its presenter (TranRemarksAdapter). */
public interface RemarksPresenter {
  AppSettingHeader getEditMode();

  void saveFieldValue(AppSettingFooter footer, Object value, CharSequence display);

  void saveLookup(AppSettingFooter footer);

  void clearLookup(AppSettingFooter footer);

  void downloadFile(long fileId);

  void downloadImage(String imageCode);
}
