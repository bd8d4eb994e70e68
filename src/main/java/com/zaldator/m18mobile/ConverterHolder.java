/*
 * Holds two shared ValueConverter instances, a primary and a secondary, as static constants.
 */
package com.zaldator.m18mobile;

public final class ConverterHolder implements ValueConverter {

  public static final ValueConverter firstConverter = new PrimaryConverter();
  public static final ValueConverter secondConverter = new SecondaryConverter();
}
