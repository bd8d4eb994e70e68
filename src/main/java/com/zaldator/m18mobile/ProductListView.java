/*
 * The product presenter reads components, the lifecycle binding and strings from the screen, and
 * reports the end of each load, errors, an empty list and the access result.
 */
package com.zaldator.m18mobile;

/** The product list as its presenter drives it. */
public interface ProductListView {
  <T> T getComponent(Class<T> type);

  LifecycleBinder2 getLifecycleProvider();

  String getString(int resId);

  void showError(String message);

  /** The first page is shown; hasMore when it was a full page. */
  void finishRefresh(boolean hasMore);

  /** Another page is shown; noMore when it was the last. */
  void finishLoadMore(boolean noMore);

  void showEmpty();

  /** When enabled is false, message carries the reason. */
  void showAccessResult(boolean enabled, String message);
}
