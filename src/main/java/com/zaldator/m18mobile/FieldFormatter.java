package com.zaldator.m18mobile;

/** Display forms of field values. */
public class FieldFormatter {
    /** A censored value: the same number of asterisks, so that the text itself is not shown. */
    public static String mask(String value) {
        return value == null ? "" : value.replaceAll(".", "*");
    }

    /** A number with at most that many decimals, without trailing zeros. */
    public static String formatNumber(double value, int decimals) {
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A number with exactly that many decimals. */
    public static String formatDecimal(double value, int decimals) {
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** "desc (code)", or whichever of the two there is. */
    public static String formatDesc(String desc, String code) {
        if (android.text.TextUtils.isEmpty(desc)) return code == null ? "" : code;
        return android.text.TextUtils.isEmpty(code) ? desc : desc + " (" + code + ")";
    }

    /** 1234.5 with 2 places gives "1,234.50". */
    public static String format(double value, int decimals) {
        return String.format(java.util.Locale.ENGLISH, "%,." + decimals + "f", value);
    }

    /** 1536 gives "1.5 KB", 1024 "1.0 KB"; under 1024 bytes, "512 B". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ENGLISH, "%.1f %s", size, units[unit]);
    }

    /** The values that there are, joined by spaces: "1.5 d". */
    public static String joinValues(String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (android.text.TextUtils.isEmpty(value)) continue;
            if (text.length() > 0) text.append(' ');
            text.append(value);
        }
        return text.toString();
    }
}
