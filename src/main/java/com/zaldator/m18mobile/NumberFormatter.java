/*
 * Formats picking totals through FieldFormatter: quantities with no decimals and weights with two,
 * both with the third flag set, and volumes with six decimals and no trailing zeros.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.erp.ModuleSetting;

/** Picking totals as shown: quantity, volume in m³ and weight in kg. */
public class NumberFormatter {
  public static String formatQuantity(double qty) {
    return FieldFormatter.formatDouble(qty, 0, true);
  }

  public static String formatVolume(double cubicMetres) {
    // Trailing zeros are removed and then any point left at the end: 1.500000 becomes 1.5 and
    // 2.000000 becomes 2.
    return FieldFormatter.formatDouble(cubicMetres, 6, false).replaceAll("0+$", "").replaceAll("\\.$", "");
  }

  public static String formatWeight(double kg) {
    return FieldFormatter.formatDouble(kg, 2, true);
  }

  /** The number of decimals that the module's quantities count in. */
  public static int countItems(ModuleSetting setting) {
    return QtyFormatter.getDecimals(setting);
  }
}
