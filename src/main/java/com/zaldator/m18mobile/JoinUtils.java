/*
 * Static helper that puts the separator only between items, never at either end.
 */
package com.zaldator.m18mobile;

/** Joins values into one text. */
public class JoinUtils {
  /** [12, 15] with "," gives "12,15". */
  public static String join(Object[] values, String separator) {
    StringBuilder sb = new StringBuilder();
    for (Object value : values) {
      // Checks the builder's length rather than the index, so a leading item that prints as empty
      // adds no separator, e.g. ["", 5] gives "5". A null item prints as "null".
      if (sb.length() > 0) sb.append(separator);
      sb.append(value);
    }
    return sb.toString();
  }
}
