/*
 * The presenter reports the access result and gives the address of the page to load.
 */
package com.zaldator.m18mobile;

/** The screen that shows the server's POS page. */
public interface PosWebView {
  /** When enabled is false, message carries the reason. */
  void showAccessResult(boolean enabled, String message);

  void loadUrl(String url);
}
