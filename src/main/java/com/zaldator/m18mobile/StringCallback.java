/*
 * Callback that receives one string result through onResult.
 */
package com.zaldator.m18mobile;

public interface StringCallback {

  void onResult(String data);

}
