/*
 * Declares a final, non-instantiable holder of public int constants that name drawables by
 * identifier, so other code can pass a single int instead of a name string. There is no logic and
 * no mutable state: every member is a compile-time constant read directly by referencing code. The
 * constant names are in alphabetical order, and their values rise strictly in that same order,
 * from 0x7f080007 at the first constant to 0x7f0800de at the last. Because javac inlines such
 * constants into the classes that use them, a changed value only reaches callers that are
 * recompiled.
 */
package com.garrolix.libs.android.plugins.ad.gdt;

/**
 * Top-level class whose name contains a literal dollar sign, so Java source must refer to it as
 * R$drawable. Being final, it cannot be subclassed, which keeps the set of constants fixed to
 * exactly the 185 fields declared below.
 */
public final class R$drawable {
    /**
     * Every value begins with 0x7f08, and all values stay below 0x80000000, so each is a positive
     * int. A value of 0, or any value under 0x7f080007, can never equal one of these constants,
     * which lets callers use 0 to mean that no drawable has been chosen. Values rise strictly, so
     * no two fields share a value and a switch over them compiles.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * The values are not contiguous, so code must never derive one id from another by arithmetic.
     * For example, abc_btn_check_material is 0x7f08000a and the next field is 0x7f08000c, a step
     * of 2 rather than 1.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    /**
     * This is another gap in the numbering: abc_btn_radio_material is 0x7f080010 and this field is
     * 0x7f080012. Adding 1 to the previous id would therefore not land on any field declared here.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * After abc_vector_test at 0x7f08005c, the numbering jumps by 8 to 0x7f080064 here. Then
     * avd_show_password at 0x7f080065 is followed by a jump of 9 to crop_image_menu_flip at
     * 0x7f08006e.
     */
    public static final int avd_hide_password = 0x7f080064;
    public static final int avd_show_password = 0x7f080065;
    /**
     * The three crop_image_menu_ fields are consecutive, at 0x7f08006e, 0x7f08006f and 0x7f080070.
     * The next group starts at 0x7f080072, so a range check written for these three ids must not
     * run on into the design_ fields.
     */
    public static final int crop_image_menu_flip = 0x7f08006e;
    public static final int crop_image_menu_rotate_left = 0x7f08006f;
    public static final int crop_image_menu_rotate_right = 0x7f080070;
    /**
     * The six design_ fields run consecutively from 0x7f080072 to 0x7f080077. The gdt_ fields that
     * follow start three higher, at 0x7f08007a.
     */
    public static final int design_bottom_navigation_item_background = 0x7f080072;
    public static final int design_fab_background = 0x7f080073;
    public static final int design_ic_visibility = 0x7f080074;
    public static final int design_ic_visibility_off = 0x7f080075;
    public static final int design_password_eye = 0x7f080076;
    public static final int design_snackbar_background = 0x7f080077;
    /**
     * The gdt_ fields form one unbroken run of 28 ids, from 0x7f08007a at gdt_ic_back to
     * 0x7f080095 at gdt_ic_volume_on. Because they are alphabetical, both the express and native
     * variants sit between the plain names, not after them.
     */
    public static final int gdt_ic_back = 0x7f08007a;
    public static final int gdt_ic_browse = 0x7f08007b;
    public static final int gdt_ic_download = 0x7f08007c;
    public static final int gdt_ic_enter_fullscreen = 0x7f08007d;
    public static final int gdt_ic_exit_fullscreen = 0x7f08007e;
    public static final int gdt_ic_express_back_to_port = 0x7f08007f;
    public static final int gdt_ic_express_close = 0x7f080080;
    public static final int gdt_ic_express_enter_fullscreen = 0x7f080081;
    public static final int gdt_ic_express_pause = 0x7f080082;
    public static final int gdt_ic_express_play = 0x7f080083;
    public static final int gdt_ic_express_volume_off = 0x7f080084;
    public static final int gdt_ic_express_volume_on = 0x7f080085;
    public static final int gdt_ic_gesture_arrow_down = 0x7f080086;
    public static final int gdt_ic_gesture_arrow_right = 0x7f080087;
    public static final int gdt_ic_gesture_hand = 0x7f080088;
    public static final int gdt_ic_native_back = 0x7f080089;
    public static final int gdt_ic_native_download = 0x7f08008a;
    public static final int gdt_ic_native_volume_off = 0x7f08008b;
    public static final int gdt_ic_native_volume_on = 0x7f08008c;
    public static final int gdt_ic_pause = 0x7f08008d;
    public static final int gdt_ic_play = 0x7f08008e;
    public static final int gdt_ic_progress_thumb_normal = 0x7f08008f;
    public static final int gdt_ic_replay = 0x7f080090;
    public static final int gdt_ic_seekbar_background = 0x7f080091;
    public static final int gdt_ic_seekbar_progress = 0x7f080092;
    public static final int gdt_ic_video_detail_close = 0x7f080093;
    public static final int gdt_ic_volume_off = 0x7f080094;
    public static final int gdt_ic_volume_on = 0x7f080095;
    /**
     * Numbering carries straight on from gdt_ic_volume_on at 0x7f080095, with no gap before
     * 0x7f080096 here.
     */
    public static final int ic_launcher_background = 0x7f080096;
    public static final int ic_launcher_foreground = 0x7f080097;
    /**
     * The three ic_mtrl_chip_ fields end at 0x7f08009a, and lib_common_btn_circle_bg_down follows
     * at 0x7f08009c. That step of 2 is the last gap until the tooltip fields.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f080098;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080099;
    public static final int ic_mtrl_chip_close_circle = 0x7f08009a;
    /**
     * The lib_common_ fields run without gaps from 0x7f08009c to 0x7f0800a8, and the lib_plugins_
     * fields continue directly from 0x7f0800a9.
     */
    public static final int lib_common_btn_circle_bg_down = 0x7f08009c;
    public static final int lib_common_btn_circle_bg_up = 0x7f08009d;
    public static final int lib_common_btn_circle_selector = 0x7f08009e;
    public static final int lib_common_btn_half_transparent_selector = 0x7f08009f;
    public static final int lib_common_btn_translucent_selector = 0x7f0800a0;
    public static final int lib_common_dialog_color_alphacheckered_tiled = 0x7f0800a1;
    public static final int lib_common_icon_clear_button = 0x7f0800a2;
    public static final int lib_common_pick_image_selected_circle_bg = 0x7f0800a3;
    public static final int lib_common_range_bar_thumb = 0x7f0800a4;
    public static final int lib_common_shape_input_dialog_bg = 0x7f0800a5;
    public static final int lib_common_shape_input_edittext_bg = 0x7f0800a6;
    public static final int lib_common_toast_bg = 0x7f0800a7;
    public static final int lib_common_vector_delete_black = 0x7f0800a8;
    /**
     * The lib_plugins_ fields fill 0x7f0800a9 through 0x7f0800c3 in strict alphabetical order. As
     * a result, each _down, _selector and _up trio, for example lib_plugins_btn_orders_, takes
     * three adjacent ids (0x7f0800b2, 0x7f0800b3 and 0x7f0800b4).
     */
    public static final int lib_plugins_account_center_menu_selector = 0x7f0800a9;
    public static final int lib_plugins_bg_recommend = 0x7f0800aa;
    public static final int lib_plugins_btn_disagree_selector = 0x7f0800ab;
    public static final int lib_plugins_btn_facebook_selector = 0x7f0800ac;
    public static final int lib_plugins_btn_google_selector = 0x7f0800ad;
    public static final int lib_plugins_btn_login_down = 0x7f0800ae;
    public static final int lib_plugins_btn_login_selector = 0x7f0800af;
    public static final int lib_plugins_btn_login_text_selector = 0x7f0800b0;
    public static final int lib_plugins_btn_login_up = 0x7f0800b1;
    public static final int lib_plugins_btn_orders_down = 0x7f0800b2;
    public static final int lib_plugins_btn_orders_selector = 0x7f0800b3;
    public static final int lib_plugins_btn_orders_up = 0x7f0800b4;
    public static final int lib_plugins_btn_primary_selector = 0x7f0800b5;
    public static final int lib_plugins_btn_qq_selector = 0x7f0800b6;
    public static final int lib_plugins_btn_tag_disabled = 0x7f0800b7;
    public static final int lib_plugins_btn_tag_down = 0x7f0800b8;
    public static final int lib_plugins_btn_tag_selector = 0x7f0800b9;
    public static final int lib_plugins_btn_tag_text_selector = 0x7f0800ba;
    public static final int lib_plugins_btn_tag_up = 0x7f0800bb;
    public static final int lib_plugins_btn_weixin_selector = 0x7f0800bc;
    public static final int lib_plugins_login_banner_bg = 0x7f0800bd;
    public static final int lib_plugins_login_bg = 0x7f0800be;
    public static final int lib_plugins_me_bg = 0x7f0800bf;
    public static final int lib_plugins_profile_bg = 0x7f0800c0;
    public static final int lib_plugins_radio_pay_button_selector = 0x7f0800c1;
    public static final int lib_plugins_vip_bg = 0x7f0800c2;
    public static final int lib_plugins_vip_item_bg = 0x7f0800c3;
    /**
     * The two mtrl_ fields continue the unbroken run at 0x7f0800c4 and 0x7f0800c5, straight after
     * lib_plugins_vip_item_bg at 0x7f0800c3.
     */
    public static final int mtrl_snackbar_background = 0x7f0800c4;
    public static final int mtrl_tabs_default_indicator = 0x7f0800c5;
    public static final int navigation_empty_icon = 0x7f0800c6;
    /**
     * From here to notify_panel_notification_icon_bg, the ids rise by one per field, from
     * 0x7f0800c7 to 0x7f0800d2, which makes 12 consecutive values.
     */
    public static final int notification_action_background = 0x7f0800c7;
    public static final int notification_bg = 0x7f0800c8;
    public static final int notification_bg_low = 0x7f0800c9;
    public static final int notification_bg_low_normal = 0x7f0800ca;
    public static final int notification_bg_low_pressed = 0x7f0800cb;
    public static final int notification_bg_normal = 0x7f0800cc;
    public static final int notification_bg_normal_pressed = 0x7f0800cd;
    public static final int notification_icon_background = 0x7f0800ce;
    public static final int notification_template_icon_bg = 0x7f0800cf;
    public static final int notification_template_icon_low_bg = 0x7f0800d0;
    public static final int notification_tile_bg = 0x7f0800d1;
    public static final int notify_panel_notification_icon_bg = 0x7f0800d2;
    /**
     * After 0x7f0800d2 the numbering jumps by 11 to 0x7f0800dd. The last field,
     * tooltip_frame_light at 0x7f0800de, is the largest value in the class.
     */
    public static final int tooltip_frame_dark = 0x7f0800dd;
    public static final int tooltip_frame_light = 0x7f0800de;

    /**
     * A private constructor with an empty body stops any other class from creating an instance.
     * All access therefore goes through the static fields, which need no instance.
     */
    private R$drawable() {
    }
}
