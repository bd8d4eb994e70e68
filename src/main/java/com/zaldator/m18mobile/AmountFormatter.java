/*
 * Formats numbers at a fixed scale, with halves rounded up, as plain text without an exponent.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.erp.ModuleSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rates and amounts of an order as its screen shows them. */
public class AmountFormatter {
  /** 5.0 with 2 places gives "5.00". */
  public static String formatRate(double rate, int decimals) {
    // valueOf starts from the double's shortest decimal text, so 2.675 with 2 places gives "2.68"
    // instead of rounding the binary value down.
    return BigDecimal.valueOf(rate).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
  }

  public static String formatAmount(ModuleSetting setting, double amount, int decimals) {
    return formatRate(amount, decimals);
  }
}
