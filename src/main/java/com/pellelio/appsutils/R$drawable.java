package com.pellelio.appsutils;

public final class R$drawable {

    /**
     *  Prevents instantiation; the class only holds resource id constants.
     */
    private R$drawable() { }

    /**{{{@link #abc_ab_share_pack_mtrl_alpha}}} constant */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070001;

    /**{{{@link #abc_action_bar_item_background_material}}} constant */
    public static final int abc_action_bar_item_background_material = 0x7f070002;

    /**{{{@link #abc_btn_borderless_material}}} constant */
    public static final int abc_btn_borderless_material = 0x7f070003;

    /**{{{@link #abc_btn_check_material}}} constant */
    public static final int abc_btn_check_material = 0x7f070004;

    /**{{{@link #abc_btn_check_to_on_mtrl_000}}} constant */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;

    /**{{{@link #abc_btn_check_to_on_mtrl_015}}} constant */
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;

    /**{{{@link #abc_btn_colored_material}}} constant */
    public static final int abc_btn_colored_material = 0x7f070007;

    /**{{{@link #abc_btn_default_mtrl_shape}}} constant */
    public static final int abc_btn_default_mtrl_shape = 0x7f070008;

    /**{{{@link #abc_btn_radio_material}}} constant */
    public static final int abc_btn_radio_material = 0x7f070009;

    /**{{{@link #abc_btn_radio_to_on_mtrl_000}}} constant */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000a;

    /**{{{@link #abc_btn_radio_to_on_mtrl_015}}} constant */
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000b;

    /**{{{@link #abc_btn_switch_to_on_mtrl_00001}}} constant */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000c;

    /**{{{@link #abc_btn_switch_to_on_mtrl_00012}}} constant */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000d;

    /**{{{@link #abc_cab_background_internal_bg}}} constant */
    public static final int abc_cab_background_internal_bg = 0x7f07000e;

    /**{{{@link #abc_cab_background_top_material}}} constant */
    public static final int abc_cab_background_top_material = 0x7f07000f;

    /**{{{@link #abc_cab_background_top_mtrl_alpha}}} constant */
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070010;

    /**{{{@link #abc_control_background_material}}} constant */
    public static final int abc_control_background_material = 0x7f070011;

    /**{{{@link #abc_dialog_material_background}}} constant */
    public static final int abc_dialog_material_background = 0x7f070012;

    /**{{{@link #abc_edit_text_material}}} constant */
    public static final int abc_edit_text_material = 0x7f070013;

    /**{{{@link #abc_ic_ab_back_material}}} constant */
    public static final int abc_ic_ab_back_material = 0x7f070014;

    /**{{{@link #abc_ic_arrow_drop_right_black_24dp}}} constant */
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070015;

    /**{{{@link #abc_ic_clear_material}}} constant */
    public static final int abc_ic_clear_material = 0x7f070016;

    /**{{{@link #abc_ic_commit_search_api_mtrl_alpha}}} constant */
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070017;

    /**{{{@link #abc_ic_go_search_api_material}}} constant */
    public static final int abc_ic_go_search_api_material = 0x7f070018;

    /**{{{@link #abc_ic_menu_copy_mtrl_am_alpha}}} constant */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070019;

    /**{{{@link #abc_ic_menu_cut_mtrl_alpha}}} constant */
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001a;

    /**{{{@link #abc_ic_menu_overflow_material}}} constant */
    public static final int abc_ic_menu_overflow_material = 0x7f07001b;

    /**{{{@link #abc_ic_menu_paste_mtrl_am_alpha}}} constant */
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001c;

    /**{{{@link #abc_ic_menu_selectall_mtrl_alpha}}} constant */
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001d;

    /**{{{@link #abc_ic_menu_share_mtrl_alpha}}} constant */
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001e;

    /**{{{@link #abc_ic_search_api_material}}} constant */
    public static final int abc_ic_search_api_material = 0x7f07001f;

    /**{{{@link #abc_ic_star_black_16dp}}} constant */
    public static final int abc_ic_star_black_16dp = 0x7f070020;

    /**{{{@link #abc_ic_star_black_36dp}}} constant */
    public static final int abc_ic_star_black_36dp = 0x7f070021;

    /**{{{@link #abc_ic_star_black_48dp}}} constant */
    public static final int abc_ic_star_black_48dp = 0x7f070022;

    /**{{{@link #abc_ic_star_half_black_16dp}}} constant */
    public static final int abc_ic_star_half_black_16dp = 0x7f070023;

    /**{{{@link #abc_ic_star_half_black_36dp}}} constant */
    public static final int abc_ic_star_half_black_36dp = 0x7f070024;

