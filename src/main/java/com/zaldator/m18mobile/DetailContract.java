/*
 * Extends BaseView2 with the calls that a task detail screen and its field adapter make into the
 * presenter, which works with each field through its AppSettingFooter, found by field name, and
 * takes new values, images and lookup results.
 */
package com.zaldator.m18mobile;

import com.lzy.imagepicker.bean.ImageItem;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

/** The TMS task detail presenter, as its screen and adapter call it. */
public interface DetailContract extends BaseView2 {
  void refreshDetails();

  AppSettingFooter findFooter(String fieldName);

  int getMode();

  void onLookupSelected(LookupSelectedEvent event);

  void onImageSelected(String fieldName, ImageItem image);

  void onExpandField(String fieldName);

  void saveDetailData();

  void setFieldValue(AppSettingFooter footer, Object value, CharSequence desc);

  void openFieldLookup(AppSettingFooter footer);
}
