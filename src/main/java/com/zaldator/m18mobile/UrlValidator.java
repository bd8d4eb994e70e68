/*
 * Checks URLs with Android's Uri parser. A text without a scheme, such as host/path, fails
 * isWellFormed. isAllowedScheme accepts http or https in any letter case.
 */
package com.zaldator.m18mobile;

import android.net.Uri;
import android.text.TextUtils;

public class UrlValidator {
  /** A url with a scheme and a host. */
  public static boolean isWellFormed(String url) {
    Uri uri = Uri.parse(url);
    return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
  }

  public static boolean isAllowedScheme(String url) {
    String scheme = Uri.parse(url).getScheme();
    return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
  }
}