    /**{{{@link #abc_ic_star_half_black_48dp}}} constant */
    public static final int abc_ic_star_half_black_48dp = 0x7f070025;

    /**{{{@link #abc_ic_voice_search_api_material}}} constant */
    public static final int abc_ic_voice_search_api_material = 0x7f070026;

    /**{{{@link #abc_item_background_holo_dark}}} constant */
    public static final int abc_item_background_holo_dark = 0x7f070027;

    /**{{{@link #abc_item_background_holo_light}}} constant */
    public static final int abc_item_background_holo_light = 0x7f070028;

    /**{{{@link #abc_list_divider_material}}} constant */
    public static final int abc_list_divider_material = 0x7f070029;

    /**{{{@link #abc_list_divider_mtrl_alpha}}} constant */
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002a;

    /**{{{@link #abc_list_focused_holo}}} constant */
    public static final int abc_list_focused_holo = 0x7f07002b;

    /**{{{@link #abc_list_longpressed_holo}}} constant */
    public static final int abc_list_longpressed_holo = 0x7f07002c;

    /**{{{@link #abc_list_pressed_holo_dark}}} constant */
    public static final int abc_list_pressed_holo_dark = 0x7f07002d;

    /**{{{@link #abc_list_pressed_holo_light}}} constant */
    public static final int abc_list_pressed_holo_light = 0x7f07002e;

    /**{{{@link #abc_list_selector_background_transition_holo_dark}}} constant */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002f;

    /**{{{@link #abc_list_selector_background_transition_holo_light}}} constant */
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070030;

    /**{{{@link #abc_list_selector_disabled_holo_dark}}} constant */
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070031;

    /**{{{@link #abc_list_selector_disabled_holo_light}}} constant */
    public static final int abc_list_selector_disabled_holo_light = 0x7f070032;

    /**{{{@link #abc_list_selector_holo_dark}}} constant */
    public static final int abc_list_selector_holo_dark = 0x7f070033;

    /**{{{@link #abc_list_selector_holo_light}}} constant */
    public static final int abc_list_selector_holo_light = 0x7f070034;

    /**{{{@link #abc_menu_hardkey_panel_mtrl_mult}}} constant */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070035;

    /**{{{@link #abc_popup_background_mtrl_mult}}} constant */
    public static final int abc_popup_background_mtrl_mult = 0x7f070036;

    /**{{{@link #abc_ratingbar_indicator_material}}} constant */
    public static final int abc_ratingbar_indicator_material = 0x7f070037;

    /**{{{@link #abc_ratingbar_material}}} constant */
    public static final int abc_ratingbar_material = 0x7f070038;

    /**{{{@link #abc_ratingbar_small_material}}} constant */
    public static final int abc_ratingbar_small_material = 0x7f070039;

    /**{{{@link #abc_scrubber_control_off_mtrl_alpha}}} constant */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003a;

    /**{{{@link #abc_scrubber_control_to_pressed_mtrl_000}}} constant */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003b;

    /**{{{@link #abc_scrubber_control_to_pressed_mtrl_005}}} constant */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003c;

    /**{{{@link #abc_scrubber_primary_mtrl_alpha}}} constant */
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003d;

    /**{{{@link #abc_scrubber_track_mtrl_alpha}}} constant */
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003e;

    /**{{{@link #abc_seekbar_thumb_material}}} constant */
    public static final int abc_seekbar_thumb_material = 0x7f07003f;

    /**{{{@link #abc_seekbar_tick_mark_material}}} constant */
    public static final int abc_seekbar_tick_mark_material = 0x7f070040;

    /**{{{@link #abc_seekbar_track_material}}} constant */
    public static final int abc_seekbar_track_material = 0x7f070041;

    /**{{{@link #abc_spinner_mtrl_am_alpha}}} constant */
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070042;

    /**{{{@link #abc_spinner_textfield_background_material}}} constant */
    public static final int abc_spinner_textfield_background_material = 0x7f070043;

    /**{{{@link #abc_switch_thumb_material}}} constant */
    public static final int abc_switch_thumb_material = 0x7f070044;

    /**{{{@link #abc_switch_track_mtrl_alpha}}} constant */
    public static final int abc_switch_track_mtrl_alpha = 0x7f070045;

    /**{{{@link #abc_tab_indicator_material}}} constant */
    public static final int abc_tab_indicator_material = 0x7f070046;

    /**{{{@link #abc_tab_indicator_mtrl_alpha}}} constant */
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070047;

    /**{{{@link #abc_text_cursor_material}}} constant */
    public static final int abc_text_cursor_material = 0x7f070048;

