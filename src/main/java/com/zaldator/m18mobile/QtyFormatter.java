/*
 * Formats a quantity with the module's quantity decimal places through FieldFormatter.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.erp.ModuleSetting;

/** A quantity with the decimals that the module's settings give. */
public class QtyFormatter {
  public static String format(ModuleSetting setting, double qty, boolean grouping) {
    return FieldFormatter.formatDouble(qty, getDecimals(setting), grouping);
  }

  public static int getDecimals(ModuleSetting setting) {
    // A null setting means 0 decimal places rather than an exception.
    return setting == null ? 0 : setting.getQtyDecimalPlace();
  }
}
