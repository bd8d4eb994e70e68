package com.zaldator.m18mobile;

/**
 * Adds progress show and hide to the BaseView3 contract.
 */
public interface LoadingView3 extends BaseView3 {
  /**
   * Show Loading UI Progress
   */
  void showProgress();
  /**
   * Hide Loading UI
   */
  void hideProgress();
}
