/*
 * Converts between bytes and Base64 text through Android's Base64 with NO_WRAP, so encoded output
 * stays on one line.
 */
package com.zaldator.m18mobile;

import android.util.Base64;

public class Base64Utils {
  public static byte[] decodeBase64(String content) {
    return Base64.decode(content, Base64.NO_WRAP);
  }

  public static String encodeBase64(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }
}
