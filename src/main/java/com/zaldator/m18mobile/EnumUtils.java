/*
 * Looks up an enum constant by name when the enum class is only known at runtime.
 */
package com.zaldator.m18mobile;

public class EnumUtils {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object enumValueOf(Class<? extends Enum<?>> clz, String value) {
        return Enum.valueOf((Class) clz, value);
    }
}
