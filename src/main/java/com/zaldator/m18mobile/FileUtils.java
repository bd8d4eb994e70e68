/*
 * Keeps the name's length, putting one underscore for each forbidden character: "a/b:c" gives
 * "a_b_c".
 */
package com.zaldator.m18mobile;

/** File names as the server stores them. */
public class FileUtils {
  /** The name with each character that a file name may not hold (\ / : * ? " < > |) turned into "_". */
  public static String toSafeFileName(String name) {
    return name.replaceAll("[\\\\/:*?\"<>|]", "_");
  }
}
