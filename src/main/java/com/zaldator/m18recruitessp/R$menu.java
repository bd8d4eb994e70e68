/*
 * Holds int identifiers naming two menu resources.
 */
package com.zaldator.m18recruitessp;

/** Menu resource markers */
public final class R$menu {
  /**
   * Private constructor blocks instances.
   */
  private R$menu() {}

  public static final int example_menu = 2131558400;
  public static final int example_menu2 = 2131558401;
}
