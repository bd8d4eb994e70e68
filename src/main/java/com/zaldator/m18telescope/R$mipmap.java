/*
 * Maps mipmap image resource names to the integer IDs that other code passes to resource lookups.
 */
package com.zaldator.m18telescope;

public final class R$mipmap {
  /**
   * IDs follow the pattern 0x7fTTEEEE: package byte 0x7f, type byte 0x0e, then the entry index, so
   * this constant is entry 0.
   */
  public static final int checkbox_checked = 0x7f0e0000;

  public static final int checkbox_normal = 0x7f0e0001;

  public static final int default_image = 0x7f0e0002;

  public static final int grid_camera = 0x7f0e0003;

  public static final int ic_back = 0x7f0e0004;

  public static final int ic_del = 0x7f0e0005;

  public static final int list_selected = 0x7f0e0008;

  public static final int m18_ic_app_icon = 0x7f0e0009;

  public static final int m18_ic_cgg_launcher = 0x7f0e000a;

  public static final int m18_ic_cgg_launcher_debug = 0x7f0e000b;

  public static final int text_indicator = 0x7f0e000c;

  /**
   * Blocks instantiation; only the static constants are meant to be used.
   */
  private R$mipmap() {}
}
