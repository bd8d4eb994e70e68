/*
 * View contract that receives a decoded ZXing scan Result and exposes an id.
 */
package com.zaldator.m18mobile;

import com.google.zxing.Result;

public interface QrScanView extends BaseView2 {

  void onScanResult(Result rawResult);

  int getId();
}