    /**{{{@link #abc_text_select_handle_left_mtrl_dark}}} constant */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070049;

    /**{{{@link #abc_text_select_handle_left_mtrl_light}}} constant */
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004a;

    /**{{{@link #abc_text_select_handle_middle_mtrl_dark}}} constant */
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004b;

    /**{{{@link #abc_text_select_handle_middle_mtrl_light}}} constant */
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004c;

    /**{{{@link #abc_text_select_handle_right_mtrl_dark}}} constant */
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004d;

    /**{{{@link #abc_text_select_handle_right_mtrl_light}}} constant */
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004e;

    /**{{{@link #abc_textfield_activated_mtrl_alpha}}} constant */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;

    /**{{{@link #abc_textfield_default_mtrl_alpha}}} constant */
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;

    /**{{{@link #abc_textfield_search_activated_mtrl_alpha}}} constant */
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;

    /**{{{@link #abc_textfield_search_default_mtrl_alpha}}} constant */
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;

    /**{{{@link #abc_textfield_search_material}}} constant */
    public static final int abc_textfield_search_material = 0x7f070053;

    /**{{{@link #abc_vector_test}}} constant */
    public static final int abc_vector_test = 0x7f070054;

    /**{{{@link #action_item_btn}}} constant */
    public static final int action_item_btn = 0x7f070055;

    /**{{{@link #action_item_selected}}} constant */
    public static final int action_item_selected = 0x7f070056;

    /**{{{@link #arrow_down}}} constant */
    public static final int arrow_down = 0x7f07005c;

    /**{{{@link #arrow_up}}} constant */
    public static final int arrow_up = 0x7f07005d;

    /**{{{@link #bg_handle}}} constant */
    public static final int bg_handle = 0x7f07005e;

    /**{{{@link #bg_handle_section1}}} constant */
    public static final int bg_handle_section1 = 0x7f07005f;

    /**{{{@link #bg_handle_section1_selector}}} constant */
    public static final int bg_handle_section1_selector = 0x7f070060;

    /**{{{@link #bg_handle_section2}}} constant */
    public static final int bg_handle_section2 = 0x7f070061;

    /**{{{@link #bg_handle_section2_selector}}} constant */
    public static final int bg_handle_section2_selector = 0x7f070062;

    /**{{{@link #circular}}} constant */
    public static final int circular = 0x7f07007c;

    /**{{{@link #common_full_open_on_phone}}} constant */
    public static final int common_full_open_on_phone = 0x7f07007d;

    /**{{{@link #common_google_signin_btn_icon_dark}}} constant */
    public static final int common_google_signin_btn_icon_dark = 0x7f07007e;

    /**{{{@link #common_google_signin_btn_icon_dark_focused}}} constant */
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f07007f;

    /**{{{@link #common_google_signin_btn_icon_dark_normal}}} constant */
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f070080;

    /**{{{@link #common_google_signin_btn_icon_dark_normal_background}}} constant */
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070081;

    /**{{{@link #common_google_signin_btn_icon_disabled}}} constant */
    public static final int common_google_signin_btn_icon_disabled = 0x7f070082;

    /**{{{@link #common_google_signin_btn_icon_light}}} constant */
    public static final int common_google_signin_btn_icon_light = 0x7f070083;

    /**{{{@link #common_google_signin_btn_icon_light_focused}}} constant */
    public static final int common_google_signin_btn_icon_light_focused = 0x7f070084;

    /**{{{@link #common_google_signin_btn_icon_light_normal}}} constant */
    public static final int common_google_signin_btn_icon_light_normal = 0x7f070085;

    /**{{{@link #common_google_signin_btn_icon_light_normal_background}}} constant */
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070086;

    /**{{{@link #common_google_signin_btn_text_dark}}} constant */
    public static final int common_google_signin_btn_text_dark = 0x7f070087;

    /**{{{@link #common_google_signin_btn_text_dark_focused}}} constant */
    public static final int common_google_signin_btn_text_dark_focused = 0x7f070088;

    /**{{{@link #common_google_signin_btn_text_dark_normal}}} constant */
    public static final int common_google_signin_btn_text_dark_normal = 0x7f070089;

    /**{{{@link #common_google_signin_btn_text_dark_normal_background}}} constant */
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f07008a;

    /**{{{@link #common_google_signin_btn_text_disabled}}} constant */
    public static final int common_google_signin_btn_text_disabled = 0x7f07008b;

    /**{{{@link #common_google_signin_btn_text_light}}} constant */
    public static final int common_google_signin_btn_text_light = 0x7f07008c;

