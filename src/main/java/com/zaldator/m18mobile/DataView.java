/*
 * View contract that adds calls to show and dismiss a progress indicator.
 */
package com.zaldator.m18mobile;

public interface DataView extends BaseView2 {
  void showProgress();

  void dismissProgress();
}
