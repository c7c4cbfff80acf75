/*
 * Maps each drawable name to a fixed int identifier through a flat table of public static final
 * int fields, with no methods, no mutable state and no control flow. Callers read a field such as
 * button_blue to get an id and pass that int on, and nothing here turns a number back into a name,
 * so going from id to field means counting through the table. The values rise by exactly one from
 * each entry to the next and all share the upper sixteen bits 0x7f08, running from 0x7f080033 to
 * 0x7f0802fd, which makes 715 distinct ids in name order. Every field is a compile-time constant,
 * so other classes take in the literal number when they are compiled rather than reading this
 * class at run time.
 */
package com.rendania.client;

/**
 * Being final blocks subclassing, and with no declared constructor Java supplies an implicit
 * public no-argument one, though an instance would hold nothing because every member is static.
 * The dollar sign is an ordinary identifier character here, so the class must be named as
 * R$drawable in full wherever it is imported or qualified.
 */
public final class R$drawable {
    /**
     * First and smallest id: 0x7f080033 is 2131230771 in decimal, that is 0x7f080000 (2131230720)
     * plus 0x33 (51). Any id in this table converts the same way, so a decimal number from a log
     * maps back by subtracting 2131230720 and counting forward from this entry, which sits at
     * offset 51.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080033;
    public static final int abc_action_bar_item_background_material = 0x7f080034;
    public static final int abc_btn_borderless_material = 0x7f080035;
    public static final int abc_btn_check_material = 0x7f080036;
    public static final int abc_btn_check_material_anim = 0x7f080037;
    /**
     * The zero-padded suffixes _000 and _015 make text order agree with numeric order, so these
     * two land at 0x7f080038 and 0x7f080039 in that sequence; unpadded numbers do not keep that
     * agreement, as sample_photo_16_10 sorting ahead of sample_photo_4_3 shows further down.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080038;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080039;
    public static final int abc_btn_colored_material = 0x7f08003a;
    public static final int abc_btn_default_mtrl_shape = 0x7f08003b;
    public static final int abc_btn_radio_material = 0x7f08003c;
    public static final int abc_btn_radio_material_anim = 0x7f08003d;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08003e;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08003f;
    /**
     * The low byte crosses from 0x3f to 0x40 between these neighbours, yet the step is still one,
     * 0x7f08003f + 1 = 0x7f080040, so carries stay inside the low 16 bits and never touch the
     * shared 0x7f08 prefix.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080040;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080041;
    /**
     * Names are ordered by comparing characters by their codes, so abc_cab_ comes after every
     * abc_btn_ name because 'c' follows 'b' at the fifth character, and the ids rise in exactly
     * that sequence.
     */
    public static final int abc_cab_background_internal_bg = 0x7f080042;
    public static final int abc_cab_background_top_material = 0x7f080043;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080044;
    public static final int abc_control_background_material = 0x7f080045;
    public static final int abc_dialog_material_background = 0x7f080046;
    public static final int abc_edit_text_material = 0x7f080047;
    /**
     * Reading an id as an offset from the first entry: 0x48 - 0x33 = 0x15 = 21, so this field is
     * the 22nd in the table and sits 21 places after abc_ab_share_pack_mtrl_alpha.
     */
    public static final int abc_ic_ab_back_material = 0x7f080048;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080049;
    public static final int abc_ic_clear_material = 0x7f08004a;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004b;
    public static final int abc_ic_go_search_api_material = 0x7f08004c;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004d;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08004e;
    public static final int abc_ic_menu_overflow_material = 0x7f08004f;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080050;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080051;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080052;
    public static final int abc_ic_search_api_material = 0x7f080053;
    public static final int abc_ic_voice_search_api_material = 0x7f080054;
    /**
     * The _dark and _light variants sit side by side at 0x7f080055 and 0x7f080056 only because
     * "dark" sorts before "light"; nothing in the table ties the two together, so code should name
     * both fields instead of reaching one by adding one to the other.
     */
    public static final int abc_item_background_holo_dark = 0x7f080055;
    public static final int abc_item_background_holo_light = 0x7f080056;
    public static final int abc_list_divider_material = 0x7f080057;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080058;
    public static final int abc_list_focused_holo = 0x7f080059;
    public static final int abc_list_longpressed_holo = 0x7f08005a;
    public static final int abc_list_pressed_holo_dark = 0x7f08005b;
    public static final int abc_list_pressed_holo_light = 0x7f08005c;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005d;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08005e;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08005f;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080060;
    public static final int abc_list_selector_holo_dark = 0x7f080061;
    public static final int abc_list_selector_holo_light = 0x7f080062;
    /**
     * As a constant variable, this field is bound as the literal 0x7f080063 into any class that
     * reads it when that class is compiled, so changing the value here without rebuilding the
     * reader leaves the reader holding the old number.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080063;
    public static final int abc_popup_background_mtrl_mult = 0x7f080064;
    public static final int abc_ratingbar_indicator_material = 0x7f080065;
    public static final int abc_ratingbar_material = 0x7f080066;
    public static final int abc_ratingbar_small_material = 0x7f080067;
    /**
     * Constant variables are legal case labels, and because no two ids in the table are equal, a
     * switch may list 0x7f080068 here together with any other entries without a duplicate-label
     * error.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080068;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080069;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006a;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006b;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006c;
    public static final int abc_seekbar_thumb_material = 0x7f08006d;
    public static final int abc_seekbar_tick_mark_material = 0x7f08006e;
    public static final int abc_seekbar_track_material = 0x7f08006f;
    /**
     * In decimal this value is 2131230720 + 112 = 2131230832; the largest id in the table,
     * 2131231485, is still 16252162 below Integer.MAX_VALUE (2147483647), so every id is positive
     * and none equals zero, leaving 0 free to mean "no drawable" for callers.
     */
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080070;
    public static final int abc_spinner_textfield_background_material = 0x7f080071;
    public static final int abc_star_black_48dp = 0x7f080072;
    public static final int abc_star_half_black_48dp = 0x7f080073;
    public static final int abc_switch_thumb_material = 0x7f080074;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080075;
    public static final int abc_tab_indicator_material = 0x7f080076;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080077;
    public static final int abc_text_cursor_material = 0x7f080078;
    /**
     * The left, middle and right handles take 0x7f080079, 0x7f08007a and 0x7f08007b because l < m
     * < r in character order; their adjacency comes from their names, not from any grouping in the
     * table.
     */
    public static final int abc_text_select_handle_left_mtrl = 0x7f080079;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08007a;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08007b;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007c;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08007d;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08007e;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08007f;
    public static final int abc_textfield_search_material = 0x7f080080;
    /**
     * Closes the abc_ run: 0x81 - 0x33 + 1 = 79 entries share that prefix, from 0x7f080033 to
     * 0x7f080081, and the next id, 0x7f080082, goes to add_avatar_background_gradient because its
     * second character 'd' outranks 'b'.
     */
    public static final int abc_vector_test = 0x7f080081;
    public static final int add_avatar_background_gradient = 0x7f080082;
    public static final int another_button_this_time_green = 0x7f080083;
    public static final int another_random_background = 0x7f080084;
    public static final int another_random_background_full_width = 0x7f080085;
    public static final int asset_card_view_foreground = 0x7f080086;
    public static final int asset_square_foreground = 0x7f080087;
    public static final int avatar_aura = 0x7f080088;
    /**
     * "hide" sorts before "show", which gives 0x7f080089 and 0x7f08008a; a caller that toggles
     * between the pair has to name both fields, since their order is set by spelling alone.
     */
    public static final int avd_hide_password = 0x7f080089;
    public static final int avd_show_password = 0x7f08008a;
    /**
     * Five background_ entries run from 0x7f08008b to 0x7f08008f, and they come ahead of the
     * baseline_ names because "bac" sorts before "bas" at the third character.
     */
    public static final int background_aura_light_grey_rounded = 0x7f08008b;
    public static final int background_photo_request_text = 0x7f08008c;
    public static final int background_rounded_segmented_control = 0x7f08008d;
    public static final int background_rounded_white = 0x7f08008e;
    public static final int background_top_round_corners = 0x7f08008f;
    /**
     * Six baseline_ ids span 0x7f080090 to 0x7f080095, the first value in the table whose low byte
     * ends in a zero hex digit after 0x7f080080.
     */
    public static final int baseline_delete_black_24 = 0x7f080090;
    public static final int baseline_edit_black_24 = 0x7f080091;
    public static final int baseline_error_outline_black_24 = 0x7f080092;
    public static final int baseline_more_horiz_black_24 = 0x7f080093;
    public static final int baseline_more_vert_black_24 = 0x7f080094;
    public static final int baseline_wifi_black_24 = 0x7f080095;
    /**
     * A name that is a prefix of another sorts first, so the plain big_red_button (0x7f080096)
     * precedes its _disabled, _enabled and _pressed variants at 0x7f080097 through 0x7f080099.
     */
    public static final int big_red_button = 0x7f080096;
    public static final int big_red_button_disabled = 0x7f080097;
    public static final int big_red_button_enabled = 0x7f080098;
    public static final int big_red_button_pressed = 0x7f080099;
    public static final int black_circle = 0x7f08009a;
    /**
     * The border_ names run eight ids, 0x7f08009b to 0x7f0800a2, all before
     * bordered_circle_aura_gray at 0x7f0800a3, because '_' (code 95) is lower than 'e' (code 101);
     * that underscore-before-letter rule decides the order at many boundaries below.
     */
    public static final int border_aura_grey = 0x7f08009b;
    public static final int border_aura_grey_rounded = 0x7f08009c;
    public static final int border_blue_filled_rounded = 0x7f08009d;
    public static final int border_blue_rounded = 0x7f08009e;
    public static final int border_date_picker_selected = 0x7f08009f;
    public static final int border_red_rounded = 0x7f0800a0;
    public static final int border_super_light_gray_rounded = 0x7f0800a1;
    public static final int border_white_rounded_layered = 0x7f0800a2;
    public static final int bordered_circle_aura_gray = 0x7f0800a3;
    public static final int bottom_toolbar_gradient = 0x7f0800a4;
    /**
     * Eight btn_ entries span 0x7f0800a5 to 0x7f0800ac, and they precede every button_ name
     * because 't' (code 116) is lower than 'u' (code 117) at the second character.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a5;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a6;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a7;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a8;
    public static final int btn_radio_off_mtrl = 0x7f0800a9;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800aa;
    public static final int btn_radio_on_mtrl = 0x7f0800ab;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800ac;
    /**
     * The 22 button_ entries fill 0x7f0800ad to 0x7f0800c2, since 0xc2 - 0xad + 1 = 0x16 = 22.
     */
    public static final int button_aura_light_gray_rounded = 0x7f0800ad;
    public static final int button_black = 0x7f0800ae;
    public static final int button_black_disabled = 0x7f0800af;
    public static final int button_black_ripple = 0x7f0800b0;
    public static final int button_black_selected = 0x7f0800b1;
    public static final int button_black_unselected = 0x7f0800b2;
    /**
     * Within each colour the suffixes fall in alphabetical order, so _disabled, _ripple, _selected
     * and _unselected sit at +1 to +4 from the plain name here; the yellow set has no _selected,
     * so its _unselected is only +3 away, which is why offsets between related names cannot be
     * assumed.
     */
    public static final int button_blue = 0x7f0800b3;
    public static final int button_blue_disabled = 0x7f0800b4;
    public static final int button_blue_ripple = 0x7f0800b5;
    public static final int button_blue_selected = 0x7f0800b6;
    public static final int button_blue_unselected = 0x7f0800b7;
    public static final int button_bordered = 0x7f0800b8;
    public static final int button_bordered_disabled = 0x7f0800b9;
    public static final int button_bordered_ripple = 0x7f0800ba;
    public static final int button_bordered_selected = 0x7f0800bb;
    public static final int button_bordered_unselected = 0x7f0800bc;
    /**
     * button_pill (0x7f0800bd) precedes button_pill_outline (0x7f0800be) by the prefix rule, and
     * both come after button_bordered_* because 'p' follows 'b'.
     */
    public static final int button_pill = 0x7f0800bd;
    public static final int button_pill_outline = 0x7f0800be;
    public static final int button_yellow = 0x7f0800bf;
    public static final int button_yellow_disabled = 0x7f0800c0;
    public static final int button_yellow_ripple = 0x7f0800c1;
    public static final int button_yellow_unselected = 0x7f0800c2;
    /**
     * The value 0x7f0800c3 is 2131230915 in decimal: 2131230720 plus 195.
     */
    public static final int camera_button_circle = 0x7f0800c3;
    public static final int captions_modal_image = 0x7f0800c4;
    public static final int centered_logo_background = 0x7f0800c5;
    /**
     * The bare checkbox name takes 0x7f0800c6 and its _checked, _disabled and _unchecked variants
     * follow at 0x7f0800c7 to 0x7f0800c9, again by the prefix-first rule.
     */
    public static final int checkbox = 0x7f0800c6;
    public static final int checkbox_checked = 0x7f0800c7;
    public static final int checkbox_disabled = 0x7f0800c8;
    public static final int checkbox_unchecked = 0x7f0800c9;
    public static final int circle_control_background = 0x7f0800ca;
    /**
     * The common_ group holds 19 ids, 0x7f0800cb to 0x7f0800dd; inside it every _dark name comes
     * before _disabled, and _disabled before _light, because after "d" the letters 'a' < 'i' and
     * then 'd' < 'l' decide.
     */
    public static final int common_full_open_on_phone = 0x7f0800cb;
    public static final int common_google_signin_btn_icon_dark = 0x7f0800cc;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800cd;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800ce;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800cf;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800d0;
    public static final int common_google_signin_btn_icon_light = 0x7f0800d1;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800d2;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800d3;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800d4;
    public static final int common_google_signin_btn_text_dark = 0x7f0800d5;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800d6;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800d7;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800d8;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800d9;
    public static final int common_google_signin_btn_text_light = 0x7f0800da;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800db;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800dc;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800dd;
    /**
     * Three control_ ids, 0x7f0800de to 0x7f0800e0, then four crop ids run on from 0x7f0800e1 to
     * 0x7f0800e4 with no gap between the groups.
     */
    public static final int control_arrow_left = 0x7f0800de;
    public static final int control_arrow_right = 0x7f0800df;
    public static final int control_replay = 0x7f0800e0;
    public static final int crop_corner_circle = 0x7f0800e1;
    public static final int crop_image_menu_flip = 0x7f0800e2;
    public static final int crop_image_menu_rotate_left = 0x7f0800e3;
    public static final int crop_image_menu_rotate_right = 0x7f0800e4;
    public static final int date_picker_fade = 0x7f0800e5;
    /**
     * Five design_ entries occupy 0x7f0800e6 to 0x7f0800ea; design_ic_visibility precedes
     * design_ic_visibility_off by the prefix rule.
     */
    public static final int design_fab_background = 0x7f0800e6;
    public static final int design_ic_visibility = 0x7f0800e7;
    public static final int design_ic_visibility_off = 0x7f0800e8;
    public static final int design_password_eye = 0x7f0800e9;
    public static final int design_snackbar_background = 0x7f0800ea;
    /**
     * Two drawable_notification_dot ids, 0x7f0800eb and 0x7f0800ec, are followed by
     * edit_text_cursor_grey at 0x7f0800ed just before the exo_ run begins.
     */
    public static final int drawable_notification_dot = 0x7f0800eb;
    public static final int drawable_notification_dot_home_icon = 0x7f0800ec;
    public static final int edit_text_cursor_grey = 0x7f0800ed;
    /**
     * The exo_ prefix covers 79 ids, 0x7f0800ee to 0x7f08013c (0x13c - 0xee + 1 = 316 - 238 + 1 =
     * 79), the same size as the abc_ run.
     */
    public static final int exo_controls_fastforward = 0x7f0800ee;
    public static final int exo_controls_fullscreen_enter = 0x7f0800ef;
    public static final int exo_controls_fullscreen_exit = 0x7f0800f0;
    public static final int exo_controls_next = 0x7f0800f1;
    public static final int exo_controls_pause = 0x7f0800f2;
    public static final int exo_controls_play = 0x7f0800f3;
    public static final int exo_controls_previous = 0x7f0800f4;
    public static final int exo_controls_repeat_all = 0x7f0800f5;
    public static final int exo_controls_repeat_off = 0x7f0800f6;
    public static final int exo_controls_repeat_one = 0x7f0800f7;
    public static final int exo_controls_rewind = 0x7f0800f8;
    public static final int exo_controls_shuffle_off = 0x7f0800f9;
    public static final int exo_controls_shuffle_on = 0x7f0800fa;
    public static final int exo_controls_vr = 0x7f0800fb;
    public static final int exo_edit_mode_logo = 0x7f0800fc;
    public static final int exo_ic_audiotrack = 0x7f0800fd;
    public static final int exo_ic_check = 0x7f0800fe;
    /**
     * This entry holds 0x7f0800ff and the next one 0x7f080100, where the carry moves into the
     * third hex digit of the low half; in decimal the pair is 2131230975 and 2131230976, still
     * exactly one apart.
     */
    public static final int exo_ic_chevron_left = 0x7f0800ff;
    public static final int exo_ic_chevron_right = 0x7f080100;
    public static final int exo_ic_default_album_image = 0x7f080101;
    public static final int exo_ic_forward = 0x7f080102;
    public static final int exo_ic_fullscreen_enter = 0x7f080103;
    public static final int exo_ic_fullscreen_exit = 0x7f080104;
    public static final int exo_ic_pause_circle_filled = 0x7f080105;
    public static final int exo_ic_play_circle_filled = 0x7f080106;
    public static final int exo_ic_rewind = 0x7f080107;
    public static final int exo_ic_settings = 0x7f080108;
    public static final int exo_ic_skip_next = 0x7f080109;
    public static final int exo_ic_skip_previous = 0x7f08010a;
    public static final int exo_ic_speed = 0x7f08010b;
    public static final int exo_ic_subtitle_off = 0x7f08010c;
    public static final int exo_ic_subtitle_on = 0x7f08010d;
    /**
     * The exo_icon_ names start at 0x7f08010e, after every exo_ic_ name, because at the seventh
     * character '_' (code 95) sorts below 'o' (code 111); the 16 exo_icon_ ids run to 0x7f08011d.
     */
    public static final int exo_icon_circular_play = 0x7f08010e;
    public static final int exo_icon_fastforward = 0x7f08010f;
    public static final int exo_icon_fullscreen_enter = 0x7f080110;
    public static final int exo_icon_fullscreen_exit = 0x7f080111;
    public static final int exo_icon_next = 0x7f080112;
    public static final int exo_icon_pause = 0x7f080113;
    public static final int exo_icon_play = 0x7f080114;
    public static final int exo_icon_previous = 0x7f080115;
    public static final int exo_icon_repeat_all = 0x7f080116;
    public static final int exo_icon_repeat_off = 0x7f080117;
    public static final int exo_icon_repeat_one = 0x7f080118;
    public static final int exo_icon_rewind = 0x7f080119;
    public static final int exo_icon_shuffle_off = 0x7f08011a;
    public static final int exo_icon_shuffle_on = 0x7f08011b;
    public static final int exo_icon_stop = 0x7f08011c;
    public static final int exo_icon_vr = 0x7f08011d;
    /**
     * Eight exo_notification_ entries take 0x7f08011e to 0x7f080125, sorted by their action word,
     * so fastforward comes first and stop last.
     */
    public static final int exo_notification_fastforward = 0x7f08011e;
    public static final int exo_notification_next = 0x7f08011f;
    public static final int exo_notification_pause = 0x7f080120;
    public static final int exo_notification_play = 0x7f080121;
    public static final int exo_notification_previous = 0x7f080122;
    public static final int exo_notification_rewind = 0x7f080123;
    public static final int exo_notification_small_icon = 0x7f080124;
    public static final int exo_notification_stop = 0x7f080125;
    public static final int exo_rounded_rectangle = 0x7f080126;
    /**
     * The 22 exo_styled_controls_ ids span 0x7f080127 to 0x7f08013c, which ends the exo_ range.
     */
    public static final int exo_styled_controls_audiotrack = 0x7f080127;
    public static final int exo_styled_controls_check = 0x7f080128;
    public static final int exo_styled_controls_fastforward = 0x7f080129;
    public static final int exo_styled_controls_fullscreen_enter = 0x7f08012a;
    public static final int exo_styled_controls_fullscreen_exit = 0x7f08012b;
    public static final int exo_styled_controls_next = 0x7f08012c;
    public static final int exo_styled_controls_overflow_hide = 0x7f08012d;
    public static final int exo_styled_controls_overflow_show = 0x7f08012e;
    public static final int exo_styled_controls_pause = 0x7f08012f;
    public static final int exo_styled_controls_play = 0x7f080130;
    public static final int exo_styled_controls_previous = 0x7f080131;
    public static final int exo_styled_controls_repeat_all = 0x7f080132;
    public static final int exo_styled_controls_repeat_off = 0x7f080133;
    public static final int exo_styled_controls_repeat_one = 0x7f080134;
    public static final int exo_styled_controls_rewind = 0x7f080135;
    public static final int exo_styled_controls_settings = 0x7f080136;
    public static final int exo_styled_controls_shuffle_off = 0x7f080137;
    public static final int exo_styled_controls_shuffle_on = 0x7f080138;
    public static final int exo_styled_controls_speed = 0x7f080139;
    public static final int exo_styled_controls_subtitle_off = 0x7f08013a;
    public static final int exo_styled_controls_subtitle_on = 0x7f08013b;
    public static final int exo_styled_controls_vr = 0x7f08013c;
    /**
     * foreground_asset_detail receives 0x7f08013d because "fo" sorts before "fr", placing it ahead
     * of the whole frame_ block.
     */
    public static final int foreground_asset_detail = 0x7f08013d;
    /**
     * The frame_ block holds 54 ids, 0x7f08013e to 0x7f080173 (0x173 - 0x13e + 1 = 371 - 318 + 1 =
     * 54).
     */
    public static final int frame_aspect_box = 0x7f08013e;
    public static final int frame_aspect_box_selected = 0x7f08013f;
    public static final int frame_aspect_box_unselected = 0x7f080140;
    public static final int frame_aspen_clay = 0x7f080141;
    public static final int frame_aspen_ink = 0x7f080142;
    public static final int frame_carver_basalt = 0x7f080143;
    public static final int frame_carver_biscuit = 0x7f080144;
    public static final int frame_carver_black = 0x7f080145;
    public static final int frame_carver_boulder = 0x7f080146;
    public static final int frame_carver_charcoal_white_matting = 0x7f080147;
    public static final int frame_carver_pink = 0x7f080148;
    public static final int frame_carver_slate = 0x7f080149;
    public static final int frame_carver_warmstone = 0x7f08014a;
    public static final int frame_carver_white = 0x7f08014b;
    /**
     * frame_carverlx_ names come after frame_carver_white because at the twelfth character '_'
     * sorts below 'l', and the three of them take 0x7f08014c to 0x7f08014e.
     */
    public static final int frame_carverlx_gravel = 0x7f08014c;
    public static final int frame_carverlx_seasalt = 0x7f08014d;
    public static final int frame_carverlx_silverstone = 0x7f08014e;
    public static final int frame_carversf_clay = 0x7f08014f;
    /**
     * frame_charcoal (0x7f080150) follows frame_carversf_clay (0x7f08014f) because "ch" sorts
     * after "ca"; the numeric order therefore tracks spelling, not any grouping of related names.
     */
    public static final int frame_charcoal = 0x7f080150;
    public static final int frame_cw_blue = 0x7f080151;
    public static final int frame_gallerie_champagne = 0x7f080152;
    public static final int frame_gift_icon = 0x7f080153;
    public static final int frame_gift_setup = 0x7f080154;
    public static final int frame_griffin_limestone = 0x7f080155;
    public static final int frame_griffin_railing = 0x7f080156;
    public static final int frame_harper_limestone = 0x7f080157;
    public static final int frame_harper_railing = 0x7f080158;
    public static final int frame_imprint = 0x7f080159;
    public static final int frame_ivory = 0x7f08015a;
    public static final int frame_ivory_add_frame = 0x7f08015b;
    public static final int frame_ja_navy = 0x7f08015c;
    public static final int frame_mason = 0x7f08015d;
    public static final int frame_mason_blue = 0x7f08015e;
    public static final int frame_mason_warm_stone = 0x7f08015f;
    public static final int frame_mason_white = 0x7f080160;
    public static final int frame_masonlx_pebble = 0x7f080161;
    public static final int frame_masonlx_sandstone = 0x7f080162;
    public static final int frame_mica = 0x7f080163;
    /**
     * The value 0x7f080164 is 2131231076 in decimal, 356 past 0x7f080000 and 305 entries after the
     * first field's offset of 51.
     */
    public static final int frame_number_image = 0x7f080164;
    public static final int frame_picker_background = 0x7f080165;
    public static final int frame_quartz = 0x7f080166;
    public static final int frame_reely_charcoal = 0x7f080167;
    public static final int frame_shale = 0x7f080168;
    public static final int frame_slate = 0x7f080169;
    public static final int frame_smith_aram = 0x7f08016a;
    public static final int frame_smith_onxy = 0x7f08016b;
    public static final int frame_smith_rose = 0x7f08016c;
    public static final int frame_stardust = 0x7f08016d;
    public static final int frame_stone = 0x7f08016e;
    public static final int frame_sutton_silver = 0x7f08016f;
    public static final int frame_walden_clay = 0x7f080170;
    public static final int frame_walden_mattedink = 0x7f080171;
    public static final int frame_walnut_lava = 0x7f080172;
    public static final int frame_wood_walnut = 0x7f080173;
    /**
     * Four gift_ ids run 0x7f080174 to 0x7f080177, and gift_frame_border precedes
     * gift_frame_example because 'b' comes before 'e'.
     */
    public static final int gift_frame_border = 0x7f080174;
    public static final int gift_frame_example = 0x7f080175;
    public static final int gift_photo_picker = 0x7f080176;
    public static final int gift_radial_steps = 0x7f080177;
    /**
     * By the underscore-before-letter rule this entry, 0x7f080178, comes ahead of the two at
     * 0x7f080179 and 0x7f08017a, whose names carry a letter at the position where this one has
     * '_'.
     */
    public static final int google_photos_logo = 0x7f080178;
    public static final int googleg_disabled_color_18 = 0x7f080179;
    public static final int googleg_standard_color_18 = 0x7f08017a;
    /**
     * Five gradient_ ids fill 0x7f08017b to 0x7f08017f, the last value before the low byte rolls
     * to 0x80 at the next entry.
     */
    public static final int gradient_frame_activity_bottom = 0x7f08017b;
    public static final int gradient_shared_albums_right = 0x7f08017c;
    public static final int gradient_transparent_to_aura_black65_vertical = 0x7f08017d;
    public static final int gradient_transparent_to_aura_super_light_gray_vertical = 0x7f08017e;
    public static final int gradient_transparent_to_white_vertical = 0x7f08017f;
    /**
     * The high_res_frame_ block spans 44 ids, 0x7f080180 to 0x7f0801ab; the gap to a matching
     * frame_ name is not fixed, since aspen_clay is 0x180 - 0x141 = 63 apart while carver_basalt
     * is 0x184 - 0x143 = 65 apart.
     */
    public static final int high_res_frame_aspen_clay = 0x7f080180;
    public static final int high_res_frame_aspen_ink = 0x7f080181;
    public static final int high_res_frame_black_gunmetal = 0x7f080182;
    public static final int high_res_frame_blue_silver = 0x7f080183;
    public static final int high_res_frame_carver_basalt = 0x7f080184;
    public static final int high_res_frame_carver_biscuit = 0x7f080185;
    public static final int high_res_frame_carver_black = 0x7f080186;
    public static final int high_res_frame_carver_boulder = 0x7f080187;
    public static final int high_res_frame_carver_charcwhite = 0x7f080188;
    public static final int high_res_frame_carver_warmstone = 0x7f080189;
    public static final int high_res_frame_carver_white = 0x7f08018a;
    public static final int high_res_frame_carverlx_gravel = 0x7f08018b;
    public static final int high_res_frame_carverlx_seasalt = 0x7f08018c;
    public static final int high_res_frame_carverlx_silverstone = 0x7f08018d;
    public static final int high_res_frame_carversf_clay = 0x7f08018e;
    public static final int high_res_frame_gallerie_champagne = 0x7f08018f;
    public static final int high_res_frame_gallerie_pink = 0x7f080190;
    public static final int high_res_frame_gallerie_slate = 0x7f080191;
    /**
     * The value 0x7f080192 equals 2131231122 in decimal: 2131230720 + 402.
     */
    public static final int high_res_frame_gray_gray = 0x7f080192;
    public static final int high_res_frame_griffin_limestone = 0x7f080193;
    public static final int high_res_frame_griffin_railing = 0x7f080194;
    public static final int high_res_frame_harper_limestone = 0x7f080195;
    public static final int high_res_frame_harper_railing = 0x7f080196;
    public static final int high_res_frame_imprint = 0x7f080197;
    public static final int high_res_frame_iridescent_iridescent = 0x7f080198;
    public static final int high_res_frame_ivory_rosegold = 0x7f080199;
    public static final int high_res_frame_jablue_brass = 0x7f08019a;
    public static final int high_res_frame_mason_clay = 0x7f08019b;
    public static final int high_res_frame_mason_graphite = 0x7f08019c;
    public static final int high_res_frame_mason_warmstone = 0x7f08019d;
    public static final int high_res_frame_mason_white = 0x7f08019e;
    public static final int high_res_frame_masonlx_pebble = 0x7f08019f;
    public static final int high_res_frame_masonlx_sandstone = 0x7f0801a0;
    public static final int high_res_frame_quartz_silver = 0x7f0801a1;
    public static final int high_res_frame_sawyer_mica = 0x7f0801a2;
    public static final int high_res_frame_sawyer_shale = 0x7f0801a3;
    public static final int high_res_frame_slate_slate = 0x7f0801a4;
    public static final int high_res_frame_smith_aram = 0x7f0801a5;
    public static final int high_res_frame_smith_onyx = 0x7f0801a6;
    public static final int high_res_frame_smith_rose = 0x7f0801a7;
    public static final int high_res_frame_sutton_silver = 0x7f0801a8;
    public static final int high_res_frame_walden_clay = 0x7f0801a9;
    public static final int high_res_frame_walden_mattedink = 0x7f0801aa;
    public static final int high_res_frame_walnut_brass = 0x7f0801ab;
    /**
     * The ic_ block is the largest, 212 ids from 0x7f0801ac to 0x7f08027f (0x27f - 0x1ac + 1 = 639
     * - 428 + 1 = 212).
     */
    public static final int ic_account_box_black_24dp = 0x7f0801ac;
    public static final int ic_account_plus_grey600_24dp = 0x7f0801ad;
    public static final int ic_add_circle_black_48dp = 0x7f0801ae;
    public static final int ic_add_circle_outline_black_24dp = 0x7f0801af;
    public static final int ic_add_contacts_black_24dp = 0x7f0801b0;
    public static final int ic_add_image = 0x7f0801b1;
    public static final int ic_add_v2 = 0x7f0801b2;
    public static final int ic_airplane_black_24dp = 0x7f0801b3;
    public static final int ic_album_lrg = 0x7f0801b4;
    public static final int ic_album_v2 = 0x7f0801b5;
    public static final int ic_arrow_down_24dp = 0x7f0801b6;
    public static final int ic_arrow_left = 0x7f0801b7;
    public static final int ic_arrow_left_white_24dp = 0x7f0801b8;
    public static final int ic_arrow_right = 0x7f0801b9;
    public static final int ic_ask_image = 0x7f0801ba;
    public static final int ic_aura_home = 0x7f0801bb;
    public static final int ic_aura_typed_black = 0x7f0801bc;
    /**
     * An entry 17 places past the start of the ic_ block, 0x7f0801bd - 0x7f0801ac = 0x11, found by
     * subtracting the block's first id.
     */
    public static final int ic_back_to_close_animated_vector = 0x7f0801bd;
    public static final int ic_backspace_black_24dp = 0x7f0801be;
    public static final int ic_battery_charging_v2 = 0x7f0801bf;
    public static final int ic_battery_full_v2 = 0x7f0801c0;
    public static final int ic_battery_v2 = 0x7f0801c1;
    public static final int ic_bell_notifications = 0x7f0801c2;
    public static final int ic_bluetooth_off_black_48dp = 0x7f0801c3;
    public static final int ic_brightness = 0x7f0801c4;
    public static final int ic_calendar = 0x7f0801c5;
    public static final int ic_calendar_black_24dp = 0x7f0801c6;
    public static final int ic_calendar_v2 = 0x7f0801c7;
    /**
     * Six ic_call_ ids, 0x7f0801c8 to 0x7f0801cd, pair each base name with its _low form directly
     * after it because a prefix sorts first.
     */
    public static final int ic_call_answer = 0x7f0801c8;
    public static final int ic_call_answer_low = 0x7f0801c9;
    public static final int ic_call_answer_video = 0x7f0801ca;
    public static final int ic_call_answer_video_low = 0x7f0801cb;
    public static final int ic_call_decline = 0x7f0801cc;
    public static final int ic_call_decline_low = 0x7f0801cd;
    public static final int ic_camera = 0x7f0801ce;
    public static final int ic_caption_v2 = 0x7f0801cf;
    public static final int ic_carot_down_v2 = 0x7f0801d0;
    public static final int ic_carot_right = 0x7f0801d1;
    public static final int ic_carot_right_v2 = 0x7f0801d2;
    public static final int ic_carot_up_v2 = 0x7f0801d3;
    /**
     * The ic_check_ names precede ic_checkbox_ and ic_checkmark, since '_' sorts below 'b' and 'm'
     * at the ninth character; this first one is 0x7f0801d4.
     */
    public static final int ic_check_active = 0x7f0801d4;
    public static final int ic_check_black_24dp = 0x7f0801d5;
    public static final int ic_check_circle_black_24dp = 0x7f0801d6;
    public static final int ic_check_completed = 0x7f0801d7;
    public static final int ic_check_empty = 0x7f0801d8;
    public static final int ic_check_green_24dp = 0x7f0801d9;
    public static final int ic_check_skipped = 0x7f0801da;
    public static final int ic_check_v2 = 0x7f0801db;
    public static final int ic_checkbox_active = 0x7f0801dc;
    public static final int ic_checkbox_blank = 0x7f0801dd;
    public static final int ic_checkbox_blue = 0x7f0801de;
    public static final int ic_checkbox_green = 0x7f0801df;
    public static final int ic_checkbox_inactive_grey = 0x7f0801e0;
    public static final int ic_checkbox_inactive_white = 0x7f0801e1;
    public static final int ic_checkbox_selector_grey = 0x7f0801e2;
    public static final int ic_checkbox_selector_white = 0x7f0801e3;
    public static final int ic_checkbox_white = 0x7f0801e4;
    /**
     * ic_checkmark (0x7f0801e5) precedes ic_checkmark22 (0x7f0801e6) because it is a prefix of it,
     * and the four ic_checkmark22_ variants then follow in suffix order up to 0x7f0801ea.
     */
    public static final int ic_checkmark = 0x7f0801e5;
    public static final int ic_checkmark22 = 0x7f0801e6;
    public static final int ic_checkmark22_preselected = 0x7f0801e7;
    public static final int ic_checkmark22_selected = 0x7f0801e8;
    public static final int ic_checkmark22_selected_via_autoadd = 0x7f0801e9;
    public static final int ic_checkmark22_unselected = 0x7f0801ea;
    public static final int ic_chevron_down_black_24dp = 0x7f0801eb;
    public static final int ic_chevron_right_black_24dp = 0x7f0801ec;
    public static final int ic_clock_black_24dp = 0x7f0801ed;
    public static final int ic_close = 0x7f0801ee;
    public static final int ic_close_black_24dp = 0x7f0801ef;
    public static final int ic_close_circle_black_24dp = 0x7f0801f0;
    public static final int ic_close_circle_custom = 0x7f0801f1;
    public static final int ic_close_circle_outline_black_24dp = 0x7f0801f2;
    public static final int ic_close_red_24dp = 0x7f0801f3;
    public static final int ic_close_to_back_animated_vector = 0x7f0801f4;
    public static final int ic_close_to_menu_animated_vector = 0x7f0801f5;
    public static final int ic_close_v2 = 0x7f0801f6;
    public static final int ic_close_white_24dp = 0x7f0801f7;
    public static final int ic_comment_v2 = 0x7f0801f8;
    public static final int ic_comments_large = 0x7f0801f9;
    public static final int ic_contacts_v2 = 0x7f0801fa;
    public static final int ic_copy_v2 = 0x7f0801fb;
    public static final int ic_cover_photo = 0x7f0801fc;
    public static final int ic_cover_photo_large = 0x7f0801fd;
    public static final int ic_crop_rotate = 0x7f0801fe;
    /**
     * This entry holds 0x7f0801ff and the next 0x7f080200, so the low half passes 512 here; the
     * table as a whole uses only 0x33 through 0x2fd of the 65536 values that 16 bits allow.
     */
    public static final int ic_default_photo = 0x7f0801ff;
    public static final int ic_display_square_white_24dp = 0x7f080200;
    public static final int ic_edit_black_24dp = 0x7f080201;
    public static final int ic_edit_white_24dp = 0x7f080202;
    public static final int ic_email_black_24dp = 0x7f080203;
    public static final int ic_enter_text_v2 = 0x7f080204;
    public static final int ic_envelope_large = 0x7f080205;
    public static final int ic_error_red_40dp = 0x7f080206;
    public static final int ic_error_v2 = 0x7f080207;
    public static final int ic_family_avatar_v2 = 0x7f080208;
    public static final int ic_favorite_black_24dp = 0x7f080209;
    public static final int ic_favorite_border_black_24dp = 0x7f08020a;
    public static final int ic_file_document_box_black_18dp = 0x7f08020b;
    /**
     * Nine ic_filter_ ids span 0x7f08020c to 0x7f080214, and ic_filter_9_plus_white_24px sits
     * before ic_filter_9_white_24px because 'p' precedes 'w'.
     */
    public static final int ic_filter_2_white_24px = 0x7f08020c;
    public static final int ic_filter_3_white_24px = 0x7f08020d;
    public static final int ic_filter_4_white_24px = 0x7f08020e;
    public static final int ic_filter_5_white_24px = 0x7f08020f;
    public static final int ic_filter_6_white_24px = 0x7f080210;
    public static final int ic_filter_7_white_24px = 0x7f080211;
    public static final int ic_filter_8_white_24px = 0x7f080212;
    public static final int ic_filter_9_plus_white_24px = 0x7f080213;
    public static final int ic_filter_9_white_24px = 0x7f080214;
    public static final int ic_frame_light_v2 = 0x7f080215;
    public static final int ic_frame_select = 0x7f080216;
    public static final int ic_frame_wifi_v2 = 0x7f080217;
    /**
     * The value 0x7f080218 is 2131231256 in decimal, i.e. 2131230720 plus 536.
     */
    public static final int ic_gift_setup_gift_complete = 0x7f080218;
    public static final int ic_gift_setup_gift_empty = 0x7f080219;
    public static final int ic_gift_v2 = 0x7f08021a;
    public static final int ic_google_photos_v2 = 0x7f08021b;
    public static final int ic_help_black_24dp = 0x7f08021c;
    public static final int ic_help_grey = 0x7f08021d;
    public static final int ic_hide_black_24dp = 0x7f08021e;
    public static final int ic_hide_white = 0x7f08021f;
    public static final int ic_info_outline_black_24dp = 0x7f080220;
    public static final int ic_insight = 0x7f080221;
    public static final int ic_keyboard_black_24dp = 0x7f080222;
    public static final int ic_launcher_foreground = 0x7f080223;
    public static final int ic_location_black_24dp = 0x7f080224;
    public static final int ic_login_v2 = 0x7f080225;
    public static final int ic_logo_flat_white = 0x7f080226;
    public static final int ic_menu_grey600_24dp = 0x7f080227;
    public static final int ic_menu_to_close_animated_vector = 0x7f080228;
    public static final int ic_message_v2 = 0x7f080229;
    public static final int ic_miss_you = 0x7f08022a;
    /**
     * Four ic_mtrl_ ids fill 0x7f08022b to 0x7f08022e, placed after ic_miss_you because "mt" sorts
     * after "mi".
     */
    public static final int ic_mtrl_checked_circle = 0x7f08022b;
    public static final int ic_mtrl_chip_checked_black = 0x7f08022c;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08022d;
    public static final int ic_mtrl_chip_close_circle = 0x7f08022e;
    public static final int ic_music = 0x7f08022f;
    public static final int ic_notification = 0x7f080230;
    public static final int ic_options = 0x7f080231;
    public static final int ic_options_v2 = 0x7f080232;
    public static final int ic_overflow = 0x7f080233;
    public static final int ic_overflow_vert = 0x7f080234;
    public static final int ic_paw_48dp = 0x7f080235;
    public static final int ic_payments_lrg = 0x7f080236;
    public static final int ic_pen_edit_v2 = 0x7f080237;
    public static final int ic_phone_v2 = 0x7f080238;
    public static final int ic_placeholder_40_v2 = 0x7f080239;
    public static final int ic_play_white_24dp = 0x7f08023a;
    public static final int ic_plus = 0x7f08023b;
    public static final int ic_plus_add_photos = 0x7f08023c;
    public static final int ic_plus_v2 = 0x7f08023d;
    public static final int ic_position_black_24dp = 0x7f08023e;
    public static final int ic_prepare_gift_message = 0x7f08023f;
    public static final int ic_prepare_gift_photos = 0x7f080240;
    public static final int ic_prepare_gift_ppl = 0x7f080241;
    public static final int ic_prepare_gift_wifi = 0x7f080242;
    public static final int ic_profile_avatar = 0x7f080243;
    public static final int ic_profile_avatar_v2 = 0x7f080244;
    public static final int ic_qr_code_large = 0x7f080245;
    public static final int ic_recommend = 0x7f080246;
    public static final int ic_recommend_lrg = 0x7f080247;
    public static final int ic_refresh = 0x7f080248;
    public static final int ic_replay_white_24dp = 0x7f080249;
    public static final int ic_scanner = 0x7f08024a;
    public static final int ic_secure = 0x7f08024b;
    public static final int ic_send_angled = 0x7f08024c;
    public static final int ic_send_black_24dp = 0x7f08024d;
    /**
     * Size words sort alphabetically, so large, medium and small fall at 0x7f08024e, 0x7f08024f
     * and 0x7f080250; the ic_thanks_sent_ trio below repeats that order at 0x7f08025b to
     * 0x7f08025d.
     */
    public static final int ic_send_thanks_vector_large = 0x7f08024e;
    public static final int ic_send_thanks_vector_medium = 0x7f08024f;
    public static final int ic_send_thanks_vector_small = 0x7f080250;
    public static final int ic_settings = 0x7f080251;
    public static final int ic_share_black_24dp = 0x7f080252;
    public static final int ic_share_offset_black_24dp = 0x7f080253;
    public static final int ic_share_v2 = 0x7f080254;
    public static final int ic_show_now_black_24dp = 0x7f080255;
    public static final int ic_shuffle = 0x7f080256;
    public static final int ic_shuffle_v2 = 0x7f080257;
    public static final int ic_smart_v2 = 0x7f080258;
    public static final int ic_tabs_grid_layout = 0x7f080259;
    public static final int ic_tabs_news_feed = 0x7f08025a;
    public static final int ic_thanks_sent_vector_large = 0x7f08025b;
    public static final int ic_thanks_sent_vector_medium = 0x7f08025c;
    public static final int ic_thanks_sent_vector_small = 0x7f08025d;
    public static final int ic_timer = 0x7f08025e;
    public static final int ic_touchbar = 0x7f08025f;
    public static final int ic_trash_black_24dp = 0x7f080260;
    public static final int ic_trim_black_24dp = 0x7f080261;
    public static final int ic_unlimited = 0x7f080262;
    public static final int ic_user_activity = 0x7f080263;
    public static final int ic_user_delete = 0x7f080264;
    public static final int ic_user_family_v2 = 0x7f080265;
    public static final int ic_user_single_black_24dp = 0x7f080266;
    public static final int ic_user_single_v2 = 0x7f080267;
    public static final int ic_video_indicator = 0x7f080268;
    public static final int ic_video_indicator_black_24dp = 0x7f080269;
    public static final int ic_video_indicator_white_24dp = 0x7f08026a;
    public static final int ic_video_indicator_white_with_bg = 0x7f08026b;
    public static final int ic_video_trim_v2 = 0x7f08026c;
    /**
     * The four ic_volume_ ids, 0x7f08026d to 0x7f080270, follow spelling, so full, half, minimal
     * and mute appear in that order.
     */
    public static final int ic_volume_full = 0x7f08026d;
    public static final int ic_volume_half = 0x7f08026e;
    public static final int ic_volume_minimal = 0x7f08026f;
    public static final int ic_volume_mute = 0x7f080270;
    public static final int ic_warning = 0x7f080271;
    public static final int ic_warning_v2 = 0x7f080272;
    /**
     * Nine ic_wifi ids span 0x7f080273 to 0x7f08027b, with the bare name first because it is a
     * prefix of the rest.
     */
    public static final int ic_wifi = 0x7f080273;
    public static final int ic_wifi_home_v2 = 0x7f080274;
    public static final int ic_wifi_no_signal_v2 = 0x7f080275;
    public static final int ic_wifi_trouble_chat = 0x7f080276;
    public static final int ic_wifi_trouble_input = 0x7f080277;
    public static final int ic_wifi_trouble_ipod = 0x7f080278;
    public static final int ic_wifi_trouble_warning = 0x7f080279;
    public static final int ic_wifi_trouble_wifi = 0x7f08027a;
    public static final int ic_wifi_v2 = 0x7f08027b;
    public static final int ic_zoom_in = 0x7f08027c;
    public static final int ic_zoom_in_animated_vector = 0x7f08027d;
    public static final int ic_zoom_out = 0x7f08027e;
    /**
     * Closes the ic_ block at 0x7f08027f; the next name, icon, gets 0x7f080280 because at the
     * third character '_' sorts below 'o'.
     */
    public static final int ic_zoom_out_animated_vector = 0x7f08027f;
    /**
     * The bare icon name opens 13 ids, 0x7f080280 to 0x7f08028c, where every icon_ name comes
     * before iconclose since '_' (code 95) is lower than 'c' (code 99).
     */
    public static final int icon = 0x7f080280;
    public static final int icon_add_primary_40dp = 0x7f080281;
    public static final int icon_aura_mark = 0x7f080282;
    public static final int icon_aura_mark_vector = 0x7f080283;
    public static final int icon_comments = 0x7f080284;
    public static final int icon_frame_my_name_is = 0x7f080285;
    public static final int icon_frame_power_sparkles = 0x7f080286;
    public static final int icon_logo_primary_40dp = 0x7f080287;
    public static final int icon_phone_attn = 0x7f080288;
    public static final int icon_phone_check = 0x7f080289;
    public static final int icon_restore_frame = 0x7f08028a;
    public static final int icon_wifi_primary = 0x7f08028b;
    public static final int iconclose = 0x7f08028c;
    /**
     * The value 0x7f08028d is 2131231373 in decimal: 2131230720 + 653.
     */
    public static final int invite_dialog_hero = 0x7f08028d;
    public static final int join_frame_hero_image = 0x7f08028e;
    public static final int launch_background = 0x7f08028f;
    public static final int list_separator = 0x7f080290;
    /**
     * Character order puts "104" before "24" before "72", so these three take 0x7f080291,
     * 0x7f080292 and 0x7f080293 in text order, not in size order.
     */
    public static final int loading_104dp = 0x7f080291;
    public static final int loading_24dp = 0x7f080292;
    public static final int loading_72dp = 0x7f080293;
    public static final int logo_background = 0x7f080294;
    public static final int logo_stacked = 0x7f080295;
    public static final int low_battery_dialog_hero_image = 0x7f080296;
    /**
     * Ten material_ entries run 0x7f080297 to 0x7f0802a0, and within them keyboard_arrow_next
     * sorts between _left and _previous because 'n' falls between 'l' and 'p'.
     */
    public static final int material_cursor_drawable = 0x7f080297;
    public static final int material_ic_calendar_black_24dp = 0x7f080298;
    public static final int material_ic_clear_black_24dp = 0x7f080299;
    public static final int material_ic_edit_black_24dp = 0x7f08029a;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08029b;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08029c;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08029d;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08029e;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08029f;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802a0;
    /**
     * Ten mtrl_ ids follow directly, 0x7f0802a1 to 0x7f0802aa, because "mt" sorts after "ma".
     */
    public static final int mtrl_dialog_background = 0x7f0802a1;
    public static final int mtrl_dropdown_arrow = 0x7f0802a2;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0802a3;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0802a4;
    public static final int mtrl_ic_cancel = 0x7f0802a5;
    public static final int mtrl_ic_error = 0x7f0802a6;
    public static final int mtrl_navigation_bar_item_background = 0x7f0802a7;
    public static final int mtrl_popupmenu_background = 0x7f0802a8;
    public static final int mtrl_popupmenu_background_dark = 0x7f0802a9;
    public static final int mtrl_tabs_default_indicator = 0x7f0802aa;
    public static final int navigation_empty_icon = 0x7f0802ab;
    /**
     * The 14 notification_ ids span 0x7f0802ac to 0x7f0802b9; notification_bg precedes its _low
     * and _normal forms by the prefix rule.
     */
    public static final int notification_action_background = 0x7f0802ac;
    public static final int notification_bg = 0x7f0802ad;
    public static final int notification_bg_low = 0x7f0802ae;
    public static final int notification_bg_low_normal = 0x7f0802af;
    public static final int notification_bg_low_pressed = 0x7f0802b0;
    public static final int notification_bg_normal = 0x7f0802b1;
    public static final int notification_bg_normal_pressed = 0x7f0802b2;
    public static final int notification_blue_circle = 0x7f0802b3;
    public static final int notification_icon = 0x7f0802b4;
    public static final int notification_icon_background = 0x7f0802b5;
    public static final int notification_oversize_large_icon_bg = 0x7f0802b6;
    public static final int notification_template_icon_bg = 0x7f0802b7;
    public static final int notification_template_icon_low_bg = 0x7f0802b8;
    public static final int notification_tile_bg = 0x7f0802b9;
    /**
     * notify_panel_notification_icon_bg (0x7f0802ba) follows every notification_ name because
     * "notify" outranks "notifi" at the sixth character.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0802ba;
    public static final int outline_add_black_24 = 0x7f0802bb;
    public static final int outline_message_black_48 = 0x7f0802bc;
    public static final int outline_person_add_black_18 = 0x7f0802bd;
    public static final int people_search_education_image = 0x7f0802be;
    /**
     * permission_prompt (0x7f0802bf) comes first by the prefix rule, then _api29, _border and
     * _text_bubble up to 0x7f0802c2.
     */
    public static final int permission_prompt = 0x7f0802bf;
    public static final int permission_prompt_api29 = 0x7f0802c0;
    public static final int permission_prompt_border = 0x7f0802c1;
    public static final int permission_prompt_text_bubble = 0x7f0802c2;
    public static final int photo_selected_overlay = 0x7f0802c3;
    public static final int preference_list_divider_material = 0x7f0802c4;
    /**
     * progress at 0x7f0802c5 and progress_large at 0x7f0802c6 precede the promo_ names because
     * "prog" sorts before "prom".
     */
    public static final int progress = 0x7f0802c5;
    public static final int progress_large = 0x7f0802c6;
    /**
     * The 14 promo_ ids run 0x7f0802c7 to 0x7f0802d4 (0x2d4 - 0x2c7 + 1 = 14).
     */
    public static final int promo_bg_bottom = 0x7f0802c7;
    public static final int promo_bg_top = 0x7f0802c8;
    public static final int promo_buddy = 0x7f0802c9;
    public static final int promo_carverblack = 0x7f0802ca;
    public static final int promo_carvermat = 0x7f0802cb;
    public static final int promo_carverwhite = 0x7f0802cc;
    public static final int promo_masongraphitelandscape = 0x7f0802cd;
    public static final int promo_masonluxepebble_portrait = 0x7f0802ce;
    public static final int promo_masonluxesandstone_portrait = 0x7f0802cf;
    public static final int promo_masonluxesandstonelandscape = 0x7f0802d0;
    public static final int promo_masonwhitelandscape = 0x7f0802d1;
    public static final int promo_smithblack = 0x7f0802d2;
    public static final int promo_smithrosegold = 0x7f0802d3;
    public static final int promo_stars = 0x7f0802d4;
    /**
     * Three qr_ ids, 0x7f0802d5 to 0x7f0802d7, precede random_stroke_border at 0x7f0802d8 because
     * 'q' comes before 'r'.
     */
    public static final int qr_camera = 0x7f0802d5;
    public static final int qr_camera_border = 0x7f0802d6;
    public static final int qr_crosshairs = 0x7f0802d7;
    public static final int random_stroke_border = 0x7f0802d8;
    /**
     * Three reaction_ ids span 0x7f0802d9 to 0x7f0802db.
     */
    public static final int reaction_love_empty = 0x7f0802d9;
    public static final int reaction_sent_love = 0x7f0802da;
    public static final int reaction_welcome_empty = 0x7f0802db;
    public static final int reely_logo = 0x7f0802dc;
    public static final int referral_messages = 0x7f0802dd;
    public static final int round_arrow_forward_ios_black_24 = 0x7f0802de;
    public static final int rounded_2dp_aura_gray = 0x7f0802df;
    public static final int rounded_aura_line = 0x7f0802e0;
    public static final int rounded_dialog_background = 0x7f0802e1;
    public static final int rounded_outline_white_pressable = 0x7f0802e2;
    /**
     * Six sample_photo_ ids span 0x7f0802e3 to 0x7f0802e8; the 16_10 pair comes before the 4_3
     * entries because '1' sorts below '4', even though 16 is the larger number.
     */
    public static final int sample_photo_16_10_landscape_black = 0x7f0802e3;
    public static final int sample_photo_16_10_landscape_filled = 0x7f0802e4;
    public static final int sample_photo_4_3_landscape_black = 0x7f0802e5;
    public static final int sample_photo_4_3_landscape_filled = 0x7f0802e6;
    public static final int sample_photo_4_3_portrait_black = 0x7f0802e7;
    public static final int sample_photo_4_3_portrait_filled = 0x7f0802e8;
    public static final int scanner_welcome_image = 0x7f0802e9;
    /**
     * The value 0x7f0802ea is 2131231466 in decimal, 2131230720 plus 746.
     */
    public static final int sel_button_pill = 0x7f0802ea;
    public static final int sel_button_pill_outline = 0x7f0802eb;
    public static final int share_group_logo = 0x7f0802ec;
    public static final int slideshow_info = 0x7f0802ed;
    public static final int snackbar_green = 0x7f0802ee;
    public static final int snackbar_red = 0x7f0802ef;
    /**
     * Two test_ ids, 0x7f0802f0 and 0x7f0802f1, are followed by the two tooltip_frame_ ids at
     * 0x7f0802f2 and 0x7f0802f3.
     */
    public static final int test_custom_background = 0x7f0802f0;
    public static final int test_level_drawable = 0x7f0802f1;
    public static final int tooltip_frame_dark = 0x7f0802f2;
    public static final int tooltip_frame_light = 0x7f0802f3;
    public static final int user_entry_image_update_2021 = 0x7f0802f4;
    /**
     * Alphabetical order gives _end (0x7f0802f5) a lower id than _start (0x7f0802f6), so the pair
     * cannot be read as a range by id.
     */
    public static final int video_trimmer_strip_gradient_end = 0x7f0802f5;
    public static final int video_trimmer_strip_gradient_start = 0x7f0802f6;
    public static final int wifi = 0x7f0802f7;
    /**
     * Six zdc_ ids, 0x7f0802f8 to 0x7f0802fd, close the table, since 'z' sorts after every other
     * leading letter used.
     */
    public static final int zdc_flash_off = 0x7f0802f8;
    public static final int zdc_flash_on = 0x7f0802f9;
    public static final int zdc_gallery_icon = 0x7f0802fa;
    public static final int zdc_magic_wand_icon = 0x7f0802fb;
    public static final int zdc_rotation_icon = 0x7f0802fc;
    /**
     * Last and largest id: 0x7f0802fd is 2131231485 in decimal, and 0x2fd - 0x33 + 1 = 765 - 51 +
     * 1 = 715 entries in all.
     */
    public static final int zdc_tick_icon = 0x7f0802fd;
}
