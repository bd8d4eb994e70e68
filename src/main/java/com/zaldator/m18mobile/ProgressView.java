/*
 * View contract on top of AccessCheckView: progress shown and hidden, confirm, cancel and retry
 * actions, title, enabled state and selected indexes.
 */
package com.zaldator.m18mobile;

public interface ProgressView extends AccessCheckView {
  void showProgress();
  void hideProgress();
  void onConfirm();
  void onCancel();
  void onRetry();
  void setTitle(String text);
  void setEnabled(boolean enabled);
  int[] getSelectedIndexes();
}
