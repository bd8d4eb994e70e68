/*
 * Static helpers that turn numbers, names and sizes into display text; null inputs mostly give ""
 * and do not throw. formatDesc, formatDescAndCode and combine produce the same text.
 */
package com.zaldator.m18mobile;

/** Display forms of field values. */
public class FieldFormatter {
    /** A censored value: the same number of asterisks, so that the text itself is not shown. */
    public static String mask(String value) {
        // "ab1" becomes "***"; line breaks stay, since the regex "." does not match them.
        return value == null ? "" : value.replaceAll(".", "*");
    }

    /** A number with at most that many decimals, without trailing zeros. */
    public static String formatNumber(double value, int decimals) {
        // BigDecimal.valueOf works from the double's shortest text, so 1.005 at 2 decimals rounds
        // HALF_UP to "1.01"; 2.50 gives "2.5", and 3.0 gives "3".
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A number with exactly that many decimals. */
    public static String formatDecimal(double value, int decimals) {
        // Trailing zeros stay: 2.5 at 2 decimals gives "2.50".
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** "desc (code)", or whichever of the two there is. */
    public static String formatDesc(String desc, String code) {
        if (android.text.TextUtils.isEmpty(desc)) return code == null ? "" : code;
        return android.text.TextUtils.isEmpty(code) ? desc : desc + " (" + code + ")";
    }

    /** 1234.5 with 2 places gives "1,234.50". */
    public static String format(double value, int decimals) {
        // Locale.ENGLISH fixes "," for groups and "." for decimals on any device.
        return String.format(java.util.Locale.ENGLISH, "%,." + decimals + "f", value);
    }

    /** "desc (code)", or whichever of the two there is. */
    public static String formatDescAndCode(String desc, String code) {
        if (desc == null || desc.isEmpty()) return code == null ? "" : code;
        return code == null || code.isEmpty() ? desc : desc + " (" + code + ")";
    }

    /** A number with scale decimals, grouped in thousands when grouping is set: 1234.5 , 2 gives "1,234.50". */
    public static String formatDouble(Double value, int scale, boolean grouping) {
        // ROOT symbols give "." and "," everywhere; DecimalFormat rounds HALF_EVEN, so 2.5 at
        // scale 0 gives "2" where formatDecimal gives "3".
        java.text.DecimalFormat format = new java.text.DecimalFormat(grouping ? "#,##0" : "0",
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
        // A negative scale counts as 0, and equal minimum and maximum pin the decimals to exactly
        // scale.
        format.setMinimumFractionDigits(Math.max(scale, 0));
        format.setMaximumFractionDigits(Math.max(scale, 0));
        return value == null ? "" : format.format(value);
    }

    public static String formatFloat(Float value, int scale, boolean grouping) {
        return value == null ? "" : formatDouble(value.doubleValue(), scale, grouping);
    }

    public static String formatInteger(Integer value, int scale, boolean grouping) {
        return value == null ? "" : formatDouble(value.doubleValue(), scale, grouping);
    }

    /** "desc (code)", or whichever of the two is not empty. */
    public static String combine(String desc, String code) {
        boolean noDesc = desc == null || desc.isEmpty();
        boolean noCode = code == null || code.isEmpty();
        if (noDesc) return noCode ? "" : code;
        return noCode ? desc : desc + " (" + code + ")";
    }

    /** "code(lot)", or the code alone when the lot is empty. */
    public static String formatCodeDesc(String code, String lot) {
        // ("A1", "L2") gives "A1(L2)", with no space.
        return lot == null || lot.isEmpty() ? code : code + "(" + lot + ")";
    }

    /** The values that there are, joined by spaces: "1.5 d". */
    public static String joinValues(String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            // Null and empty parts are skipped, so no double spaces appear.
            if (android.text.TextUtils.isEmpty(value)) continue;
            if (text.length() > 0) text.append(' ');
            text.append(value);
        }
        return text.toString();
    }

    /** 1536 gives "1.5 KB", 1024 "1.0 KB"; under 1024 bytes, "512 B". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit is GB: 1048576 gives "1.0 MB",
        // and 1099511627776 stays in GB as "1024.0 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ENGLISH, "%.1f %s", size, units[unit]);
    }
}
