/*
 * Formats amounts and quantities with the decimal places set in a ModuleSetting, falling back to 2
 * places when the setting is null, empty or not an integer.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.zaldator.m18base.model.erp.ModuleSetting;

public class DecimalFormatHelper {

    public static String formatAmount(ModuleSetting moduleSetting, double value) {
        int amtDecimalPlace = 2;
        // Example: "3" gives 3 places; "abc" throws NumberFormatException, which is printed and
        // leaves the default of 2.
        if (moduleSetting != null && !TextUtils.isEmpty(moduleSetting.getAmtDecimalPlace())) {
            try {
                amtDecimalPlace = Integer.parseInt(moduleSetting.getAmtDecimalPlace());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return FieldFormatter.formatDecimal(value, amtDecimalPlace);
    }

    public static String formatQuantity(ModuleSetting moduleSetting, double value) {
        int qtyDecimalPlace = 2;
        // The quantity setting is turned into text first, so any value whose text is not an
        // integer keeps the default 2.
        if (moduleSetting != null && !TextUtils.isEmpty(String.valueOf(moduleSetting.getQtyDecimalPlace()))) {
            try {
                qtyDecimalPlace = Integer.parseInt(String.valueOf(moduleSetting.getQtyDecimalPlace()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return FieldFormatter.formatDecimal(value, qtyDecimalPlace);
    }
}
