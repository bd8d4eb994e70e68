/*
 * Implemented by the screen. The presenter reports outcomes through showResult and hideProgress,
 * and obtains its services through getService.
 */
package com.zaldator.m18mobile;

/** The page of a customer or vendor, as its presenter drives it. */
public interface ClientInfoView {
  /** When success is false, message carries the reason. */
  void showResult(boolean success, String message);

  void hideProgress();

  /** The screen's service of that type. */
  <T> T getService(Class<T> type);
}
