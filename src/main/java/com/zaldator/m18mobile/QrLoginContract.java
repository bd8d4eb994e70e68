/*
 * A BaseView2 that takes a scanned QR result, checks the login and then logs in.
 */
package com.zaldator.m18mobile;

import com.google.zxing.Result;

/** Logging a web page in by the QR code it shows. */
public interface QrLoginContract extends BaseView2 {
  void onQrScanned(Result qrResult);

  void checkLogin();

  void login();
}
