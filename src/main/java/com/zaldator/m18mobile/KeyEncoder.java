/*
 * Round-trips text through UTF-8 bytes and Android's URL-safe Base64 on a single line; decode
 * reverses encode.
 */
package com.zaldator.m18mobile;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Makes any text safe as a file or key name (URL-safe Base64), and back. */
public class KeyEncoder {
  public static String encode(String text) {
    // URL_SAFE writes - and _ in place of + and /, and NO_WRAP leaves out line breaks.
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
  }

  public static String decode(String encoded) {
    // Takes the same flags as encode, so it only reads text written by encode or in the same
    // alphabet.
    return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
  }
}
