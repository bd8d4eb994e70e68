/*
 * Declares the calls the WMS camera scanner makes on its presenter: restoring saved state, and
 * passing each zxing Result through three entry points.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

import com.google.zxing.Result;

/** The WMS camera scanner's presenter: codes read into the current group, or into new groups. */
public interface WmsBarcodeContract {
  void restoreState(Bundle savedInstanceState);

  void onBarcodeResult(Result rawResult);

  void onScanFromCamera(Result rawResult);

  void onScanResult(Result rawResult);
}
