/*
 * View contract for a unique-code screen. A presenter drives list refresh, four footer slots,
 * selection, scanning, loading, dialog and keyboard state, and hands over received files and code
 * details to show.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;

import java.io.File;

public interface UniqueCodeView extends BaseView3 {
  void refreshList();
  void showToast(String msg);
  void setFooterOne(AppSettingFooter footer);
  void setFooterTwo(AppSettingFooter footer);
  void setFooterThree(AppSettingFooter footer);
  void setFooterFour(AppSettingFooter footer);
  void onBack();
  void clearSelection();
  boolean isSelectionEmpty();
  void hideKeyboard();
  void showMessage(String msg);
  /**
   * The query methods let the presenter check editability, loading and scanning before acting.
   */
  boolean isEditable();
  boolean isLoading();

  boolean isScanning();
  void setScanEnabled(boolean enabled);
  void dismissDialog();
  void onFileReceived(File file);
  void showUniqueCodeInfo(UniqueCodeInfo info);

  void hideLoading();
}
