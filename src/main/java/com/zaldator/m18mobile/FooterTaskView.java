/*
 * Declares the calls made on the TMS task list side, on top of BaseView2. They cover messages
 * after a save, a footer's history, dialogs and details for a record, the task list and its
 * selection, loading and empty states, errors, and closing a dialog.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;

import java.util.List;

/** The TMS task list presenter, as the list screen and its adapters call it. */
public interface FooterTaskView extends BaseView2 {
  void showMessage(TmsTaskSaveEvent event);

  /**
   * taskId names the task whose history of this footer is shown.
   */
  void showFooterHistory(AppSettingFooter footer, long taskId);

  /**
   * value is the field's stored value and display its shown text, both for the record named by
   * recordId.
   */
  void showFooterDialog(AppSettingFooter footer, Object value, CharSequence display, long recordId);

  void showFooterDetail(AppSettingFooter footer, long recordId);

  void openFooter(AppSettingFooter footer);

  List<TMSTask> getTaskList();

  void clearSelection();

  void selectUnconfirmed();

  /** Upload the checked tasks. */
  void showLoading();

  /** The tasks downloaded for offline use. */
  void showEmptyState();

  /** Load the template and the search conditions. */
  void hideLoading();

  /** Download the checked tasks for offline use. */
  void hideLoading2();

  void showError(LookupSelectedEvent event);

  /** Search the tasks by the conditions. */
  void dismissDialog();
}
