/*
 * Extends BaseView3. DashboardListPresenter uses setLoadMore, setHasMore, showEmpty and showError
 * from it, along with the lifecycle transformer it binds its requests to.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

/** A dashboard screen: the list (paged) or one dashboard, as their presenters drive them. */
public interface DashboardView extends BaseView3 {
  void onDashboardLoaded(boolean success, String message);

  void showErrorMessage(String message);

  Context getContext();

  void showLoading(String message);

  String getString(@StringRes int resId);

  /** end: no further page; otherwise the next page may be asked for. */
  void setLoadMore(boolean end);

  void showEmpty();

  void setHasMore(boolean hasMore);

  void showError(String message);
}
