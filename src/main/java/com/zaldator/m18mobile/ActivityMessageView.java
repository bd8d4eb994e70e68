/*
 * Contract for a screen that shows warning, info and error messages.
 */
package com.zaldator.m18mobile;

public interface ActivityMessageView extends BaseView {

  void showWarning(String message);

  void showInfo(String message);

  void showError(String message);

}
