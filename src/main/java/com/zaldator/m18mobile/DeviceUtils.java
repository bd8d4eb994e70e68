/*
 * Static helpers that identify the device maker from Build.MANUFACTURER and probe for a SmartBar;
 * the maker checks lowercase the trimmed name and match it by substring.
 */
package com.zaldator.m18mobile;

import android.os.Build;

public class DeviceUtils {

    /**
     * Trims the value and maps a null manufacturer to "", so the checks below can call toLowerCase
     * without a null check.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return "";
        } else {
            return manufacturer.trim();
        }
    }

    /**
     * 判斷是否有SmartBar頂欄
     */
    public static boolean hasSmartBar() {
        // Only the existence of a public hasSmartBar method on Build is tested by reflection; it
        // is never invoked, and any exception from the lookup gives false.
        boolean b = true;
        try {
            Build.class.getMethod("hasSmartBar");
        } catch (Exception e) {
            b = false;
        }
        return b;
    }

    /**
     * Devices reporting "honor" also count as Huawei here.
     */
    public static boolean isHuawei() {
        return getManufacturer().toLowerCase().contains("huawei") ||
                getManufacturer().toLowerCase().contains("honor");
    }

    public static boolean isXiaomi() {
        return getManufacturer().toLowerCase().contains("xiaomi") ||
                getManufacturer().toLowerCase().contains("redmi");
    }

    public static boolean isOppo() {
        return getManufacturer().toLowerCase().contains("oppo");
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isVivo() {
        return getManufacturer().toLowerCase().contains("vivo");
    }
}
