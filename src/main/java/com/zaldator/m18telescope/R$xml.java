/*
 * Maps XML resource names to the integer IDs that other code passes to resource lookups.
 */
package com.zaldator.m18telescope;

public final class R$xml {
  /**
   * The type byte here is 0x14, so these IDs never collide with the mipmap IDs, which use type
   * byte 0x0e.
   */
  public static final int m18base_file_provider = 0x7f140000;

  public static final int m18base_network_config = 0x7f140001;

  public static final int permission_file_paths = 0x7f140002;

  public static final int provider_paths = 0x7f140003;

  public static final int ps_file_paths = 0x7f140004;

  public static final int standalone_badge = 0x7f140005;

  public static final int standalone_badge_gravity_bottom_end = 0x7f140006;

  public static final int standalone_badge_gravity_bottom_start = 0x7f140007;

  public static final int standalone_badge_gravity_top_start = 0x7f140008;

  public static final int standalone_badge_offset = 0x7f140009;

  /**
   * Prevents creating instances of this class, which exists only to hold constants.
   */
  private R$xml() {}
}
