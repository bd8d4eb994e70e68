/*
 * Maps each animation resource name to the integer ID that Android resource-loading calls take, so
 * code can name an animation without a string lookup at runtime. The class only holds constants:
 * there is no state, no method and nothing to call in order. The values rise by one per entry,
 * from 0x7f010000 to 0x7f01004f, in the same alphabetical order as the names. That is eighty IDs
 * in one contiguous block.
 */
package com.zaldator.m18workflow;

/**
 * Being final with a private constructor, the class cannot be subclassed or instantiated; callers
 * only read its static fields.
 */
public final class R$anim {
    /**
     * Each field is a compile-time constant, so Java inlines its value into every class that reads
     * it. If an ID here changes, the code that uses it must be recompiled, or it keeps the old
     * number and may load the wrong animation.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * IDs follow name order, not grouping by prefix, so entries without a prefix sit between
     * prefixed ones. For example, bottom_in at 0x7f01000c follows abc_tooltip_exit at 0x7f01000b.
     */
    public static final int bottom_in = 0x7f01000c;
    public static final int bottom_out = 0x7f01000d;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000e;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000f;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010010;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010013;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010016;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010019;
    public static final int decelerate_cubic = 0x7f01001a;
    public static final int design_bottom_sheet_slide_in = 0x7f01001b;
    public static final int design_bottom_sheet_slide_out = 0x7f01001c;
    public static final int design_snackbar_in = 0x7f01001d;
    public static final int design_snackbar_out = 0x7f01001e;
    public static final int enter_from_left = 0x7f01001f;
    public static final int enter_from_right = 0x7f010020;
    public static final int exit_to_left = 0x7f010021;
    public static final int exit_to_right = 0x7f010022;
    public static final int fade_in = 0x7f010023;
    public static final int fade_out = 0x7f010024;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010025;
    public static final int hide_to_bottom = 0x7f010026;
    public static final int left_in = 0x7f010027;
    public static final int left_out = 0x7f010028;
    /**
     * The six m18base entries take IDs 0x7f010029 through 0x7f01002e and the two search entries
     * follow at 0x7f01002f and 0x7f010030. Names are kept as spelled, including "exist", because
     * the field name is what callers reference.
     */
    public static final int m18base_anim_dialog_in = 0x7f010029;
    public static final int m18base_anim_dialog_out = 0x7f01002a;
    public static final int m18base_anim_enter_bottom_to_top = 0x7f01002b;
    public static final int m18base_anim_enter_top_to_bottom = 0x7f01002c;
    public static final int m18base_anim_exist_top_to_bottom = 0x7f01002d;
    public static final int m18base_anim_exit_bottom_to_top = 0x7f01002e;
    public static final int m18base_search_enter = 0x7f01002f;
    public static final int m18base_search_exist = 0x7f010030;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010031;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010032;
    public static final int mtrl_card_lowers_interpolator = 0x7f010033;
    public static final int popup_enter = 0x7f010034;
    public static final int popup_exit = 0x7f010035;
    /**
     * The ps entries form a contiguous run from 0x7f010036 to 0x7f010045, since alphabetical order
     * keeps the shared prefix together.
     */
    public static final int ps_anim_album_dismiss = 0x7f010036;
    public static final int ps_anim_album_show = 0x7f010037;
    public static final int ps_anim_alpha_enter = 0x7f010038;
    public static final int ps_anim_alpha_exit = 0x7f010039;
    public static final int ps_anim_anticipate_interpolator = 0x7f01003a;
    public static final int ps_anim_down_out = 0x7f01003b;
    public static final int ps_anim_enter = 0x7f01003c;
    public static final int ps_anim_exit = 0x7f01003d;
    public static final int ps_anim_fade_in = 0x7f01003e;
    public static final int ps_anim_fade_out = 0x7f01003f;
    public static final int ps_anim_fall_enter = 0x7f010040;
    public static final int ps_anim_layout_fall_enter = 0x7f010041;
    public static final int ps_anim_modal_in = 0x7f010042;
    public static final int ps_anim_modal_out = 0x7f010043;
    public static final int ps_anim_overshoot_interpolator = 0x7f010044;
    public static final int ps_anim_up_in = 0x7f010045;
    public static final int right_in = 0x7f010046;
    public static final int right_out = 0x7f010047;
    public static final int scale_in = 0x7f010048;
    public static final int scale_out = 0x7f010049;
    public static final int show_from_bottom = 0x7f01004a;
    public static final int slide_in_bottom = 0x7f01004b;
    public static final int slide_out_bottom = 0x7f01004c;
    public static final int static_animator = 0x7f01004d;
    public static final int top_in = 0x7f01004e;
    /**
     * Last entry, at 0x7f01004f; 0x4f is 79, which with the zero-based start gives the eighty IDs
     * declared.
     */
    public static final int top_out = 0x7f01004f;

    /**
     * Exists only to block instantiation; it has no body because nothing needs setting up.
     */
    private R$anim() {
    }
}
