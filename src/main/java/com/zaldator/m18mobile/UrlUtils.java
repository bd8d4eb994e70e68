/*
 * Encodes in form style through URLEncoder, so a space becomes + and & becomes %26: "a b&c" gives
 * "a+b%26c".
 */
package com.zaldator.m18mobile;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlUtils {
  /** The text as a URL query value (UTF-8); null gives "". */
  public static String encode(String text) {
    return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
  }
}
