/*
 * Fills two 256-entry tables once at class load, mapping each byte value to the hex digit of its
 * high nibble and of its low nibble. It also offers plain equality wrappers and a copy of a
 * ByteBuffer's written bytes.
 */
package com.zaldator.m18mobile;

import java.nio.ByteBuffer;

/**
 * Equality helpers and a helper that copies the written part of a {@link ByteBuffer}.
 */
public final class HexUtils {
  /**
   * A private array with 0-9 followed by A-F.
   */
  private static final byte[] HEX_DIGITS = new byte[] {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  private static final byte[] LARGE_LOOKUP = new byte[256];
  private static final byte[] LOW_LOOKUP = new byte[256];

  static {
    for (int i = 0; i < 256; i++) {
      // For example, i = 0xA7 (167): (167 & 0xF0) >>> 4 is 10, so LARGE_LOOKUP gets 'A', and 167 &
      // 0x0F is 7, so LOW_LOOKUP gets '7'.
      LARGE_LOOKUP[i] = HEX_DIGITS[(i & 0b11110000) >>> 4];
      LOW_LOOKUP[i] = HEX_DIGITS[i & 0b00001111];
    }
  }

  public static boolean equalsObjects(Object o1, Object o2) {
    // o1 must not be null or this throws NullPointerException; a null o2 is left to o1's equals.
    return o1.equals(o2);
  }

  public static byte[] toByteArray(ByteBuffer buf) {
    // The written part is taken to be from 0 up to position, so the buffer must not have been
    // flipped. It must also be backed by an accessible array, or array() throws.
    int len = buf.position();
    byte[] arr = new byte[len];
    System.arraycopy(buf.array(), 0, arr, 0, len);
    return arr;
  }

  public static boolean intEquals(int i1, int i2) {
    return i1 == i2;
  }

  public static boolean longEquals(long i1, long i2) {
    return i1 == i2;
  }

  public static boolean booleanEquals(boolean b1, boolean b2) {
    return b1 == b2;
  }
}
