/*
 * Generates random keys as hex text from a single shared SecureRandom.
 */
package com.zaldator.m18mobile;

import java.security.SecureRandom;

/**
 * Static-only; the SecureRandom is created once and reused by every call.
 */
public class KeyUtils {
  private static final SecureRandom RANDOM = new SecureRandom();

  /** A new random database key: 32 bytes as 64 hex digits. */
  public static String generateKey() {
    byte[] bytes = new byte[32];
    RANDOM.nextBytes(bytes);
    StringBuilder key = new StringBuilder();
    for (byte b : bytes) {
      // %02x keeps a leading zero and prints negative bytes as their unsigned value, e.g. 10 gives
      // "0a", so each byte adds exactly two digits.
      key.append(String.format("%02x", b));
    }
    return key.toString();
  }
}
