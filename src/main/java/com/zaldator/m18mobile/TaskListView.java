/*
 * Declares what the TMS task list screen offers its presenter: showing tasks and errors, a loading
 * dialog tied to a Disposable, the online state, footers and lookups.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;

import io.reactivex.disposables.Disposable;

import java.util.List;

/** The TMS task list screen, as TmsTaskListPresenter calls it. */
public interface TaskListView extends BaseView3 {
  Context getContext();

  void showErrorMessage(String message);

  void showTaskDetail(TMSTask task, int position, int count);

  void refreshTaskList();

  void showTaskList(List<TMSTask> tasks);

  /**
   * Returns getLifecycleTransformer's value unchanged, under the name the presenter uses.
   */
  default LifecycleBinder2 getLifecycleBinder() {
    return getLifecycleTransformer();
  }

  void showLoadingDialog(Disposable disposable);

  void hideLoadingDialog();

  void setOnline(boolean online);

  void onTemplateLoaded(boolean result, String message);

  void updateFooter(AppSettingFooter footer);

  void updateTask(TMSTask task);

  void openLookup(FilterConfig config);

  /**
   * Passes the request to getConfig2, so a model of the given class comes from there.
   */
  default <K extends EmptyViewModel> K getModel(Class<K> modelClass) {
    return getConfig2(modelClass);
  }
}
