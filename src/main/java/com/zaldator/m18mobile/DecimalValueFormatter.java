/*
 * Formats chart values as grouped numbers with a fixed count of decimals, rebuilding the
 * DecimalFormat pattern each time the count is set.
 */
package com.zaldator.m18mobile;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements ValueFormatter {

    public DecimalFormat format;
    public int decimalPlaces;

    public DecimalValueFormatter(int decimalPlaces) {
        setDecimalPlaces(decimalPlaces);
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        // The suffix is a point followed by one zero per place, so 2 gives ".00" and the pattern
        // "###,###,###,##0.00". A count of zero or less adds nothing, which gives whole numbers.
        StringBuffer decimal = new StringBuffer();
        for (int j = 0; j < decimalPlaces; j++) {
            if (j == 0) {
                decimal.append(".");
            }
            decimal.append("0");
        }
        format = new DecimalFormat("###,###,###,##0" + decimal.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ImageZoomState viewPortHandler) {
        return format.format(value);
    }
}