    /**{{{@link #common_google_signin_btn_text_light_focused}}} constant */
    public static final int common_google_signin_btn_text_light_focused = 0x7f07008d;

    /**{{{@link #common_google_signin_btn_text_light_normal}}} constant */
    public static final int common_google_signin_btn_text_light_normal = 0x7f07008e;

    /**{{{@link #common_google_signin_btn_text_light_normal_background}}} constant */
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f07008f;

    /**{{{@link #compass_needle}}} constant */
    public static final int compass_needle = 0x7f070090;

    /**{{{@link #custom_progressbar_drawable}}} constant */
    public static final int custom_progressbar_drawable = 0x7f070091;

    /**{{{@link #delete_x}}} constant */
    public static final int delete_x = 0x7f070097;

    /**{{{@link #drag}}} constant */
    public static final int drag = 0x7f070099;

    /**{{{@link #fab}}} constant */
    public static final int fab = 0x7f0700a0;

    /**{{{@link #fab_label_background}}} constant */
    public static final int fab_label_background = 0x7f0700a3;

    /**{{{@link #fab_bg_mini}}} constant */
    public static final int fab_bg_mini = 0x7f0700a1;

    /**{{{@link #fab_bg_normal}}} constant */
    public static final int fab_bg_normal = 0x7f0700a2;

    /**{{{@link #film128}}} constant */
    public static final int film128 = 0x7f0700ab;

    /**{{{@link #film64}}} constant */
    public static final int film64 = 0x7f0700ac;

    /**{{{@link #googleg_disabled_color_18}}} constant */
    public static final int googleg_disabled_color_18 = 0x7f0700b0;

    /**{{{@link #googleg_standard_color_18}}} constant */
    public static final int googleg_standard_color_18 = 0x7f0700b1;

    /**{{{@link #ic_fab_star}}} constant */
    public static final int ic_fab_star = 0x7f0700cb;

    /**{{{@link #listitem_background}}} constant */
    public static final int listitem_background = 0x7f0700d8;

    /**{{{@link #listitem_background_text}}} constant */
    public static final int listitem_background_text = 0x7f0700d9;

    /**{{{@link #no_photo}}} constant */
    public static final int no_photo = 0x7f070108;

    /**{{{@link #notification_action_background}}} constant */
    public static final int notification_action_background = 0x7f070109;

    /**{{{@link #notification_bg}}} constant */
    public static final int notification_bg = 0x7f07010a;

    /**{{{@link #notification_bg_low}}} constant */
    public static final int notification_bg_low = 0x7f07010b;

    /**{{{@link #notification_bg_low_normal}}} constant */
    public static final int notification_bg_low_normal = 0x7f07010c;

    /**{{{@link #notification_bg_low_pressed}}} constant */
    public static final int notification_bg_low_pressed = 0x7f07010d;

    /**{{{@link #notification_bg_normal}}} constant */
    public static final int notification_bg_normal = 0x7f07010e;

    /**{{{@link #notification_bg_normal_pressed}}} constant */
    public static final int notification_bg_normal_pressed = 0x7f07010f;

    /**{{{@link #notification_icon_background}}} constant */
    public static final int notification_icon_background = 0x7f070110;

    /**{{{@link #notification_template_icon_bg}}} constant */
    public static final int notification_template_icon_bg = 0x7f070111;

    /**{{{@link #notification_template_icon_low_bg}}} constant */
    public static final int notification_template_icon_low_bg = 0x7f070112;

    /**{{{@link #notification_tile_bg}}} constant */
    public static final int notification_tile_bg = 0x7f070113;

    /**{{{@link #notify_panel_notification_icon_bg}}} constant */
    public static final int notify_panel_notification_icon_bg = 0x7f070114;

    /**{{{@link #play128}}} constant */
    public static final int play128 = 0x7f070118;

    /**{{{@link #play64}}} constant */
    public static final int play64 = 0x7f070119;

    /**{{{@link #postgresql_logo}}} constant */
    public static final int postgresql_logo = 0x7f07011f;

    /**{{{@link #search48}}} constant */
    public static final int search48 = 0x7f070136;

    /**{{{@link #search48w}}} constant */
    public static final int search48w = 0x7f070137;

    /**{{{@link #section_div}}} constant */
    public static final int section_div = 0x7f070138;

    /**{{{@link #tooltip_frame_dark}}} constant */
    public static final int tooltip_frame_dark = 0x7f07014d;

    /**{{{@link #tooltip_frame_light}}} constant */
    public static final int tooltip_frame_light = 0x7f07014e;

    /**{{{@link #tooltip_popup_bg}}} constant */
    public static final int tooltip_popup_bg = 0x7f070150;

}
