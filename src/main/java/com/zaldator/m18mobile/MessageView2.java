/*
 * Contract for a view that can display a single message.
 */
package com.zaldator.m18mobile;

public interface MessageView2 extends BaseView3 {

  void showMessage(String message);
}
