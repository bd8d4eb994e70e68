/*
 * The forms are tried in order. Six hex digits with at least one letter get a "#"; all-digit
 * strings are read as decimal, so 123456 gives #01E240 and -1 gives #FFFFFF.
 */
package com.zaldator.m18mobile;

import java.util.Locale;

/** A colour as "#RRGGBB", from "#rrggbb", "rrggbb" or a decimal RGB number. */
public class ColorFormatter {
  public static String normalize(String color) {
    if (color == null || color.isEmpty() || "null".equals(color)) return "";
    if (color.startsWith("#")) return color.toUpperCase(Locale.ROOT);
    if (color.matches("[0-9a-fA-F]{6}") && !color.matches("[0-9]+")) return "#" + color.toUpperCase(Locale.ROOT);
    return String.format(Locale.ROOT, "#%06X", Long.parseLong(color) & 0xFFFFFF);
  }
}
