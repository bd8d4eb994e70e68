/*
 * Holds integer identifiers for XML resources as static final constants, letting other code refer
 * to each resource by field name instead of a raw number.
 */
package com.zaldator.m18payessp;

public final class R$xml {
    public static final int m18base_file_provider = 2132017152;
    public static final int m18base_network_config = 2132017153;
    public static final int permission_file_paths = 2132017154;
    public static final int provider_paths = 2132017155;
    public static final int ps_file_paths = 2132017156;
    public static final int standalone_badge = 2132017157;
    public static final int standalone_badge_gravity_bottom_end = 2132017158;
    public static final int standalone_badge_gravity_bottom_start = 2132017159;
    public static final int standalone_badge_gravity_top_start = 2132017160;
    public static final int standalone_badge_offset = 2132017161;

    /**
     * The private constructor blocks instantiation from outside the class; only the static fields
     * are used.
     */
    private R$xml() {
    }
}
