/*
 * Tests a unit string. isEmpty and check are exact opposites, and isHourUom matches only a
 * lowercase h, so "H" or null does not count as hours.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

/** The unit of an entitlement type: d (days) or h (hours); empty while no leave type is chosen. */
public class UomChecker {
    public static boolean isEmpty(String uom) {
        return TextUtils.isEmpty(uom);
    }

    /** Whether a unit is set. */
    public static boolean check(String uom) {
        return !isEmpty(uom);
    }

    public static boolean isHourUom(String uom) {
        return "h".equals(uom);
    }
}
