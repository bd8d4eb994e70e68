/*
 * Holds a fixed table of named int identifiers that the rest of the package reads by name. Every
 * member is static and final, and the class cannot be instantiated, so it works purely as a
 * namespace of constants. The values fall into runs: the abc_ entries form one consecutive block
 * and the ps_ entries another, each rising by one per field in declaration order. Many ps_ fields
 * get their value in the static initializer rather than at declaration, which changes how other
 * classes read them.
 */
package com.luck.picture.lib;

/**
 * Final and holding only static members, so it has no state that changes after class
 * initialization.
 */
public final class R$string
{

    /**
     * The abc_ block runs from 2131820544 to 2131820570, one step per line, giving 27 consecutive
     * values. Inserting an entry in the middle means renumbering every later field to keep the run
     * gapless and the values distinct.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * Declared without a value, so this is a blank final that the static block must assign exactly
     * once. Because it is not a constant expression, other classes read it at run time instead of
     * copying it, and it cannot be used as a switch case label.
     */
    public static final int ps_all_audio;
    /**
     * Initialized at declaration, so this is a compile-time constant that other classes may copy
     * into their own code. A change to it only takes effect in those classes once they are
     * recompiled.
     */
    public static final int ps_audio = 2131822074;
    public static final int ps_audio_empty;
    /**
     * Both declaration styles share one consecutive run. ps_all_audio is 2131822073, ps_audio
     * 2131822074 and ps_audio_empty 2131822075, so this field is 2131822076 and the next is
     * 2131822077, wherever each value is written.
     */
    public static final int ps_audio_error = 2131822076;
    public static final int ps_camera;
    public static final int ps_camera_roll;
    public static final int ps_camera_roll_num;
    public static final int ps_cancel = 2131822080;
    public static final int ps_choose_limit_seconds = 2131822081;
    public static final int ps_choose_max_seconds = 2131822082;
    public static final int ps_choose_min_seconds = 2131822083;
    public static final int ps_completed;
    public static final int ps_confirm = 2131822085;
    public static final int ps_current_month;
    public static final int ps_current_week;
    public static final int ps_data_exception = 2131822088;
    public static final int ps_data_null = 2131822089;
    public static final int ps_default_original_image;
    public static final int ps_done = 2131822091;
    public static final int ps_done_front_num = 2131822092;
    public static final int ps_editor = 2131822093;
    public static final int ps_empty;
    public static final int ps_empty_audio_title = 2131822095;
    public static final int ps_empty_title = 2131822096;
    public static final int ps_error = 2131822097;
    public static final int ps_gif_tag;
    public static final int ps_go_setting = 2131822099;
    public static final int ps_jurisdiction;
    public static final int ps_know = 2131822101;
    public static final int ps_long_chart;
    public static final int ps_message_audio_max_num;
    public static final int ps_message_max_num;
    public static final int ps_message_video_max_num;
    public static final int ps_min_audio_num;
    public static final int ps_min_img_num;
    public static final int ps_min_video_num;
    public static final int ps_not_crop_data = 2131822109;
    public static final int ps_original_image;
    public static final int ps_pause_audio = 2131822111;
    public static final int ps_photograph = 2131822112;
    public static final int ps_play_audio = 2131822113;
    public static final int ps_please = 2131822114;
    public static final int ps_please_select;
    public static final int ps_preview;
    public static final int ps_preview_image_num;
    public static final int ps_preview_num;
    public static final int ps_prompt;
    public static final int ps_prompt_audio_content;
    public static final int ps_prompt_image_content;
    public static final int ps_prompt_video_content;
    public static final int ps_quit_audio = 2131822123;
    public static final int ps_record_video = 2131822124;
    public static final int ps_rule;
    public static final int ps_save_audio_error;
    public static final int ps_save_image_error;
    public static final int ps_save_success;
    public static final int ps_save_video_error;
    public static final int ps_select = 2131822130;
    public static final int ps_select_audio_max_second;
    public static final int ps_select_audio_min_second;
    public static final int ps_select_max_size;
    public static final int ps_select_min_size;
    public static final int ps_select_no_support;
    public static final int ps_select_video_max_second;
    public static final int ps_select_video_min_second;
    public static final int ps_send = 2131822138;
    public static final int ps_send_num = 2131822139;
    public static final int ps_stop_audio = 2131822140;
    public static final int ps_take_picture = 2131822141;
    public static final int ps_tape;
    public static final int ps_use_camera;
    public static final int ps_use_sound;
    public static final int ps_video_error = 2131822145;
    public static final int ps_video_toast = 2131822146;
    public static final int ps_warning = 2131822147;
    public static final int ps_webp_tag;
    /**
     * These two sit outside the ps_ run. 2131822159 is 11 past ps_webp_tag, and the next field is
     * 6 further on. None of the fields here fill those gaps.
     */
    public static final int search_menu_title = 2131822159;
    public static final int status_bar_notification_info_overflow = 2131822165;

    /**
     * Private and empty, so no instance can be created and all access goes through the static
     * fields.
     */
    private R$string()
    {
    }

    /**
     * Runs once, when the class is initialized. That happens on the first read of one of the
     * blank-final fields; reading a field initialized with a constant does not trigger it. Each
     * blank final must be assigned here exactly once, so dropping a line or adding a second
     * assignment to the same field fails to compile.
     */
    static 
    {
        ps_all_audio = 2131822073;
        ps_audio_empty = 2131822075;
        ps_camera = 2131822077;
        ps_camera_roll = 2131822078;
        ps_camera_roll_num = 2131822079;
        ps_completed = 2131822084;
        ps_current_month = 2131822086;
        ps_current_week = 2131822087;
        ps_default_original_image = 2131822090;
        ps_empty = 2131822094;
        ps_gif_tag = 2131822098;
        ps_jurisdiction = 2131822100;
        ps_long_chart = 2131822102;
        ps_message_audio_max_num = 2131822103;
        ps_message_max_num = 2131822104;
        ps_message_video_max_num = 2131822105;
        ps_min_audio_num = 2131822106;
        ps_min_img_num = 2131822107;
        ps_min_video_num = 2131822108;
        ps_original_image = 2131822110;
        ps_please_select = 2131822115;
        ps_preview = 2131822116;
        ps_preview_image_num = 2131822117;
        ps_preview_num = 2131822118;
        ps_prompt = 2131822119;
        ps_prompt_audio_content = 2131822120;
        ps_prompt_image_content = 2131822121;
        ps_prompt_video_content = 2131822122;
        ps_rule = 2131822125;
        ps_save_audio_error = 2131822126;
        ps_save_image_error = 2131822127;
        ps_save_success = 2131822128;
        ps_save_video_error = 2131822129;
        ps_select_audio_max_second = 2131822131;
        ps_select_audio_min_second = 2131822132;
        ps_select_max_size = 2131822133;
        ps_select_min_size = 2131822134;
        ps_select_no_support = 2131822135;
        ps_select_video_max_second = 2131822136;
        ps_select_video_min_second = 2131822137;
        ps_tape = 2131822142;
        ps_use_camera = 2131822143;
        ps_use_sound = 2131822144;
        // Last of the ps_ run. 2131822148 minus ps_all_audio's 2131822073 is 75, so the 76 ps_
        // fields have no gap and no repeated value.
        ps_webp_tag = 2131822148;
    }
}
