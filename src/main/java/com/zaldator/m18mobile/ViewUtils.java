/*
 * Static view helpers: hiding several views at once, and matching the leading fields of an
 * IndexTuple against a list of values.
 */
package com.zaldator.m18mobile;

import android.view.View;

public class ViewUtils {
    public static void hideAll(View... views) {
        for (int i = 0; i < views.length; i++) {
            // GONE hides each view and frees its layout space; a null element throws
            // NullPointerException.
            views[i].setVisibility(View.GONE);
        }
    }

    // Compares the leading fields of the tuple with the given values; only 1 to 5 values are supported.
    public static boolean matchesIndices(IndexTuple point, int... indices) {
        // The number of values decides how many fields are compared, and the fields past that
        // number are ignored. A tuple starting 2, 7, 4 matches (2, 7) and (2, 7, 4) but not (2,
        // 8).
        switch (indices.length) {
            case 1:
                if (point.first != indices[0]) {
                    return false;
                }
                break;

            case 2:
                if (point.first != indices[0] || point.second != indices[1]) {
                    return false;
                }
                break;

            case 3:
                if (point.first != indices[0] || point.second != indices[1] || point.third != indices[2]) {
                    return false;
                }
                break;

            case 4:
                if (point.first != indices[0] || point.second != indices[1] || point.third != indices[2] || point.fourth != indices[3]) {
                    return false;
                }
                break;

            case 5:
                if (point.first != indices[0] || point.second != indices[1] || point.third != indices[2] || point.fourth != indices[3] || point.fifth != indices[4]) {
                    return false;
                }
                break;

            default:
                // No values, or more than five, always return false.
                return false;
        }

        return true;
    }
}
