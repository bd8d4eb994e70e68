/*
 * Holds integer identifiers for mipmap image resources as static final constants, so code refers
 * to each image by field name.
 */
package com.zaldator.m18payessp;

public final class R$mipmap {
    public static final int m18_ic_cgg_launcher = 2131623946;
    public static final int checkbox_checked = 2131623936;
    public static final int checkbox_normal = 2131623937;
    public static final int default_image = 2131623938;
    public static final int grid_camera = 2131623939;
    public static final int ic_back = 2131623940;
    public static final int ic_del = 2131623941;
    public static final int list_selected = 2131623944;
    public static final int m18_ic_app_icon = 2131623945;
    public static final int m18_ic_cgg_launcher_debug = 2131623947;
    public static final int text_indicator = 2131623948;

    /**
     * The private constructor stops instances being created outside the class, so the fields are
     * only read statically.
     */
    private R$mipmap() {
    }
}
