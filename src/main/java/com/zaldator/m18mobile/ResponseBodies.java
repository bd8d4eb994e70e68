/*
 * Percent-encodes text with Android's Uri.encode; letters and digits pass through unchanged.
 */
package com.zaldator.m18mobile;

import android.net.Uri;

/** Text put into a query string. */
public class ResponseBodies {
  public static String encode(String text) {
    return Uri.encode(text);
  }
}
