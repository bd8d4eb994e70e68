/*
 * Receives the scan's request code and the result intent, which MNScanManager passes as null
 * unless the scan succeeded.
 */
package com.zaldator.m18base.custom.scan.callback.act;

import android.content.Intent;

/** Gets the scan screen's result: the codes are the string list extra INTENT_KEY_RESULT_SUCCESS. */
public interface MNScanCallback {
  void onActivityResult(int requestCode, Intent data);
}
