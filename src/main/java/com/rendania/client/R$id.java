/*
 * Defines named int constants in one final class that has no methods and no instance state. Every
 * value shares the upper half 0x7f0a. The lower half rises by exactly one per field, from 0x0000
 * at ALT to 0x07e0 at zoom_button_image_view, so the 2017 values are distinct and leave no gaps.
 * Fields are laid out in ASCII order of their names, which puts uppercase letters before
 * underscores and underscores before lowercase letters. Each field is a compile-time constant, so
 * a class that reads one has the number copied in when that class is compiled, and it keeps the
 * old number until it is recompiled.
 */
package com.rendania.client;

/**
 * Declared final, so no subclass can add to it. No constructor is written, so Java supplies an
 * implicit public no-argument one, but an instance would hold nothing because every field is
 * static. Each field is a constant variable, so reading one does not trigger initialization of
 * this class, and any of them may serve as a case label in a switch. Duplicate labels cannot arise
 * among them because no two values are equal. The dollar sign is a legal identifier character, so
 * R$id as written here is a top-level class.
 */
public final class R$id {
  /**
   * First value of the run. 0x7f0a0000 is 2131361792 in decimal, and each later field adds one, so
   * any constant equals 2131361792 plus its zero-based position. All values are positive ints. The
   * largest, 0x7f0a07e0, is 2131363808, well below Integer.MAX_VALUE of 2147483647, so the
   * sequence cannot overflow.
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * Position 1, hence 0x7f0a0001. Uppercase names open the table because ASCII places A to Z (0x41
   * to 0x5a) before a to z (0x61 to 0x7a). BOTTOM_END precedes BOTTOM_START because 'E' sorts
   * before 'S' at the first character where the two names differ.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int CTRL = 0x7f0a0003;

  /**
   * Mixed-case names sort among the all-caps ones by raw character codes. CTRL comes before
   * CropOverlayView because 'T' (0x54) is below 'r' (0x72), and CropOverlayView comes before
   * CropProgressBar because 'O' is below 'P'. That puts these two at positions 4 and 5, between
   * CTRL and FUNCTION.
   */
  public static final int CropOverlayView = 0x7f0a0004;

  public static final int CropProgressBar = 0x7f0a0005;

  public static final int FUNCTION = 0x7f0a0006;

  /**
   * Position 7. The capital initial places it with the other capitalized names, ahead of every
   * lowercase name. As a number it has no tie to the lowercase imageView and image_view constants
   * further down, which take 0x7f0a0437 and 0x7f0a0443.
   */
  public static final int ImageView_image = 0x7f0a0007;

  /**
   * Value 0x7f0a0008. Java identifiers are case-sensitive, so META and the lowercase meta further
   * down are two separate constants with different values; meta is 0x7f0a04c8, at position 1224.
   * Code that names one where the other was meant still compiles but gets a different number.
   */
  public static final int META = 0x7f0a0008;

  public static final int NO_DEBUG = 0x7f0a0009;

  public static final int SHIFT = 0x7f0a000a;

  public static final int SHOW_ALL = 0x7f0a000b;

  public static final int SHOW_PATH = 0x7f0a000c;

  public static final int SHOW_PROGRESS = 0x7f0a000d;

  public static final int SYM = 0x7f0a000e;

  public static final int TOP_END = 0x7f0a000f;

  public static final int TOP_START = 0x7f0a0010;

  /**
   * Position 17 (0x11) and the first name that starts with a lowercase letter. The seventeen
   * capitalized names therefore fill positions 0 to 16, and everything from here on begins with a
   * character at or above 'a' (0x61).
   */
  public static final int accelerate = 0x7f0a0011;

  public static final int accessibility_action_clickable_span = 0x7f0a0012;

  /**
   * The numbered names run 0, 1, 10 through 19, 2, 20 through 29, 3, 30, 31, 4 and so on. Ordering
   * compares characters one at a time, not numeric value, so '1' followed by '0' puts _10 ahead of
   * _2. The suffix therefore does not predict the value: _10 is 0x7f0a0015 while _2 is 0x7f0a001f.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0013;

  public static final int accessibility_custom_action_1 = 0x7f0a0014;

  public static final int accessibility_custom_action_10 = 0x7f0a0015;

  public static final int accessibility_custom_action_11 = 0x7f0a0016;

  public static final int accessibility_custom_action_12 = 0x7f0a0017;

  public static final int accessibility_custom_action_13 = 0x7f0a0018;

  public static final int accessibility_custom_action_14 = 0x7f0a0019;

  public static final int accessibility_custom_action_15 = 0x7f0a001a;

  public static final int accessibility_custom_action_16 = 0x7f0a001b;

  public static final int accessibility_custom_action_17 = 0x7f0a001c;

  public static final int accessibility_custom_action_18 = 0x7f0a001d;

  public static final int accessibility_custom_action_19 = 0x7f0a001e;

  /**
   * Value 0x7f0a001f, position 31, directly after _19 at 0x7f0a001e. Computing it as _0's value
   * 0x13 plus 2 would give 0x15, which is ten too low and actually belongs to _10.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a001f;

  public static final int accessibility_custom_action_20 = 0x7f0a0020;

  public static final int accessibility_custom_action_21 = 0x7f0a0021;

  public static final int accessibility_custom_action_22 = 0x7f0a0022;

  public static final int accessibility_custom_action_23 = 0x7f0a0023;

  public static final int accessibility_custom_action_24 = 0x7f0a0024;

  public static final int accessibility_custom_action_25 = 0x7f0a0025;

  public static final int accessibility_custom_action_26 = 0x7f0a0026;

  public static final int accessibility_custom_action_27 = 0x7f0a0027;

  public static final int accessibility_custom_action_28 = 0x7f0a0028;

  public static final int accessibility_custom_action_29 = 0x7f0a0029;

  public static final int accessibility_custom_action_3 = 0x7f0a002a;

  public static final int accessibility_custom_action_30 = 0x7f0a002b;

  public static final int accessibility_custom_action_31 = 0x7f0a002c;

  public static final int accessibility_custom_action_4 = 0x7f0a002d;

  public static final int accessibility_custom_action_5 = 0x7f0a002e;

  public static final int accessibility_custom_action_6 = 0x7f0a002f;

  public static final int accessibility_custom_action_7 = 0x7f0a0030;

  public static final int accessibility_custom_action_8 = 0x7f0a0031;

  /**
   * Last of the numbered block at 0x7f0a0032. The block spans 0x13 to 0x32, which is 19 to 50 in
   * decimal, so it holds 50 minus 19 plus 1, or 32 values, matching suffixes 0 through 31.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0032;

  /**
   * At 0x7f0a0033, action is the shortest name built on those six letters. A name that is a prefix
   * of another sorts ahead of it, so action precedes action0, actionDown and the action_ names.
   */
  public static final int action = 0x7f0a0033;

  /**
   * Sorts after action and before actionDown, because the digit '0' (0x30) is below the capital
   * 'D' (0x44). Digits therefore pull a name ahead of camel-case continuations that share its
   * stem.
   */
  public static final int action0 = 0x7f0a0034;

  public static final int actionDown = 0x7f0a0035;

  public static final int actionDownUp = 0x7f0a0036;

  public static final int actionUp = 0x7f0a0037;

  /**
   * Underscore continuations follow the camel-case ones, since '_' is 0x5f and the capital letters
   * end at 0x5a. Hence actionUp at 0x37 precedes action_accept at 0x38. Lowercase continuations
   * such as actions come after the underscore group.
   */
  public static final int action_accept = 0x7f0a0038;

  public static final int action_account_settings = 0x7f0a0039;

  public static final int action_activity_cancel = 0x7f0a003a;

  public static final int action_activity_copy = 0x7f0a003b;

  public static final int action_activity_delete = 0x7f0a003c;

  public static final int action_activity_dont_ask_again = 0x7f0a003d;

  public static final int action_bar = 0x7f0a003e;

  public static final int action_bar_activity_content = 0x7f0a003f;

  public static final int action_bar_container = 0x7f0a0040;

  public static final int action_bar_root = 0x7f0a0041;

  public static final int action_bar_spinner = 0x7f0a0042;

  public static final int action_bar_subtitle = 0x7f0a0043;

  public static final int action_bar_title = 0x7f0a0044;

  public static final int action_buttons_layout = 0x7f0a0045;

  public static final int action_claim_gift = 0x7f0a0046;

  public static final int action_container = 0x7f0a0047;

  public static final int action_context_bar = 0x7f0a0048;

  public static final int action_delete_shared_album = 0x7f0a0049;

  public static final int action_deliver_gift = 0x7f0a004a;

  public static final int action_divider = 0x7f0a004b;

  public static final int action_download_asset = 0x7f0a004c;

  /**
   * Position 77 (0x4d). The internal capitals in this long name do not affect its place. Its order
   * against neighbours is settled at the character after action_, where 'e' follows the 'd' of
   * action_download_asset at 0x4c.
   */
  public static final int action_editSingleAssetFragment_to_cropFragment = 0x7f0a004d;

  public static final int action_editSingleAssetFragment_to_datePickerApproxFragment = 0x7f0a004e;

  public static final int action_editSingleAssetFragment_to_editVideoClipFragment = 0x7f0a004f;

  public static final int action_editSingleAssetFragment_to_singleAssetFullScreenFragment = 0x7f0a0050;

  public static final int action_frame_settings = 0x7f0a0051;

  public static final int action_help = 0x7f0a0052;

  public static final int action_help_faq = 0x7f0a0053;

  public static final int action_hide_suggestion = 0x7f0a0054;

  public static final int action_image = 0x7f0a0055;

  public static final int action_learn_more = 0x7f0a0056;

  public static final int action_learn_more_about_sharing = 0x7f0a0057;

  public static final int action_leave_and_reset_frame = 0x7f0a0058;

  public static final int action_leave_frame = 0x7f0a0059;

  public static final int action_log_out = 0x7f0a005a;

  public static final int action_manage = 0x7f0a005b;

  public static final int action_menu_divider = 0x7f0a005c;

  public static final int action_menu_presenter = 0x7f0a005d;

  public static final int action_mode_bar = 0x7f0a005e;

  public static final int action_mode_bar_stub = 0x7f0a005f;

  public static final int action_mode_close_button = 0x7f0a0060;

  public static final int action_notifications = 0x7f0a0061;

  public static final int action_playlist_select = 0x7f0a0062;

  public static final int action_pop_back = 0x7f0a0063;

  public static final int action_progress_bar = 0x7f0a0064;

  public static final int action_remove = 0x7f0a0065;

  public static final int action_remove_contributor = 0x7f0a0066;

  public static final int action_remove_smart_add = 0x7f0a0067;

  public static final int action_revert_gift = 0x7f0a0068;

  public static final int action_save_and_exit = 0x7f0a0069;

  public static final int action_save_caption = 0x7f0a006a;

  /**
   * Position 107 (0x6b). The two names that begin action_scannerInitFragment_to_ are separated by
   * the letter after the second scanner. The 'O' of Open precedes the 'W' of Welcome, so they take
   * 0x6b and 0x6c.
   */
  public static final int action_scannerInitFragment_to_scannerOpenFragment = 0x7f0a006b;

  public static final int action_scannerInitFragment_to_scannerWelcomeFragment = 0x7f0a006c;

  public static final int action_scannerOpenFragment_to_scannerReviewFragment = 0x7f0a006d;

  public static final int action_scannerReviewFragment_to_datePickerApproxFragment = 0x7f0a006e;

  public static final int action_scannerWelcomeFragment_to_scannerOpenFragment = 0x7f0a006f;

  /**
   * Follows the action_scanner names because, comparing action_sc with action_se, 'c' is below
   * 'e'. Its value 0x7f0a0070 is 2131361904 in decimal, that is, 2131361792 plus position 112.
   */
  public static final int action_select = 0x7f0a0070;

  public static final int action_show_auto_add_prompt = 0x7f0a0071;

  public static final int action_smart_add_manage = 0x7f0a0072;

  public static final int action_text = 0x7f0a0073;

  public static final int action_turn_into_gift = 0x7f0a0074;

  public static final int action_unblock = 0x7f0a0075;

  public static final int action_view_detected_faces = 0x7f0a0076;

  public static final int action_view_face_stats = 0x7f0a0077;

  /**
   * Comes after every action_ name because 's' (0x73) is above '_' (0x5f). The action_ names fill
   * 0x38 to 0x77, which is 56 to 119 in decimal, so there are 64 of them between actionUp and
   * actions.
   */
  public static final int actions = 0x7f0a0078;

  public static final int activity_action_options = 0x7f0a0079;

  public static final int activity_add_frame = 0x7f0a007a;

  public static final int activity_chooser_view_content = 0x7f0a007b;

  public static final int activity_copy_frame_picker = 0x7f0a007c;

  public static final int activity_cta_layout = 0x7f0a007d;

  public static final int activity_cta_text = 0x7f0a007e;

  public static final int activity_detail_full_container = 0x7f0a007f;

  public static final int activity_detail_header = 0x7f0a0080;

  public static final int activity_detail_reaction_recycler_view = 0x7f0a0081;

  public static final int activity_detail_toolbar = 0x7f0a0082;

  public static final int activity_frame_drawer_layout = 0x7f0a0083;

  public static final int activity_gift_claim_code_button = 0x7f0a0084;

  public static final int activity_launch = 0x7f0a0085;

  public static final int activity_offline = 0x7f0a0086;

  /**
   * As the bare stem, add takes the lowest value of its group, 0x7f0a0087 at position 135. The
   * add_ names that follow run from 0x88 to 0xae, 39 values in all.
   */
  public static final int add = 0x7f0a0087;

  public static final int add_avatar_name_text_view = 0x7f0a0088;

  public static final int add_avatar_toolbar = 0x7f0a0089;

  public static final int add_avatar_view = 0x7f0a008a;

  public static final int add_contributor_click_layout = 0x7f0a008b;

  public static final int add_contributor_edit_text = 0x7f0a008c;

  public static final int add_contributor_edit_text_layout = 0x7f0a008d;

  public static final int add_contributor_expanded_section = 0x7f0a008e;

  public static final int add_contributor_send_button = 0x7f0a008f;

  public static final int add_contributor_ttf_legal_text = 0x7f0a0090;

  public static final int add_frame_button = 0x7f0a0091;

  public static final int add_frame_enter_name = 0x7f0a0092;

  public static final int add_frame_help_subtitle = 0x7f0a0093;

  public static final int add_frame_help_title = 0x7f0a0094;

  public static final int add_frame_options_button = 0x7f0a0095;

  public static final int add_frame_options_layout = 0x7f0a0096;

  public static final int add_frame_restore_button_negative = 0x7f0a0097;

  public static final int add_frame_restore_button_positive = 0x7f0a0098;

  public static final int add_frame_restore_frame_info_check_view = 0x7f0a0099;

  public static final int add_frame_restore_frame_info_view = 0x7f0a009a;

  public static final int add_frame_restore_frame_info_view_subtitle = 0x7f0a009b;

  public static final int add_frame_restore_frame_info_view_title = 0x7f0a009c;

  public static final int add_frame_restore_frame_view = 0x7f0a009d;

  public static final int add_frame_scroll_view = 0x7f0a009e;

  public static final int add_frame_start_recycler_view = 0x7f0a009f;

  public static final int add_frame_start_subtitle = 0x7f0a00a0;

  public static final int add_frame_start_title = 0x7f0a00a1;

  public static final int add_frame_toolbar = 0x7f0a00a2;

  public static final int add_frame_view_layout = 0x7f0a00a3;

  public static final int add_photo_status_add_button = 0x7f0a00a4;

  public static final int add_photo_status_frame_text_view = 0x7f0a00a5;

  public static final int add_photo_status_layout = 0x7f0a00a6;

  public static final int add_photo_video_review_clips_button_layout = 0x7f0a00a7;

  public static final int add_photo_video_review_clips_layout = 0x7f0a00a8;

  public static final int add_photos = 0x7f0a00a9;

  public static final int add_photos_app_bar = 0x7f0a00aa;

  public static final int add_photos_auto_add_overlay = 0x7f0a00ab;

  public static final int add_photos_toolbar = 0x7f0a00ac;

  public static final int add_photos_tv = 0x7f0a00ad;

  public static final int add_shared_album_toolbar = 0x7f0a00ae;

  /**
   * Sorts after every add_ name. The character after add is 'e' here and '_' there, and '_' (0x5f)
   * is below 'e' (0x65). It lands at 0xaf, position 175, directly after add_shared_album_toolbar
   * at 0xae.
   */
  public static final int added_add_photos_button = 0x7f0a00af;

  public static final int added_assets_count_view = 0x7f0a00b0;

  public static final int added_assets_select_button = 0x7f0a00b1;

  public static final int added_assets_select_icon = 0x7f0a00b2;

  public static final int added_collapsing_toolbar_layout = 0x7f0a00b3;

  public static final int added_empty_logo = 0x7f0a00b4;

  public static final int added_empty_subtitle = 0x7f0a00b5;

  public static final int added_empty_title = 0x7f0a00b6;

  public static final int added_individual_photos_title = 0x7f0a00b7;

  public static final int added_playlist_grid_view = 0x7f0a00b8;

  public static final int added_playlist_root = 0x7f0a00b9;

  public static final int added_playlist_subtitle = 0x7f0a00ba;

  public static final int added_playlist_title = 0x7f0a00bb;

  public static final int added_shared_album_grid_view = 0x7f0a00bc;

  public static final int added_shared_album_members = 0x7f0a00bd;

  public static final int added_shared_album_photos = 0x7f0a00be;

  public static final int added_shared_album_root = 0x7f0a00bf;

  public static final int added_shared_album_title = 0x7f0a00c0;

  public static final int adjust_height = 0x7f0a00c1;

  public static final int adjust_width = 0x7f0a00c2;

  public static final int advanced_wifi_mac_address = 0x7f0a00c3;

  public static final int album_name = 0x7f0a00c4;

  public static final int albums = 0x7f0a00c5;

  public static final int alertTitle = 0x7f0a00c6;

  public static final int aligned = 0x7f0a00c7;

  public static final int all = 0x7f0a00c8;

  /**
   * Precedes allow_button at 0xca because 'S' (0x53) is below 'o' (0x6f). A capital letter inside
   * a camel-case name pulls it ahead of lowercase continuations of the same stem.
   */
  public static final int allStates = 0x7f0a00c9;

  public static final int allow_button = 0x7f0a00ca;

  public static final int always = 0x7f0a00cb;

  public static final int androidx_compose_ui_view_composition_context = 0x7f0a00cc;

  public static final int androidx_window_activity_scope = 0x7f0a00cd;

  public static final int anim_view_layout = 0x7f0a00ce;

  public static final int anim_view_layout_root = 0x7f0a00cf;

  public static final int animateToEnd = 0x7f0a00d0;

  public static final int animateToStart = 0x7f0a00d1;

  public static final int antiClockwise = 0x7f0a00d2;

  public static final int anticipate = 0x7f0a00d3;

  public static final int any = 0x7f0a00d4;

  public static final int appBarLayout = 0x7f0a00d5;

  public static final int app_button = 0x7f0a00d6;

  public static final int app_button_root = 0x7f0a00d7;

  /**
   * Lands after app_button_root even though both names share the letters app. 'B' (0x42) puts
   * appBarLayout first at 0xd5. '_' (0x5f) puts app_button and app_button_root next. 'b' (0x62)
   * puts this name last at 0x7f0a00d8. Three spellings of one stem give three unrelated values.
   */
  public static final int appbar = 0x7f0a00d8;

  public static final int arc = 0x7f0a00d9;

  public static final int asConfigured = 0x7f0a00da;

  public static final int ask_chevron = 0x7f0a00db;

  public static final int assetDetailFragment = 0x7f0a00dc;

  public static final int asset_card_content_layout = 0x7f0a00dd;

  public static final int asset_card_grid_view = 0x7f0a00de;

  public static final int asset_card_layout = 0x7f0a00df;

  public static final int asset_card_learn_more_text_view = 0x7f0a00e0;

  public static final int asset_card_loading_layout = 0x7f0a00e1;

  public static final int asset_card_loading_text_view = 0x7f0a00e2;

  public static final int asset_card_main_layout = 0x7f0a00e3;

  public static final int asset_card_overflow = 0x7f0a00e4;

  public static final int asset_card_root_layout = 0x7f0a00e5;

  public static final int asset_card_subtext = 0x7f0a00e6;

  public static final int asset_card_text = 0x7f0a00e7;

  public static final int asset_card_text_layout = 0x7f0a00e8;

  public static final int asset_detail_action_view = 0x7f0a00e9;

  public static final int asset_detail_add_photos_text_view = 0x7f0a00ea;

  public static final int asset_detail_bulk_frame_picker = 0x7f0a00eb;

  public static final int asset_detail_bulk_select_cancel = 0x7f0a00ec;

  public static final int asset_detail_bulk_select_confirm = 0x7f0a00ed;

  public static final int asset_detail_bulk_select_count = 0x7f0a00ee;

  public static final int asset_detail_bulk_select_layout = 0x7f0a00ef;

  public static final int asset_detail_button_image_layout = 0x7f0a00f0;

  public static final int asset_detail_button_image_view = 0x7f0a00f1;

  public static final int asset_detail_button_layout = 0x7f0a00f2;

  public static final int asset_detail_button_text_view = 0x7f0a00f3;

  public static final int asset_detail_checkbox = 0x7f0a00f4;

  public static final int asset_detail_checkbox_touch_area = 0x7f0a00f5;

  public static final int asset_detail_controller_add_photos = 0x7f0a00f6;

  public static final int asset_detail_controller_back_button = 0x7f0a00f7;

  public static final int asset_detail_controller_name_layout = 0x7f0a00f8;

  public static final int asset_detail_controller_next_button = 0x7f0a00f9;

  public static final int asset_detail_controller_offline = 0x7f0a00fa;

  public static final int asset_detail_controller_offline_body = 0x7f0a00fb;

  public static final int asset_detail_controller_offline_learn_more = 0x7f0a00fc;

  public static final int asset_detail_controller_offline_title = 0x7f0a00fd;

  public static final int asset_detail_display_button = 0x7f0a00fe;

  public static final int asset_detail_duplicate_touch_area = 0x7f0a00ff;

  /**
   * The first value whose lower half needs a third hex digit. Position 256 gives 0x7f0a0100,
   * 2131362048 in decimal, one above asset_detail_duplicate_touch_area at 0x7f0a00ff. The carry is
   * ordinary addition, and the upper half 0x7f0a stays the same.
   */
  public static final int asset_detail_edit_button = 0x7f0a0100;

  public static final int asset_detail_fragment_layout = 0x7f0a0101;

  public static final int asset_detail_full_fragment_container = 0x7f0a0102;

  public static final int asset_detail_full_layout = 0x7f0a0103;

  public static final int asset_detail_hide_button = 0x7f0a0104;

  public static final int asset_detail_icon_layout = 0x7f0a0105;

  public static final int asset_detail_image = 0x7f0a0106;

  public static final int asset_detail_image_border = 0x7f0a0107;

  public static final int asset_detail_image_layout = 0x7f0a0108;

  public static final int asset_detail_pager = 0x7f0a0109;

  public static final int asset_detail_position_button = 0x7f0a010a;

  public static final int asset_detail_select_button = 0x7f0a010b;

  public static final int asset_detail_single_frame_confirm = 0x7f0a010c;

  public static final int asset_detail_stack_image = 0x7f0a010d;

  public static final int asset_detail_thanks_heart_view = 0x7f0a010e;

  public static final int asset_detail_toolbar = 0x7f0a010f;

  public static final int asset_detail_toolbar_frame_name = 0x7f0a0110;

  public static final int asset_image_view = 0x7f0a0111;

  public static final int asset_layout = 0x7f0a0112;

  public static final int asset_list_activity_root = 0x7f0a0113;

  public static final int asset_list_add_button = 0x7f0a0114;

  public static final int asset_list_bulk_frame_picker = 0x7f0a0115;

  public static final int asset_list_frame_picker = 0x7f0a0116;

  public static final int asset_list_load_delay = 0x7f0a0117;

  public static final int asset_list_loading_recycler_view = 0x7f0a0118;

  public static final int asset_list_notice = 0x7f0a0119;

  public static final int asset_list_scroll_layout = 0x7f0a011a;

  public static final int asset_list_shimmer_layout = 0x7f0a011b;

  public static final int asset_list_toolbar = 0x7f0a011c;

  public static final int asset_loved_click_view = 0x7f0a011d;

  public static final int asset_loved_image_view = 0x7f0a011e;

  public static final int asset_picker_recycler = 0x7f0a011f;

  public static final int asset_play_button = 0x7f0a0120;

  public static final int asset_preview_checkbox = 0x7f0a0121;

  public static final int asset_preview_image = 0x7f0a0122;

  public static final int asset_preview_layout = 0x7f0a0123;

  public static final int asset_preview_overlay = 0x7f0a0124;

  /**
   * Follows asset_preview_overlay because 'y' is above 's' at the second character. Position 293
   * (0x125) gives the decimal value 2131362085.
   */
  public static final int async = 0x7f0a0125;

  public static final int aura_home_icon = 0x7f0a0126;

  public static final int aura_home_icon_badge = 0x7f0a0127;

  public static final int auto = 0x7f0a0128;

  public static final int autoButton = 0x7f0a0129;

  public static final int autoComplete = 0x7f0a012a;

  public static final int autoCompleteToEnd = 0x7f0a012b;

  public static final int autoCompleteToStart = 0x7f0a012c;

  public static final int auto_add_action_body = 0x7f0a012d;

  public static final int auto_add_action_button = 0x7f0a012e;

  public static final int auto_add_action_close = 0x7f0a012f;

  public static final int auto_add_action_title = 0x7f0a0130;

  public static final int auto_add_albums = 0x7f0a0131;

  public static final int auto_add_chevron = 0x7f0a0132;

  public static final int auto_add_dialog_cancel = 0x7f0a0133;

  public static final int auto_add_dialog_edit = 0x7f0a0134;

  public static final int auto_add_dialog_remove = 0x7f0a0135;

  public static final int auto_add_header = 0x7f0a0136;

  public static final int auto_add_header_tv = 0x7f0a0137;

  public static final int auto_add_learn_more = 0x7f0a0138;

  public static final int auto_add_prompt_background = 0x7f0a0139;

  public static final int auto_add_warning_icon = 0x7f0a013a;

  public static final int auto_add_warning_icon_layout = 0x7f0a013b;

  public static final int auto_upload_app_bar = 0x7f0a013c;

  public static final int auto_upload_app_bar_border = 0x7f0a013d;

  public static final int auto_upload_disclaimer_view = 0x7f0a013e;

  public static final int auto_upload_toggle_cell = 0x7f0a013f;

  public static final int auto_upload_toolbar = 0x7f0a0140;

  public static final int automatic = 0x7f0a0141;

  public static final int avatar_bottom_button = 0x7f0a0142;

  public static final int avatar_card_content = 0x7f0a0143;

  public static final int avatar_card_root = 0x7f0a0144;

  public static final int avatar_dialog_choose_existing = 0x7f0a0145;

  public static final int avatar_dialog_take_new = 0x7f0a0146;

  public static final int avatar_error_layout = 0x7f0a0147;

  public static final int avatar_image = 0x7f0a0148;

  public static final int avatar_progress_bar = 0x7f0a0149;

  public static final int avatar_status_layout = 0x7f0a014a;

  public static final int avatar_top_button = 0x7f0a014b;

  /**
   * The first name that starts with b, at position 332 (0x14c). Positions 0 to 331, which is 332
   * names, therefore begin with an uppercase letter or with a.
   */
  public static final int back = 0x7f0a014c;

  public static final int background_view = 0x7f0a014d;

  public static final int banner_container = 0x7f0a014e;

  public static final int barrier = 0x7f0a014f;

  public static final int base_container = 0x7f0a0150;

  public static final int baseline = 0x7f0a0151;

  public static final int basic_toolbar = 0x7f0a0152;

  public static final int basic_toolbar_divider = 0x7f0a0153;

  public static final int beginOnFirstDraw = 0x7f0a0154;

  public static final int beginning = 0x7f0a0155;

  public static final int bell_icon = 0x7f0a0156;

  public static final int bestChoice = 0x7f0a0157;

  public static final int big_fab_button = 0x7f0a0158;

  public static final int big_fab_button_card = 0x7f0a0159;

  public static final int big_fab_button_divider = 0x7f0a015a;

  public static final int big_fab_button_linear_layout = 0x7f0a015b;

  public static final int big_fab_button_root = 0x7f0a015c;

  public static final int big_fab_button_second = 0x7f0a015d;

  public static final int big_fab_progress_bar = 0x7f0a015e;

  public static final int black_text = 0x7f0a015f;

  public static final int blocked_playlist_list_toolbar = 0x7f0a0160;

  public static final int blocked_recycler_view = 0x7f0a0161;

  public static final int blocking = 0x7f0a0162;

  public static final int bold = 0x7f0a0163;

  public static final int bottom = 0x7f0a0164;

  public static final int bottomBar = 0x7f0a0165;

  public static final int bottom_background = 0x7f0a0166;

  public static final int bottom_barrier = 0x7f0a0167;

  public static final int bottom_cell_image_layout = 0x7f0a0168;

  public static final int bottom_cell_image_view = 0x7f0a0169;

  public static final int bottom_cell_loading = 0x7f0a016a;

  public static final int bottom_cell_text_view = 0x7f0a016b;

  public static final int bottom_cell_touch_layout = 0x7f0a016c;

  public static final int bottom_navbar = 0x7f0a016d;

  public static final int bottom_navbar_barrier = 0x7f0a016e;

  public static final int bottom_scrim = 0x7f0a016f;

  public static final int bottom_sheet_cancel = 0x7f0a0170;

  public static final int bottom_sheet_edit_clip = 0x7f0a0171;

  public static final int bottom_sheet_exclude = 0x7f0a0172;

  public static final int bottom_sheet_include = 0x7f0a0173;

  public static final int bottom_sheet_position = 0x7f0a0174;

  public static final int bottom_sheet_remove = 0x7f0a0175;

  public static final int bottom_to_top = 0x7f0a0176;

  public static final int bottom_tools_barrier = 0x7f0a0177;

  public static final int bounce = 0x7f0a0178;

  public static final int bounceBoth = 0x7f0a0179;

  public static final int bounceEnd = 0x7f0a017a;

  public static final int bounceStart = 0x7f0a017b;

  public static final int bounded_image_view = 0x7f0a017c;

  public static final int bulk_add_frames_collapsed = 0x7f0a017d;

  public static final int bulk_add_frames_expanded = 0x7f0a017e;

  public static final int button = 0x7f0a017f;

  public static final int buttonPanel = 0x7f0a0180;

  public static final int button_advanced_wifi = 0x7f0a0181;

  public static final int button_auto = 0x7f0a0182;

  public static final int button_container = 0x7f0a0183;

  public static final int button_google_photos = 0x7f0a0184;

  public static final int button_help_next = 0x7f0a0185;

  public static final int button_join_frame_learn_more = 0x7f0a0186;

  public static final int button_layout = 0x7f0a0187;

  public static final int button_learn_more = 0x7f0a0188;

  public static final int button_placeholder = 0x7f0a0189;

  public static final int button_positive = 0x7f0a018a;

  public static final int button_schedule = 0x7f0a018b;

  public static final int button_send = 0x7f0a018c;

  public static final int button_slideshow_help_close = 0x7f0a018d;

  public static final int button_slideshow_help_positive = 0x7f0a018e;

  public static final int button_smart = 0x7f0a018f;

  public static final int button_web_browser_uploader = 0x7f0a0190;

  /**
   * Follows every button_ name because, after the six shared letters, 's' outranks '_'. The block
   * from button to buttons_layout covers 0x17f to 0x191, which is 383 to 401 in decimal, so 19
   * values.
   */
  public static final int buttons_layout = 0x7f0a0191;

  public static final int buy_a_frame = 0x7f0a0192;

  public static final int cache_measures = 0x7f0a0193;

  public static final int calendar_icon = 0x7f0a0194;

  public static final int cameraCaptureButton = 0x7f0a0195;

  public static final int cancel = 0x7f0a0196;

  public static final int cancelButton = 0x7f0a0197;

  public static final int cancel_action = 0x7f0a0198;

  /**
   * Four names differ only in how the words are joined: cancel, cancelButton, cancel_action and
   * cancel_button take 0x196 to 0x199. The bare name sorts first, the capital 'B' next, and the
   * underscore forms last, with 'a' before 'b' deciding between those two.
   */
  public static final int cancel_button = 0x7f0a0199;

  public static final int caption_compose_view = 0x7f0a019a;

  public static final int cardView = 0x7f0a019b;

  public static final int carryVelocity = 0x7f0a019c;

  public static final int center = 0x7f0a019d;

  public static final int centerCrop = 0x7f0a019e;

  public static final int centerInside = 0x7f0a019f;

  public static final int center_horizontal = 0x7f0a01a0;

  public static final int center_vertical = 0x7f0a01a1;

  public static final int chain = 0x7f0a01a2;

  public static final int chains = 0x7f0a01a3;

  public static final int characteristics = 0x7f0a01a4;

  public static final int checkbox = 0x7f0a01a5;

  public static final int checkbox_black = 0x7f0a01a6;

  public static final int checkbox_filled = 0x7f0a01a7;

  public static final int checkbox_tos_error_text_view = 0x7f0a01a8;

  public static final int checked = 0x7f0a01a9;

  public static final int chip = 0x7f0a01aa;

  public static final int chip1 = 0x7f0a01ab;

  public static final int chip2 = 0x7f0a01ac;

  public static final int chip3 = 0x7f0a01ad;

  /**
   * Follows chip1 to chip3 because digits (0x30 to 0x39) sort before '_'. The five chip names take
   * 0x1aa to 0x1ae. The digit suffixes line up with consecutive values only because no other name
   * sorts between them.
   */
  public static final int chip_group = 0x7f0a01ae;

  public static final int choose_person_text_view = 0x7f0a01af;

  public static final int choose_wifi_toolbar = 0x7f0a01b0;

  public static final int chronometer = 0x7f0a01b1;

  public static final int circle_center = 0x7f0a01b2;

  public static final int claim_code_info_gift = 0x7f0a01b3;

  public static final int claim_code_info_subtitle = 0x7f0a01b4;

  public static final int claim_code_info_title = 0x7f0a01b5;

  public static final int claim_code_reminder_claim_code = 0x7f0a01b6;

  public static final int claim_code_reminder_copy_to_clipboard = 0x7f0a01b7;

  public static final int claim_code_reminder_date = 0x7f0a01b8;

  public static final int claim_code_reminder_date_layout = 0x7f0a01b9;

  public static final int claim_code_reminder_gift = 0x7f0a01ba;

  public static final int claim_code_reminder_gift_image = 0x7f0a01bb;

  public static final int claim_code_reminder_gift_progress_layout = 0x7f0a01bc;

  public static final int claim_code_reminder_gift_status = 0x7f0a01bd;

  public static final int claim_code_reminder_prepare_button = 0x7f0a01be;

  public static final int claim_code_reminder_share_example = 0x7f0a01bf;

  public static final int claim_code_reminder_share_example_subtitle = 0x7f0a01c0;

  public static final int claim_code_reminder_share_example_title = 0x7f0a01c1;

  public static final int claim_code_reminder_share_instruction = 0x7f0a01c2;

  public static final int claim_code_reminder_share_layout = 0x7f0a01c3;

  public static final int claim_code_reminder_subtitle = 0x7f0a01c4;

  public static final int claim_code_reminder_switch = 0x7f0a01c5;

  public static final int claim_code_reminder_switch_layout = 0x7f0a01c6;

  public static final int claim_code_reminder_switch_text = 0x7f0a01c7;

  public static final int claim_code_reminder_title = 0x7f0a01c8;

  public static final int claim_code_share_dont_share_button = 0x7f0a01c9;

  public static final int claim_code_share_gift = 0x7f0a01ca;

  public static final int claim_code_share_share_button = 0x7f0a01cb;

  public static final int claim_code_share_subtitle = 0x7f0a01cc;

  public static final int claim_code_share_title = 0x7f0a01cd;

  public static final int claim_code_status_dismiss = 0x7f0a01ce;

  public static final int claim_code_status_gift_image = 0x7f0a01cf;

  public static final int claim_code_status_layout = 0x7f0a01d0;

  public static final int claim_code_status_progress = 0x7f0a01d1;

  public static final int claim_code_status_status = 0x7f0a01d2;

  public static final int claim_code_status_subtitle = 0x7f0a01d3;

  public static final int claim_code_status_value = 0x7f0a01d4;

  public static final int claimed_layout = 0x7f0a01d5;

  public static final int claimed_progress = 0x7f0a01d6;

  public static final int claimed_text = 0x7f0a01d7;

  public static final int clamp = 0x7f0a01d8;

  public static final int clear_text = 0x7f0a01d9;

  public static final int clickable_layout = 0x7f0a01da;

  public static final int clip_duration_separator = 0x7f0a01db;

  public static final int clip_horizontal = 0x7f0a01dc;

  public static final int clip_vertical = 0x7f0a01dd;

  public static final int clockwise = 0x7f0a01de;

  public static final int close = 0x7f0a01df;

  public static final int closeButton = 0x7f0a01e0;

  public static final int close_button = 0x7f0a01e1;

  /**
   * Follows close_button because 's' (0x73) outranks '_' (0x5f). As a result closeButton at 0x1e0
   * and close_button at 0x1e1 are distinct constants whose names differ by one character and whose
   * values differ by one.
   */
  public static final int closest = 0x7f0a01e2;

  public static final int collapseActionView = 0x7f0a01e3;

  public static final int collapsing_app_bar_move_view = 0x7f0a01e4;

  public static final int collection_divider_arrow = 0x7f0a01e5;

  public static final int collection_divider_expand_layout = 0x7f0a01e6;

  public static final int collection_divider_text_view = 0x7f0a01e7;

  public static final int collections_loading_progress_bar = 0x7f0a01e8;

  public static final int comment_avatar = 0x7f0a01e9;

  public static final int comment_body = 0x7f0a01ea;

  public static final int comment_count_label = 0x7f0a01eb;

  public static final int commenters_recycler_view = 0x7f0a01ec;

  public static final int comments_overview_inner_layout = 0x7f0a01ed;

  public static final int comments_overview_text_view = 0x7f0a01ee;

  public static final int comments_recycler_view = 0x7f0a01ef;

  public static final int comments_toolbar = 0x7f0a01f0;

  public static final int compatible = 0x7f0a01f1;

  public static final int compose_view_saveable_id_tag = 0x7f0a01f2;

  public static final int confetti_container = 0x7f0a01f3;

  public static final int confirmButton = 0x7f0a01f4;

  public static final int confirm_button = 0x7f0a01f5;

  public static final int connection_state = 0x7f0a01f6;

  public static final int constraint = 0x7f0a01f7;

  public static final int constraint_container = 0x7f0a01f8;

  public static final int consume_window_insets_tag = 0x7f0a01f9;

  public static final int contact = 0x7f0a01fa;

  public static final int contact_information_data = 0x7f0a01fb;

  public static final int contact_information_radio = 0x7f0a01fc;

  public static final int contact_information_type = 0x7f0a01fd;

  public static final int contact_name = 0x7f0a01fe;

  public static final int contact_recycler_view = 0x7f0a01ff;

  /**
   * Position 512, value 0x7f0a0200, 2131362304 in decimal. container_with_header follows at 0x201
   * because a name sorts ahead of its own extensions.
   */
  public static final int container = 0x7f0a0200;

  public static final int container_with_header = 0x7f0a0201;

  public static final int content = 0x7f0a0202;

  public static final int contentPanel = 0x7f0a0203;

  public static final int content_full_layout = 0x7f0a0204;

  public static final int content_layout = 0x7f0a0205;

  public static final int contiguous = 0x7f0a0206;

  public static final int continuousVelocity = 0x7f0a0207;

  public static final int contributor_add_image = 0x7f0a0208;

  public static final int contributor_avatar = 0x7f0a0209;

  public static final int contributor_chevron = 0x7f0a020a;

  public static final int contributor_click_layout = 0x7f0a020b;

  public static final int contributor_name = 0x7f0a020c;

  public static final int contributor_pending_click_layout = 0x7f0a020d;

  public static final int contributor_photo_count = 0x7f0a020e;

  public static final int contributor_text_layout = 0x7f0a020f;

  public static final int control_arrow_disabled = 0x7f0a0210;

  public static final int control_arrow_enabled = 0x7f0a0211;

  public static final int control_arrow_enabled_img = 0x7f0a0212;

  public static final int controller_feed_item_view = 0x7f0a0213;

  public static final int controller_image_layout = 0x7f0a0214;

  public static final int controller_scroll_view = 0x7f0a0215;

  public static final int controller_scroll_view_content = 0x7f0a0216;

  public static final int controls_layout = 0x7f0a0217;

  public static final int coordinator = 0x7f0a0218;

  public static final int coordinatorLayout = 0x7f0a0219;

  public static final int copy = 0x7f0a021a;

  public static final int copy_frame_picker = 0x7f0a021b;

  public static final int cos = 0x7f0a021c;

  public static final int count = 0x7f0a021d;

  public static final int count_heading_amount = 0x7f0a021e;

  public static final int count_heading_title = 0x7f0a021f;

  public static final int counterclockwise = 0x7f0a0220;

  public static final int cover_photo_card = 0x7f0a0221;

  public static final int cover_photo_image = 0x7f0a0222;

  public static final int cover_photo_image_edit_icon = 0x7f0a0223;

  public static final int cover_photo_missing_prompt = 0x7f0a0224;

  public static final int created_layout = 0x7f0a0225;

  public static final int created_progress = 0x7f0a0226;

  public static final int created_text = 0x7f0a0227;

  public static final int cropFragment = 0x7f0a0228;

  public static final int cropImageView = 0x7f0a0229;

  public static final int crop_image_menu_crop = 0x7f0a022a;

  public static final int crop_image_menu_flip = 0x7f0a022b;

  public static final int crop_image_menu_flip_horizontally = 0x7f0a022c;

  public static final int crop_image_menu_flip_vertically = 0x7f0a022d;

  public static final int crop_image_menu_rotate_left = 0x7f0a022e;

  public static final int crop_image_menu_rotate_right = 0x7f0a022f;

  /**
   * A separate constant from cropImageView at 0x229, seven values lower. The six crop_image_menu_
   * names fill the gap between them because 'm' is below 'v'. Both also differ from
   * CropOverlayView at 0x7f0a0004.
   */
  public static final int crop_image_view = 0x7f0a0230;

  public static final int crop_orientation_picker = 0x7f0a0231;

  public static final int crop_overlay_bottom = 0x7f0a0232;

  public static final int crop_overlay_bottom_border = 0x7f0a0233;

  public static final int crop_overlay_end = 0x7f0a0234;

  public static final int crop_overlay_start = 0x7f0a0235;

  public static final int crop_overlay_top = 0x7f0a0236;

  public static final int crop_overlay_top_border = 0x7f0a0237;

  public static final int cta = 0x7f0a0238;

  public static final int cta_button = 0x7f0a0239;

  public static final int currentState = 0x7f0a023a;

  public static final int custom = 0x7f0a023b;

  public static final int customPanel = 0x7f0a023c;

  public static final int cut = 0x7f0a023d;

  public static final int dark = 0x7f0a023e;

  public static final int data_learn_more_text_view = 0x7f0a023f;

  public static final int datePickerApproxFragment = 0x7f0a0240;

  /**
   * A name that is a prefix of another sorts first, so datePickerApproxFragment takes 0x240 and
   * this name takes 0x241. date_picker follows at 0x242 because the capital 'P' is below '_'.
   */
  public static final int datePickerApproxFragment2 = 0x7f0a0241;

  public static final int date_picker = 0x7f0a0242;

  public static final int date_picker_actions = 0x7f0a0243;

  public static final int date_picker_calendar_icon = 0x7f0a0244;

  public static final int date_picker_date_display_layout = 0x7f0a0245;

  public static final int date_picker_date_layout = 0x7f0a0246;

  public static final int date_picker_date_text = 0x7f0a0247;

  public static final int date_picker_day = 0x7f0a0248;

  public static final int date_picker_month = 0x7f0a0249;

  public static final int date_picker_save = 0x7f0a024a;

  public static final int date_picker_test_size_layout = 0x7f0a024b;

  public static final int date_picker_title = 0x7f0a024c;

  public static final int date_picker_year = 0x7f0a024d;

  public static final int debug_asset_list = 0x7f0a024e;

  public static final int decelerate = 0x7f0a024f;

  public static final int decelerateAndComplete = 0x7f0a0250;

  public static final int decor_content_parent = 0x7f0a0251;

  public static final int default_activity_button = 0x7f0a0252;

  public static final int delete_account = 0x7f0a0253;

  public static final int delete_button = 0x7f0a0254;

  public static final int deltaRelative = 0x7f0a0255;

  public static final int dependency_ordering = 0x7f0a0256;

  public static final int design_bottom_sheet = 0x7f0a0257;

  public static final int design_menu_item_action_area = 0x7f0a0258;

  public static final int design_menu_item_action_area_stub = 0x7f0a0259;

  public static final int design_menu_item_text = 0x7f0a025a;

  public static final int design_navigation_view = 0x7f0a025b;

  public static final int detected_faces_recycler_view = 0x7f0a025c;

  public static final int dev_flag_1 = 0x7f0a025d;

  public static final int dev_flag_2 = 0x7f0a025e;

  public static final int diagonal_background = 0x7f0a025f;

  public static final int dialog_button = 0x7f0a0260;

  public static final int dimensions = 0x7f0a0261;

  public static final int direct = 0x7f0a0262;

  public static final int disableHome = 0x7f0a0263;

  public static final int disableIntraAutoTransition = 0x7f0a0264;

  public static final int disablePostScroll = 0x7f0a0265;

  public static final int disableScroll = 0x7f0a0266;

  public static final int disabled = 0x7f0a0267;

  public static final int disabled_clickable_view = 0x7f0a0268;

  public static final int disclaimer_layout = 0x7f0a0269;

  public static final int disclaimer_text_view = 0x7f0a026a;

  public static final int discovery_state = 0x7f0a026b;

  public static final int disjoint = 0x7f0a026c;

  public static final int display_mode_image_cell = 0x7f0a026d;

  public static final int display_mode_info_text = 0x7f0a026e;

  public static final int display_mode_switch = 0x7f0a026f;

  public static final int display_off_at_title = 0x7f0a0270;

  public static final int display_on_at_title = 0x7f0a0271;

  public static final int displayable_asset_image_view = 0x7f0a0272;

  public static final int displayable_asset_media_layout = 0x7f0a0273;

  public static final int displayable_asset_player_view = 0x7f0a0274;

  public static final int displayable_asset_square_layout = 0x7f0a0275;

  public static final int divider = 0x7f0a0276;

  public static final int done_button = 0x7f0a0277;

  /**
   * The eight drag names take 0x278 to 0x27f in alphabetical order of their capitalized suffixes:
   * Anticlockwise, Clockwise, Down, End, Left, Right, Start, Up. drop_button_button follows
   * because 'o' outranks 'a' at the third character.
   */
  public static final int dragAnticlockwise = 0x7f0a0278;

  public static final int dragClockwise = 0x7f0a0279;

  public static final int dragDown = 0x7f0a027a;

  public static final int dragEnd = 0x7f0a027b;

  public static final int dragLeft = 0x7f0a027c;

  public static final int dragRight = 0x7f0a027d;

  public static final int dragStart = 0x7f0a027e;

  public static final int dragUp = 0x7f0a027f;

  public static final int drop_button_button = 0x7f0a0280;

  public static final int dropdown_menu = 0x7f0a0281;

  public static final int duplicate_asset_image_view = 0x7f0a0282;

  public static final int duplicate_asset_touch_area = 0x7f0a0283;

  public static final int easeIn = 0x7f0a0284;

  public static final int easeInOut = 0x7f0a0285;

  public static final int easeOut = 0x7f0a0286;

  public static final int east = 0x7f0a0287;

  public static final int editSingleAssetFragment = 0x7f0a0288;

  public static final int editVideoClipFragment = 0x7f0a0289;

  public static final int edit_asset_toolbar = 0x7f0a028a;

  public static final int edit_asset_toolbar_title = 0x7f0a028b;

  public static final int edit_button = 0x7f0a028c;

  public static final int edit_caption_compose_view = 0x7f0a028d;

  public static final int edit_clip_action = 0x7f0a028e;

  public static final int edit_clip_asset_view = 0x7f0a028f;

  public static final int edit_header = 0x7f0a0290;

  public static final int edit_header_photos_tv = 0x7f0a0291;

  public static final int edit_icon = 0x7f0a0292;

  public static final int edit_identity_edit_text = 0x7f0a0293;

  public static final int edit_password = 0x7f0a0294;

  public static final int edit_password_edit_text = 0x7f0a0295;

  public static final int edit_photos_button = 0x7f0a0296;

  public static final int edit_query = 0x7f0a0297;

  public static final int edit_text = 0x7f0a0298;

  public static final int edit_text_id = 0x7f0a0299;

  public static final int edit_text_layout = 0x7f0a029a;

  public static final int edit_video_clips_save_button = 0x7f0a029b;

  public static final int edit_video_clips_trimmer_layout = 0x7f0a029c;

  public static final int elastic = 0x7f0a029d;

  public static final int email_hint = 0x7f0a029e;

  public static final int email_input = 0x7f0a029f;

  public static final int email_input_edit_text = 0x7f0a02a0;

  public static final int email_input_layout = 0x7f0a02a1;

  public static final int email_register_checkbox_gdpr = 0x7f0a02a2;

  public static final int email_register_checkbox_us = 0x7f0a02a3;

  public static final int empty = 0x7f0a02a4;

  public static final int empty_message_layout = 0x7f0a02a5;

  public static final int enable_auto_add_close_button = 0x7f0a02a6;

  public static final int enable_auto_add_maybe_later = 0x7f0a02a7;

  public static final int enable_auto_add_text = 0x7f0a02a8;

  public static final int enable_bluetooth_message = 0x7f0a02a9;

  public static final int enabled = 0x7f0a02aa;

  public static final int end = 0x7f0a02ab;

  public static final int endToStart = 0x7f0a02ac;

  public static final int end_margin = 0x7f0a02ad;

  public static final int end_padder = 0x7f0a02ae;

  public static final int enterAlways = 0x7f0a02af;

  public static final int enterAlwaysCollapsed = 0x7f0a02b0;

  public static final int enter_email_error_border = 0x7f0a02b1;

  public static final int enter_email_title = 0x7f0a02b2;

  public static final int entry_button = 0x7f0a02b3;

  public static final int error_button = 0x7f0a02b4;

  public static final int excluded_icon = 0x7f0a02b5;

  public static final int exitUntilCollapsed = 0x7f0a02b6;

  /**
   * Start of the exo_ names, which end with exo_vr at 0x2e8. In decimal that is 695 to 744, so 50
   * names share the prefix and hold consecutive values.
   */
  public static final int exo_ad_overlay = 0x7f0a02b7;

  public static final int exo_artwork = 0x7f0a02b8;

  public static final int exo_audio_track = 0x7f0a02b9;

  public static final int exo_basic_controls = 0x7f0a02ba;

  public static final int exo_bottom_bar = 0x7f0a02bb;

  public static final int exo_buffering = 0x7f0a02bc;

  public static final int exo_center_controls = 0x7f0a02bd;

  public static final int exo_check = 0x7f0a02be;

  public static final int exo_content_frame = 0x7f0a02bf;

  public static final int exo_controller = 0x7f0a02c0;

  public static final int exo_controller_placeholder = 0x7f0a02c1;

  public static final int exo_controls_background = 0x7f0a02c2;

  public static final int exo_duration = 0x7f0a02c3;

  public static final int exo_error_message = 0x7f0a02c4;

  public static final int exo_extra_controls = 0x7f0a02c5;

  public static final int exo_extra_controls_scroll_view = 0x7f0a02c6;

  public static final int exo_ffwd = 0x7f0a02c7;

  public static final int exo_ffwd_with_amount = 0x7f0a02c8;

  public static final int exo_fullscreen = 0x7f0a02c9;

  public static final int exo_icon = 0x7f0a02ca;

  public static final int exo_main_text = 0x7f0a02cb;

  public static final int exo_minimal_controls = 0x7f0a02cc;

  public static final int exo_minimal_fullscreen = 0x7f0a02cd;

  public static final int exo_next = 0x7f0a02ce;

  public static final int exo_overflow_hide = 0x7f0a02cf;

  public static final int exo_overflow_show = 0x7f0a02d0;

  public static final int exo_overlay = 0x7f0a02d1;

  public static final int exo_pause = 0x7f0a02d2;

  public static final int exo_play = 0x7f0a02d3;

  public static final int exo_play_pause = 0x7f0a02d4;

  public static final int exo_playback_speed = 0x7f0a02d5;

  public static final int exo_position = 0x7f0a02d6;

  public static final int exo_prev = 0x7f0a02d7;

  public static final int exo_progress = 0x7f0a02d8;

  public static final int exo_progress_placeholder = 0x7f0a02d9;

  public static final int exo_repeat_toggle = 0x7f0a02da;

  public static final int exo_replay = 0x7f0a02db;

  public static final int exo_rew = 0x7f0a02dc;

  public static final int exo_rew_with_amount = 0x7f0a02dd;

  public static final int exo_settings = 0x7f0a02de;

  public static final int exo_settings_listview = 0x7f0a02df;

  public static final int exo_shuffle = 0x7f0a02e0;

  public static final int exo_shutter = 0x7f0a02e1;

  public static final int exo_sub_text = 0x7f0a02e2;

  public static final int exo_subtitle = 0x7f0a02e3;

  public static final int exo_subtitles = 0x7f0a02e4;

  public static final int exo_text = 0x7f0a02e5;

  public static final int exo_time = 0x7f0a02e6;

  public static final int exo_track_selection_view = 0x7f0a02e7;

  public static final int exo_vr = 0x7f0a02e8;

  public static final int expand_activities_button = 0x7f0a02e9;

  public static final int expanded_menu = 0x7f0a02ea;

  public static final int explanation = 0x7f0a02eb;

  public static final int extra_content_layout = 0x7f0a02ec;

  public static final int extra_light = 0x7f0a02ed;

  public static final int face_image_view = 0x7f0a02ee;

  public static final int face_info_text_view = 0x7f0a02ef;

  public static final int face_root_view = 0x7f0a02f0;

  public static final int fade = 0x7f0a02f1;

  public static final int fake_network_suggestion = 0x7f0a02f2;

  public static final int fake_overflow = 0x7f0a02f3;

  public static final int feature_flags = 0x7f0a02f4;

  public static final int feature_order_body = 0x7f0a02f5;

  public static final int feature_timing_body = 0x7f0a02f6;

  public static final int features_done = 0x7f0a02f7;

  public static final int features_touchbar_body = 0x7f0a02f8;

  public static final int features_touchbar_title = 0x7f0a02f9;

  public static final int feed_item_center_matting = 0x7f0a02fa;

  public static final int feed_item_image_end = 0x7f0a02fb;

  public static final int feed_item_image_layout_end = 0x7f0a02fc;

  public static final int feed_item_image_layout_start = 0x7f0a02fd;

  public static final int feed_item_image_start = 0x7f0a02fe;

  public static final int feed_item_overlay_end = 0x7f0a02ff;

  /**
   * Position 768, value 0x7f0a0300, 2131362560 in decimal. It follows feed_item_overlay_end at
   * 0x2ff because, after feed_item_overlay_, 'i' outranks 'e'.
   */
  public static final int feed_item_overlay_image_end = 0x7f0a0300;

  public static final int feed_item_overlay_image_start = 0x7f0a0301;

  public static final int feed_item_overlay_start = 0x7f0a0302;

  public static final int feed_recycler_view = 0x7f0a0303;

  public static final int fill = 0x7f0a0304;

  public static final int fillCenter = 0x7f0a0305;

  public static final int fillEnd = 0x7f0a0306;

  public static final int fillStart = 0x7f0a0307;

  public static final int fill_horizontal = 0x7f0a0308;

  public static final int fill_vertical = 0x7f0a0309;

  /**
   * Comes after fill_horizontal and fill_vertical because its fifth character 'e' outranks '_'.
   * The fill names therefore run from 0x304 to 0x30b in this order: the bare stem, the camel-case
   * forms, the underscore forms, then the longer lowercase forms.
   */
  public static final int filled = 0x7f0a030a;

  public static final int filled_text = 0x7f0a030b;

  public static final int fit = 0x7f0a030c;

  public static final int fitCenter = 0x7f0a030d;

  public static final int fitEnd = 0x7f0a030e;

  public static final int fitStart = 0x7f0a030f;

  /**
   * Sorts after fitStart because 'T' follows 'S'. Both still come before fixed at 0x311 because
   * the third character 't' is below 'x'.
   */
  public static final int fitToContents = 0x7f0a0310;

  public static final int fixed = 0x7f0a0311;

  public static final int fixed_height = 0x7f0a0312;

  public static final int fixed_width = 0x7f0a0313;

  public static final int flashButton = 0x7f0a0314;

  public static final int flip = 0x7f0a0315;

  public static final int floating = 0x7f0a0316;

  public static final int floating_header = 0x7f0a0317;

  public static final int floating_header_date = 0x7f0a0318;

  public static final int floating_header_location = 0x7f0a0319;

  public static final int folder_asset_card_view = 0x7f0a031a;

  public static final int force_kill_app = 0x7f0a031b;

  public static final int force_wifi_finish = 0x7f0a031c;

  public static final int force_wifi_recipient = 0x7f0a031d;

  public static final int force_wifi_recipient_save = 0x7f0a031e;

  public static final int force_wifi_recipient_skip = 0x7f0a031f;

  public static final int force_wifi_ssid_layout = 0x7f0a0320;

  public static final int forced = 0x7f0a0321;

  public static final int forever = 0x7f0a0322;

  public static final int forgot_password_button = 0x7f0a0323;

  public static final int fragment_container = 0x7f0a0324;

  public static final int fragment_container_view_tag = 0x7f0a0325;

  public static final int frame = 0x7f0a0326;

  public static final int frame_activity_action_button = 0x7f0a0327;

  public static final int frame_activity_avatar_view = 0x7f0a0328;

  public static final int frame_activity_bottom_image_view = 0x7f0a0329;

  public static final int frame_activity_empty_layout = 0x7f0a032a;

  public static final int frame_activity_image_content = 0x7f0a032b;

  public static final int frame_activity_image_root = 0x7f0a032c;

  public static final int frame_activity_image_text_layout = 0x7f0a032d;

  public static final int frame_activity_image_text_view = 0x7f0a032e;

  public static final int frame_activity_image_view = 0x7f0a032f;

  public static final int frame_activity_info = 0x7f0a0330;

  public static final int frame_activity_layout = 0x7f0a0331;

  public static final int frame_activity_recycler_view = 0x7f0a0332;

  public static final int frame_activity_shimmer_layout = 0x7f0a0333;

  public static final int frame_activity_shimmer_recycler_view = 0x7f0a0334;

  public static final int frame_activity_spacing = 0x7f0a0335;

  public static final int frame_activity_swipe_refresh_layout = 0x7f0a0336;

  public static final int frame_activity_top_image_view = 0x7f0a0337;

  public static final int frame_app_bar_layout = 0x7f0a0338;

  public static final int frame_code = 0x7f0a0339;

  public static final int frame_controller_content_layout = 0x7f0a033a;

  public static final int frame_controller_frame_layout = 0x7f0a033b;

  public static final int frame_controller_frame_root = 0x7f0a033c;

  public static final int frame_controller_high_res_image = 0x7f0a033d;

  public static final int frame_controller_replay_button = 0x7f0a033e;

  public static final int frame_controller_selection_mode_exit_helper_view = 0x7f0a033f;

  public static final int frame_controller_timing_layout = 0x7f0a0340;

  public static final int frame_controller_timing_title = 0x7f0a0341;

  public static final int frame_controller_volume_view = 0x7f0a0342;

  public static final int frame_destination = 0x7f0a0343;

  public static final int frame_edit_scroll_view = 0x7f0a0344;

  public static final int frame_email_address = 0x7f0a0345;

  public static final int frame_header_frame_display = 0x7f0a0346;

  public static final int frame_header_frame_image = 0x7f0a0347;

  public static final int frame_header_plug = 0x7f0a0348;

  public static final int frame_header_power_sparkles = 0x7f0a0349;

  public static final int frame_image_cell_border = 0x7f0a034a;

  public static final int frame_image_cell_empty_layout = 0x7f0a034b;

  public static final int frame_image_cell_image_view = 0x7f0a034c;

  public static final int frame_image_cell_text_view = 0x7f0a034d;

  public static final int frame_item_subtitle = 0x7f0a034e;

  public static final int frame_layout = 0x7f0a034f;

  public static final int frame_list = 0x7f0a0350;

  public static final int frame_logo = 0x7f0a0351;

  public static final int frame_name = 0x7f0a0352;

  public static final int frame_name_subtitle = 0x7f0a0353;

  public static final int frame_name_text = 0x7f0a0354;

  public static final int frame_navigation_layout = 0x7f0a0355;

  public static final int frame_navigation_view = 0x7f0a0356;

  /**
   * Start of the frame_options_ names, which end with frame_options_wifi_section at 0x39b. 0x357
   * is 855 and 0x39b is 923, so the run holds 923 minus 855 plus 1, or 69 consecutive values.
   */
  public static final int frame_options_about = 0x7f0a0357;

  public static final int frame_options_background = 0x7f0a0358;

  public static final int frame_options_background_layout = 0x7f0a0359;

  public static final int frame_options_background_text = 0x7f0a035a;

  public static final int frame_options_change_wifi = 0x7f0a035b;

  public static final int frame_options_claim_code_button = 0x7f0a035c;

  public static final int frame_options_claim_code_layout = 0x7f0a035d;

  public static final int frame_options_claim_code_text = 0x7f0a035e;

  public static final int frame_options_claim_gift_button = 0x7f0a035f;

  public static final int frame_options_claim_gift_section = 0x7f0a0360;

  public static final int frame_options_device_section = 0x7f0a0361;

  public static final int frame_options_display_clickable = 0x7f0a0362;

  public static final int frame_options_display_mode = 0x7f0a0363;

  public static final int frame_options_display_off_at = 0x7f0a0364;

  public static final int frame_options_display_off_at_clickable = 0x7f0a0365;

  public static final int frame_options_display_on_at = 0x7f0a0366;

  public static final int frame_options_display_on_at_clickable = 0x7f0a0367;

  public static final int frame_options_display_timezone_clickable = 0x7f0a0368;

  public static final int frame_options_edit_gift = 0x7f0a0369;

  public static final int frame_options_edit_gift_layout = 0x7f0a036a;

  public static final int frame_options_email_cell = 0x7f0a036b;

  public static final int frame_options_email_section = 0x7f0a036c;

  public static final int frame_options_erase_gift = 0x7f0a036d;

  public static final int frame_options_erase_gift_layout = 0x7f0a036e;

  public static final int frame_options_frame_description = 0x7f0a036f;

  public static final int frame_options_frame_description_edit = 0x7f0a0370;

  public static final int frame_options_frame_description_layout = 0x7f0a0371;

  public static final int frame_options_frame_name = 0x7f0a0372;

  public static final int frame_options_frame_name_edit = 0x7f0a0373;

  public static final int frame_options_frame_name_layout = 0x7f0a0374;

  public static final int frame_options_frame_name_section = 0x7f0a0375;

  public static final int frame_options_gesture_control_clickable = 0x7f0a0376;

  public static final int frame_options_gesture_control_layout = 0x7f0a0377;

  public static final int frame_options_gesture_control_switch = 0x7f0a0378;

  public static final int frame_options_gift_prep_order = 0x7f0a0379;

  public static final int frame_options_gift_prep_recipient = 0x7f0a037a;

  public static final int frame_options_gift_prep_section = 0x7f0a037b;

  public static final int frame_options_gift_prep_serial = 0x7f0a037c;

  public static final int frame_options_gift_prep_settings_info = 0x7f0a037d;

  public static final int frame_options_help_faq = 0x7f0a037e;

  public static final int frame_options_language_clickable = 0x7f0a037f;

  public static final int frame_options_language_name = 0x7f0a0380;

  public static final int frame_options_live_photos = 0x7f0a0381;

  public static final int frame_options_live_photos_layout = 0x7f0a0382;

  public static final int frame_options_live_photos_text = 0x7f0a0383;

  public static final int frame_options_members = 0x7f0a0384;

  public static final int frame_options_members_count = 0x7f0a0385;

  public static final int frame_options_members_section = 0x7f0a0386;

  public static final int frame_options_notification = 0x7f0a0387;

  public static final int frame_options_notifications_section = 0x7f0a0388;

  public static final int frame_options_order = 0x7f0a0389;

  public static final int frame_options_order_clickable = 0x7f0a038a;

  public static final int frame_options_paired_photos = 0x7f0a038b;

  public static final int frame_options_paired_photos_layout = 0x7f0a038c;

  public static final int frame_options_paired_photos_text = 0x7f0a038d;

  public static final int frame_options_phone_number = 0x7f0a038e;

  public static final int frame_options_remote_control = 0x7f0a038f;

  public static final int frame_options_slideshow_section = 0x7f0a0390;

  public static final int frame_options_system_footer = 0x7f0a0391;

  public static final int frame_options_timezone_text_spinner = 0x7f0a0392;

  public static final int frame_options_timezone_text_title = 0x7f0a0393;

  public static final int frame_options_timezone_use_current = 0x7f0a0394;

  public static final int frame_options_timing_clickable = 0x7f0a0395;

  public static final int frame_options_timing_interval = 0x7f0a0396;

  public static final int frame_options_volume = 0x7f0a0397;

  public static final int frame_options_volume_image = 0x7f0a0398;

  public static final int frame_options_volume_layout = 0x7f0a0399;

  public static final int frame_options_wifi_network_text_view = 0x7f0a039a;

  public static final int frame_options_wifi_section = 0x7f0a039b;

  public static final int frame_overview_members_view = 0x7f0a039c;

  public static final int frame_picker = 0x7f0a039d;

  public static final int frame_picker_background_view = 0x7f0a039e;

  public static final int frame_picker_chosen_frame_list = 0x7f0a039f;

  public static final int frame_picker_chosen_frame_list_text = 0x7f0a03a0;

  public static final int frame_picker_confirm_button = 0x7f0a03a1;

  public static final int frame_picker_confirm_button_text = 0x7f0a03a2;

  public static final int frame_picker_drag_bar = 0x7f0a03a3;

  public static final int frame_picker_recycler = 0x7f0a03a4;

  public static final int frame_picker_recycler_view_sheet = 0x7f0a03a5;

  public static final int frame_picker_top_layout = 0x7f0a03a6;

  public static final int frame_select_checkbox = 0x7f0a03a7;

  public static final int frame_select_checkbox_layout = 0x7f0a03a8;

  public static final int frame_subtitle = 0x7f0a03a9;

  public static final int frame_tabs = 0x7f0a03aa;

  public static final int frame_toolbar = 0x7f0a03ab;

  public static final int frame_toolbar_title = 0x7f0a03ac;

  public static final int frame_toolbar_title_info = 0x7f0a03ad;

  public static final int frame_toolbar_title_layout = 0x7f0a03ae;

  public static final int frame_toolbar_title_placeholder = 0x7f0a03af;

  public static final int frame_view = 0x7f0a03b0;

  public static final int frame_view_background = 0x7f0a03b1;

  public static final int frame_view_black = 0x7f0a03b2;

  public static final int frame_view_filled = 0x7f0a03b3;

  public static final int frame_view_frame = 0x7f0a03b4;

  public static final int frame_view_image_view_end = 0x7f0a03b5;

  public static final int frame_view_image_view_layout = 0x7f0a03b6;

  public static final int frame_view_image_view_start = 0x7f0a03b7;

  public static final int frame_view_layout = 0x7f0a03b8;

  public static final int frame_view_logo = 0x7f0a03b9;

  public static final int frame_view_matting = 0x7f0a03ba;

  public static final int frame_viewpager = 0x7f0a03bb;

  /**
   * Follows every frame_ name because 's' outranks '_'. The frame_ names fill 0x327 to 0x3bb,
   * which is 807 to 955 in decimal, so 149 values. The bare frame at 0x326 sits just before them.
   */
  public static final int frames_no_speaker_recycler = 0x7f0a03bc;

  public static final int front = 0x7f0a03bd;

  public static final int frost = 0x7f0a03be;

  public static final int full_container = 0x7f0a03bf;

  public static final int full_view_progress_bar = 0x7f0a03c0;

  public static final int galleryButton = 0x7f0a03c1;

  public static final int ghost_view = 0x7f0a03c2;

  public static final int ghost_view_holder = 0x7f0a03c3;

  /**
   * Start of the gift_ names, which run to gift_setup_toolbar at 0x3f9, that is 964 to 1017 in
   * decimal, or 54 values. glide_custom_view_target_tag follows at 0x3fa because 'l' outranks 'i'
   * at the second character.
   */
  public static final int gift_banner = 0x7f0a03c4;

  public static final int gift_cancel_button = 0x7f0a03c5;

  public static final int gift_claim_accept = 0x7f0a03c6;

  public static final int gift_claim_extra_hint = 0x7f0a03c7;

  public static final int gift_claim_info = 0x7f0a03c8;

  public static final int gift_claim_logo = 0x7f0a03c9;

  public static final int gift_claim_subtitle = 0x7f0a03ca;

  public static final int gift_claim_text_input_layout = 0x7f0a03cb;

  public static final int gift_claim_title = 0x7f0a03cc;

  public static final int gift_for_text = 0x7f0a03cd;

  public static final int gift_image = 0x7f0a03ce;

  public static final int gift_invite_no_photos = 0x7f0a03cf;

  public static final int gift_invite_photos_existing_layout = 0x7f0a03d0;

  public static final int gift_invite_recycler_view = 0x7f0a03d1;

  public static final int gift_message_and_photo_toolbar = 0x7f0a03d2;

  public static final int gift_note_character_count = 0x7f0a03d3;

  public static final int gift_note_edit_text = 0x7f0a03d4;

  public static final int gift_note_import_order_note_button = 0x7f0a03d5;

  public static final int gift_note_layout = 0x7f0a03d6;

  public static final int gift_receive_add_photos_cell = 0x7f0a03d7;

  public static final int gift_receive_done = 0x7f0a03d8;

  public static final int gift_receive_image = 0x7f0a03d9;

  public static final int gift_receive_image_layout = 0x7f0a03da;

  public static final int gift_receive_image_show_now = 0x7f0a03db;

  public static final int gift_receive_later = 0x7f0a03dc;

  public static final int gift_receive_layout = 0x7f0a03dd;

  public static final int gift_receive_no_photos_layout = 0x7f0a03de;

  public static final int gift_receive_note = 0x7f0a03df;

  public static final int gift_receive_photos_existing_layout = 0x7f0a03e0;

  public static final int gift_receive_show_now_layout = 0x7f0a03e1;

  public static final int gift_receive_subtitle = 0x7f0a03e2;

  public static final int gift_receive_title = 0x7f0a03e3;

  public static final int gift_receive_view = 0x7f0a03e4;

  public static final int gift_save_button = 0x7f0a03e5;

  public static final int gift_setup_add_message_layout = 0x7f0a03e6;

  public static final int gift_setup_asset_square = 0x7f0a03e7;

  public static final int gift_setup_edit_icon = 0x7f0a03e8;

  public static final int gift_setup_headline = 0x7f0a03e9;

  public static final int gift_setup_illustration = 0x7f0a03ea;

  public static final int gift_setup_layout = 0x7f0a03eb;

  public static final int gift_setup_message_hint = 0x7f0a03ec;

  public static final int gift_setup_message_save = 0x7f0a03ed;

  public static final int gift_setup_message_text = 0x7f0a03ee;

  public static final int gift_setup_message_text_layout = 0x7f0a03ef;

  public static final int gift_setup_personal_message = 0x7f0a03f0;

  public static final int gift_setup_qr_camera_layout = 0x7f0a03f1;

  public static final int gift_setup_qr_camera_view = 0x7f0a03f2;

  public static final int gift_setup_qr_enable_layout = 0x7f0a03f3;

  public static final int gift_setup_qr_enable_permission_layout = 0x7f0a03f4;

  public static final int gift_setup_qr_enable_permission_settings_layout = 0x7f0a03f5;

  public static final int gift_setup_qr_overlay = 0x7f0a03f6;

  public static final int gift_setup_qr_preview = 0x7f0a03f7;

  public static final int gift_setup_subtitle = 0x7f0a03f8;

  public static final int gift_setup_toolbar = 0x7f0a03f9;

  public static final int glide_custom_view_target_tag = 0x7f0a03fa;

  public static final int gone = 0x7f0a03fb;

  public static final int google_auto_add_disabled_view = 0x7f0a03fc;

  public static final int google_photos_info = 0x7f0a03fd;

  public static final int google_photos_sign_in = 0x7f0a03fe;

  public static final int google_photos_sunset_view = 0x7f0a03ff;

  /**
   * Position 1024, value 0x7f0a0400, 2131362816 in decimal. graph_wrap follows at 0x401 because a
   * name sorts ahead of its own extensions.
   */
  public static final int graph = 0x7f0a0400;

  public static final int graph_wrap = 0x7f0a0401;

  public static final int grid = 0x7f0a0402;

  public static final int grid_span = 0x7f0a0403;

  public static final int grid_span_spinner = 0x7f0a0404;

  public static final int group_divider = 0x7f0a0405;

  public static final int grouping = 0x7f0a0406;

  public static final int groups = 0x7f0a0407;

  public static final int guideline = 0x7f0a0408;

  public static final int hardware = 0x7f0a0409;

  public static final int header = 0x7f0a040a;

  public static final int header_gift_for_recipients_name = 0x7f0a040b;

  public static final int header_text_view = 0x7f0a040c;

  public static final int header_title = 0x7f0a040d;

  public static final int header_view = 0x7f0a040e;

  public static final int heart_view_circle_background = 0x7f0a040f;

  public static final int heart_view_disabled = 0x7f0a0410;

  public static final int heart_view_disabled_icon = 0x7f0a0411;

  public static final int heart_view_disabled_icon_border = 0x7f0a0412;

  public static final int heart_view_enabled = 0x7f0a0413;

  public static final int help_article_title = 0x7f0a0414;

  public static final int help_dialog_image_view = 0x7f0a0415;

  public static final int help_dialog_text_view = 0x7f0a0416;

  public static final int hide_all = 0x7f0a0417;

  public static final int hide_graphics_layer_in_inspector_tag = 0x7f0a0418;

  public static final int hide_ime_id = 0x7f0a0419;

  public static final int hide_in_inspector_tag = 0x7f0a041a;

  public static final int hide_reason_bad_frame = 0x7f0a041b;

  public static final int hide_reason_bad_people = 0x7f0a041c;

  public static final int hide_reason_bad_photos = 0x7f0a041d;

  public static final int hide_reason_other = 0x7f0a041e;

  public static final int hide_reason_same_same = 0x7f0a041f;

  public static final int hideable = 0x7f0a0420;

  public static final int holderImageCrop = 0x7f0a0421;

  public static final int holderImageView = 0x7f0a0422;

  public static final int home = 0x7f0a0423;

  public static final int homeAsUp = 0x7f0a0424;

  public static final int honorRequest = 0x7f0a0425;

  public static final int horizontal_only = 0x7f0a0426;

  public static final int icon = 0x7f0a0427;

  public static final int icon_add_contacts = 0x7f0a0428;

  public static final int icon_and_description_arrow = 0x7f0a0429;

  public static final int icon_and_description_icon = 0x7f0a042a;

  public static final int icon_and_description_message = 0x7f0a042b;

  public static final int icon_and_description_switch = 0x7f0a042c;

  public static final int icon_and_description_title = 0x7f0a042d;

  public static final int icon_frame = 0x7f0a042e;

  public static final int icon_group = 0x7f0a042f;

  public static final int icon_only = 0x7f0a0430;

  public static final int ifRoom = 0x7f0a0431;

  public static final int ignore = 0x7f0a0432;

  public static final int ignoreRequest = 0x7f0a0433;

  public static final int illustration_guideline_1 = 0x7f0a0434;

  public static final int image = 0x7f0a0435;

  public static final int imagePreview = 0x7f0a0436;

  public static final int imageView = 0x7f0a0437;

  public static final int image_action_background_view = 0x7f0a0438;

  public static final int image_action_button = 0x7f0a0439;

  public static final int image_action_button_text_switcher = 0x7f0a043a;

  public static final int image_action_button_view = 0x7f0a043b;

  public static final int image_action_frame_picker = 0x7f0a043c;

  public static final int image_action_loading_spinner = 0x7f0a043d;

  public static final int image_action_translate_layout = 0x7f0a043e;

  public static final int image_cell = 0x7f0a043f;

  public static final int image_cell_end_image_view = 0x7f0a0440;

  public static final int image_cell_second_line = 0x7f0a0441;

  public static final int image_cell_toggle_text = 0x7f0a0442;

  /**
   * Twelve values above imageView at 0x437, with the eleven image_action_ and image_cell names
   * between them. A third spelling, ImageView_image, sits at 0x7f0a0007. The three are unrelated
   * as numbers.
   */
  public static final int image_view = 0x7f0a0443;

  public static final int immediateStop = 0x7f0a0444;

  public static final int inbound_share_toolbar = 0x7f0a0445;

  public static final int include_appbar_container = 0x7f0a0446;

  public static final int include_exclude_divider_bottom = 0x7f0a0447;

  public static final int include_exclude_divider_top = 0x7f0a0448;

  public static final int include_exclude_layout = 0x7f0a0449;

  public static final int include_exclude_switch = 0x7f0a044a;

  public static final int included = 0x7f0a044b;

  public static final int included_excluded = 0x7f0a044c;

  public static final int included_excluded_layout = 0x7f0a044d;

  public static final int info = 0x7f0a044e;

  public static final int info_overview_count = 0x7f0a044f;

  public static final int info_overview_count_layout = 0x7f0a0450;

  public static final int info_overview_loading = 0x7f0a0451;

  public static final int info_overview_root = 0x7f0a0452;

  public static final int info_overview_title = 0x7f0a0453;

  public static final int initial_fragment_container = 0x7f0a0454;

  public static final int inspection_slot_table_set = 0x7f0a0455;

  public static final int instant_invites_layout = 0x7f0a0456;

  public static final int instant_invites_recycler_view = 0x7f0a0457;

  public static final int instant_invites_subtitle = 0x7f0a0458;

  public static final int instant_invites_title = 0x7f0a0459;

  public static final int instructions = 0x7f0a045a;

  public static final int invisible = 0x7f0a045b;

  public static final int invite_accept = 0x7f0a045c;

  public static final int invite_contributor_subtitle = 0x7f0a045d;

  public static final int invite_contributor_title = 0x7f0a045e;

  public static final int invite_frame_view = 0x7f0a045f;

  public static final int invite_frame_view_layout = 0x7f0a0460;

  public static final int invite_gift_for_layout = 0x7f0a0461;

  public static final int invite_gift_for_recipients_name = 0x7f0a0462;

  public static final int invite_maybe_later = 0x7f0a0463;

  public static final int invite_member_pick_from_contacts = 0x7f0a0464;

  public static final int invite_photos_existing_layout = 0x7f0a0465;

  public static final int invite_recycler_view = 0x7f0a0466;

  public static final int invite_subtitle_view = 0x7f0a0467;

  public static final int invite_suggestion_add = 0x7f0a0468;

  public static final int invite_suggestion_avatar_view = 0x7f0a0469;

  public static final int invite_suggestion_error = 0x7f0a046a;

  public static final int invite_suggestion_invited = 0x7f0a046b;

  public static final int invite_suggestion_layout = 0x7f0a046c;

  public static final int invite_suggestion_loading = 0x7f0a046d;

  public static final int invite_suggestion_name = 0x7f0a046e;

  public static final int invite_suggestion_remove = 0x7f0a046f;

  public static final int invite_suggestion_text_view = 0x7f0a0470;

  public static final int invite_title_view = 0x7f0a0471;

  public static final int inward = 0x7f0a0472;

  public static final int ios = 0x7f0a0473;

  public static final int is_pooling_container_tag = 0x7f0a0474;

  public static final int italic = 0x7f0a0475;

  public static final int item_touch_helper_previous_elevation = 0x7f0a0476;

  public static final int job = 0x7f0a0477;

  public static final int join_frame_scroll_view = 0x7f0a0478;

  public static final int jumpToEnd = 0x7f0a0479;

  public static final int jumpToStart = 0x7f0a047a;

  public static final int label = 0x7f0a047b;

  public static final int labeled = 0x7f0a047c;

  public static final int last_added_label = 0x7f0a047d;

  public static final int last_added_tv = 0x7f0a047e;

  public static final int last_error = 0x7f0a047f;

  public static final int later_button = 0x7f0a0480;

  public static final int layout = 0x7f0a0481;

  public static final int layout_suggestion_header_root = 0x7f0a0482;

  public static final int left = 0x7f0a0483;

  public static final int leftToRight = 0x7f0a0484;

  public static final int left_to_right = 0x7f0a0485;

  public static final int legacy = 0x7f0a0486;

  public static final int light = 0x7f0a0487;

  public static final int line1 = 0x7f0a0488;

  /**
   * line1 and line3 take the consecutive values 0x488 and 0x489. A digit in a name says nothing
   * about its value, because values follow only the sorted order of the declared names. linear
   * follows because '3' (0x33) is below 'a' (0x61).
   */
  public static final int line3 = 0x7f0a0489;

  public static final int linear = 0x7f0a048a;

  public static final int link_card_body = 0x7f0a048b;

  public static final int listMode = 0x7f0a048c;

  public static final int list_item = 0x7f0a048d;

  public static final int loading = 0x7f0a048e;

  public static final int loading_progress_bar = 0x7f0a048f;

  public static final int loading_video_layout = 0x7f0a0490;

  public static final int locale = 0x7f0a0491;

  public static final int location_icon = 0x7f0a0492;

  public static final int location_text = 0x7f0a0493;

  public static final int login_content_layout = 0x7f0a0494;

  public static final int login_form = 0x7f0a0495;

  public static final int login_full_layout = 0x7f0a0496;

  public static final int logout = 0x7f0a0497;

  public static final int looking = 0x7f0a0498;

  public static final int looking_for_a_frame_invite = 0x7f0a0499;

  public static final int lottie_layer_name = 0x7f0a049a;

  public static final int ltr = 0x7f0a049b;

  public static final int mac_address = 0x7f0a049c;

  public static final int magicButton = 0x7f0a049d;

  public static final int main_image_view = 0x7f0a049e;

  public static final int marketing_checkbox_gdpr = 0x7f0a049f;

  public static final int marketing_checkbox_us = 0x7f0a04a0;

  public static final int masked = 0x7f0a04a1;

  public static final int match_constraint = 0x7f0a04a2;

  public static final int match_parent = 0x7f0a04a3;

  public static final int material_clock_display = 0x7f0a04a4;

  public static final int material_clock_face = 0x7f0a04a5;

  public static final int material_clock_hand = 0x7f0a04a6;

  public static final int material_clock_period_am_button = 0x7f0a04a7;

  public static final int material_clock_period_pm_button = 0x7f0a04a8;

  public static final int material_clock_period_toggle = 0x7f0a04a9;

  public static final int material_hour_text_input = 0x7f0a04aa;

  public static final int material_hour_tv = 0x7f0a04ab;

  public static final int material_label = 0x7f0a04ac;

  public static final int material_minute_text_input = 0x7f0a04ad;

  public static final int material_minute_tv = 0x7f0a04ae;

  /**
   * Precedes material_timepicker_cancel_button at 0x4b0 because, after material_t, 'e' is below
   * 'i'. It follows material_minute_tv because 't' outranks 'm'.
   */
  public static final int material_textinput_timepicker = 0x7f0a04af;

  public static final int material_timepicker_cancel_button = 0x7f0a04b0;

  public static final int material_timepicker_container = 0x7f0a04b1;

  public static final int material_timepicker_edit_text = 0x7f0a04b2;

  public static final int material_timepicker_mode_button = 0x7f0a04b3;

  public static final int material_timepicker_ok_button = 0x7f0a04b4;

  public static final int material_timepicker_view = 0x7f0a04b5;

  public static final int material_value_index = 0x7f0a04b6;

  public static final int media_actions = 0x7f0a04b7;

  public static final int media_controller_compat_view_tag = 0x7f0a04b8;

  public static final int medium = 0x7f0a04b9;

  public static final int member_ask_for_photos = 0x7f0a04ba;

  public static final int member_ask_image = 0x7f0a04bb;

  public static final int members_cell_add_view = 0x7f0a04bc;

  public static final int members_cell_count_layout = 0x7f0a04bd;

  public static final int members_cell_root = 0x7f0a04be;

  public static final int members_cell_title = 0x7f0a04bf;

  public static final int members_overview_next_button = 0x7f0a04c0;

  public static final int members_overview_recycler_view = 0x7f0a04c1;

  public static final int message = 0x7f0a04c2;

  public static final int message_container = 0x7f0a04c3;

  public static final int message_text_view = 0x7f0a04c4;

  public static final int messaging_icon = 0x7f0a04c5;

  public static final int messaging_layout = 0x7f0a04c6;

  public static final int messaging_text = 0x7f0a04c7;

  /**
   * 1216 positions after the uppercase META, at 1224 (0x4c8). The decimal value is 2131363016. The
   * two names compare unequal in Java, so either may be changed without touching the other.
   */
  public static final int meta = 0x7f0a04c8;

  public static final int meta_data_date_taken = 0x7f0a04c9;

  public static final int meta_data_layout = 0x7f0a04ca;

  public static final int meta_data_location = 0x7f0a04cb;

  public static final int meta_data_user = 0x7f0a04cc;

  public static final int middle = 0x7f0a04cd;

  public static final int mini = 0x7f0a04ce;

  public static final int mirror = 0x7f0a04cf;

  public static final int month_grid = 0x7f0a04d0;

  public static final int month_navigation_bar = 0x7f0a04d1;

  public static final int month_navigation_fragment_toggle = 0x7f0a04d2;

  public static final int month_navigation_next = 0x7f0a04d3;

  public static final int month_navigation_previous = 0x7f0a04d4;

  public static final int month_title = 0x7f0a04d5;

  public static final int more_info = 0x7f0a04d6;

  public static final int motion_base = 0x7f0a04d7;

  /**
   * The mtrl_ names sort after motion_base and before multi_select because 't' lies between 'o'
   * and 'u' at the second character. This one opens that group at 0x4d8.
   */
  public static final int mtrl_anchor_parent = 0x7f0a04d8;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a04d9;

  public static final int mtrl_calendar_days_of_week = 0x7f0a04da;

  public static final int mtrl_calendar_frame = 0x7f0a04db;

  public static final int mtrl_calendar_main_pane = 0x7f0a04dc;

  public static final int mtrl_calendar_months = 0x7f0a04dd;

  public static final int mtrl_calendar_selection_frame = 0x7f0a04de;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a04df;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a04e0;

  public static final int mtrl_card_checked_layer_id = 0x7f0a04e1;

  public static final int mtrl_child_content_container = 0x7f0a04e2;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a04e3;

  public static final int mtrl_motion_snapshot_view = 0x7f0a04e4;

  public static final int mtrl_picker_fullscreen = 0x7f0a04e5;

  public static final int mtrl_picker_header = 0x7f0a04e6;

  public static final int mtrl_picker_header_selection_text = 0x7f0a04e7;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a04e8;

  public static final int mtrl_picker_header_toggle = 0x7f0a04e9;

  public static final int mtrl_picker_text_input_date = 0x7f0a04ea;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a04eb;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a04ec;

  public static final int mtrl_picker_title_text = 0x7f0a04ed;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a04ee;

  public static final int multi_select = 0x7f0a04ef;

  public static final int multiple_login_blurb = 0x7f0a04f0;

  public static final int multiply = 0x7f0a04f1;

  public static final int name_input_layout = 0x7f0a04f2;

  public static final int name_submit_button = 0x7f0a04f3;

  public static final int name_text_view = 0x7f0a04f4;

  public static final int nav_asset_details = 0x7f0a04f5;

  public static final int nav_controller_view_tag = 0x7f0a04f6;

  public static final int nav_drawer_account_layout = 0x7f0a04f7;

  public static final int nav_drawer_account_name = 0x7f0a04f8;

  public static final int nav_drawer_avatar_thumbnail = 0x7f0a04f9;

  public static final int nav_drawer_close_arrow = 0x7f0a04fa;

  public static final int nav_drawer_frame_badge = 0x7f0a04fb;

  public static final int nav_drawer_frame_badge_count = 0x7f0a04fc;

  public static final int nav_drawer_frame_checked = 0x7f0a04fd;

  public static final int nav_drawer_frame_info = 0x7f0a04fe;

  public static final int nav_drawer_frame_root = 0x7f0a04ff;

  /**
   * Position 1280, value 0x7f0a0500, 2131363072 in decimal. The nav_drawer_ names around it share
   * a prefix, and that prefix has no effect on their values beyond setting their order.
   */
  public static final int nav_drawer_header = 0x7f0a0500;

  public static final int nav_drawer_recycler_view = 0x7f0a0501;

  public static final int nav_drawer_shared_albums_root = 0x7f0a0502;

  public static final int nav_host_fragment = 0x7f0a0503;

  public static final int nav_host_fragment_container = 0x7f0a0504;

  public static final int nav_scanner = 0x7f0a0505;

  public static final int nav_shared_album_recycler = 0x7f0a0506;

  public static final int navbar = 0x7f0a0507;

  public static final int navigation_bar_item_icon_view = 0x7f0a0508;

  public static final int navigation_bar_item_labels_group = 0x7f0a0509;

  public static final int navigation_bar_item_large_label_view = 0x7f0a050a;

  public static final int navigation_bar_item_small_label_view = 0x7f0a050b;

  public static final int navigation_drawer_root = 0x7f0a050c;

  public static final int navigation_header_container = 0x7f0a050d;

  public static final int nested_scroll_view = 0x7f0a050e;

  public static final int network_loading = 0x7f0a050f;

  public static final int network_logging = 0x7f0a0510;

  public static final int network_logging_spinner = 0x7f0a0511;

  public static final int never = 0x7f0a0512;

  public static final int neverCompleteToEnd = 0x7f0a0513;

  public static final int neverCompleteToStart = 0x7f0a0514;

  public static final int noScroll = 0x7f0a0515;

  public static final int noState = 0x7f0a0516;

  public static final int no_speaker_frame_icon = 0x7f0a0517;

  public static final int no_speaker_frame_name = 0x7f0a0518;

  public static final int no_speaker_frame_view = 0x7f0a0519;

  public static final int no_speaker_icon = 0x7f0a051a;

  public static final int no_speaker_subtitle = 0x7f0a051b;

  public static final int no_speaker_text = 0x7f0a051c;

  public static final int no_speaker_title = 0x7f0a051d;

  public static final int none = 0x7f0a051e;

  public static final int normal = 0x7f0a051f;

  /**
   * Follows normal at 0x51f. Both share nor, and 't' outranks 'm'. The lower half stepping from
   * 0x51f to 0x520 is an ordinary carry into the next hex digit.
   */
  public static final int north = 0x7f0a0520;

  public static final int notice_button = 0x7f0a0521;

  public static final int notice_root = 0x7f0a0522;

  public static final int notice_subtitle = 0x7f0a0523;

  public static final int notice_title = 0x7f0a0524;

  public static final int notification_activity_reaction_view = 0x7f0a0525;

  public static final int notification_asset_card_view = 0x7f0a0526;

  public static final int notification_asset_grid_view = 0x7f0a0527;

  public static final int notification_asset_list_activity_layout = 0x7f0a0528;

  public static final int notification_asset_list_activity_reaction_view = 0x7f0a0529;

  public static final int notification_asset_list_app_bar = 0x7f0a052a;

  public static final int notification_asset_list_reaction_layout = 0x7f0a052b;

  public static final int notification_asset_list_recycler_view = 0x7f0a052c;

  public static final int notification_asset_list_recycler_view_layout = 0x7f0a052d;

  public static final int notification_asset_list_toolbar = 0x7f0a052e;

  public static final int notification_avatar_thumbnail_view = 0x7f0a052f;

  public static final int notification_background = 0x7f0a0530;

  public static final int notification_cta_layout = 0x7f0a0531;

  public static final int notification_cta_text = 0x7f0a0532;

  public static final int notification_disclaimer_layout = 0x7f0a0533;

  public static final int notification_image_layout = 0x7f0a0534;

  public static final int notification_main_column = 0x7f0a0535;

  public static final int notification_main_column_container = 0x7f0a0536;

  public static final int notification_menu_item_dot = 0x7f0a0537;

  public static final int notification_menu_item_ripple = 0x7f0a0538;

  public static final int notification_menu_item_root = 0x7f0a0539;

  public static final int notification_none_message_layout = 0x7f0a053a;

  public static final int notification_photo_request_header = 0x7f0a053b;

  public static final int notification_progress_bar = 0x7f0a053c;

  public static final int notification_reaction_inner_layout = 0x7f0a053d;

  public static final int notification_reaction_text_view = 0x7f0a053e;

  public static final int notification_retry_button = 0x7f0a053f;

  public static final int notification_subtitle = 0x7f0a0540;

  public static final int notification_suggestion_avatar_view = 0x7f0a0541;

  public static final int notification_suggestion_cta_view = 0x7f0a0542;

  public static final int notification_suggestion_title_view = 0x7f0a0543;

  public static final int notification_text_layout = 0x7f0a0544;

  public static final int notification_title = 0x7f0a0545;

  public static final int notification_toolbar = 0x7f0a0546;

  public static final int notification_unopened_dot = 0x7f0a0547;

  /**
   * Follows the notification_ names because 's' outranks '_'. Those names fill 0x525 to 0x547, 35
   * values. notifs_permission_off_card comes next at 0x549 because, after notif, 'i' is below 's'.
   */
  public static final int notifications_recycler_view = 0x7f0a0548;

  public static final int notifs_permission_off_card = 0x7f0a0549;

  public static final int number_view_text_view = 0x7f0a054a;

  public static final int number_view_underline = 0x7f0a054b;

  public static final int off = 0x7f0a054c;

  public static final int offline_activity_troubleshoot_dialog_dismiss = 0x7f0a054d;

  public static final int offline_activity_troubleshoot_dialog_settings = 0x7f0a054e;

  public static final int offline_retry_button = 0x7f0a054f;

  public static final int offline_subtitle = 0x7f0a0550;

  public static final int offline_title = 0x7f0a0551;

  public static final int offline_troubleshoot_button = 0x7f0a0552;

  public static final int ok_button = 0x7f0a0553;

  public static final int on = 0x7f0a0554;

  public static final int onTouch = 0x7f0a0555;

  public static final int one = 0x7f0a0556;

  public static final int options_button = 0x7f0a0557;

  public static final int order_item_setup_button = 0x7f0a0558;

  public static final int order_list_divider_line = 0x7f0a0559;

  public static final int order_list_order_number = 0x7f0a055a;

  public static final int order_list_recycler_view = 0x7f0a055b;

  public static final int order_list_shipping_address = 0x7f0a055c;

  public static final int order_list_shipping_to = 0x7f0a055d;

  public static final int order_list_title = 0x7f0a055e;

  public static final int ordered_frame_image = 0x7f0a055f;

  public static final int ordered_frame_name = 0x7f0a0560;

  public static final int ordered_frame_serial = 0x7f0a0561;

  public static final int outline = 0x7f0a0562;

  public static final int outward = 0x7f0a0563;

  public static final int oval = 0x7f0a0564;

  public static final int over_max_time_icon = 0x7f0a0565;

  public static final int over_max_time_subtitle = 0x7f0a0566;

  public static final int over_max_time_text = 0x7f0a0567;

  public static final int over_max_time_title = 0x7f0a0568;

  public static final int overflow = 0x7f0a0569;

  public static final int overshoot = 0x7f0a056a;

  public static final int packed = 0x7f0a056b;

  public static final int parallax = 0x7f0a056c;

  public static final int parent = 0x7f0a056d;

  public static final int parentPanel = 0x7f0a056e;

  public static final int parentRelative = 0x7f0a056f;

  public static final int parent_matrix = 0x7f0a0570;

  public static final int partial_photo_access_button_separator = 0x7f0a0571;

  public static final int partial_photo_access_change_settings_button = 0x7f0a0572;

  public static final int partial_photo_access_message = 0x7f0a0573;

  public static final int partial_photo_access_select_more_button = 0x7f0a0574;

  public static final int partial_photo_access_title = 0x7f0a0575;

  public static final int password = 0x7f0a0576;

  public static final int password_field = 0x7f0a0577;

  public static final int password_input_edit_text = 0x7f0a0578;

  public static final int password_input_layout = 0x7f0a0579;

  public static final int password_outer_layout = 0x7f0a057a;

  public static final int password_strength_bar = 0x7f0a057b;

  public static final int password_strength_bar_1 = 0x7f0a057c;

  public static final int password_strength_bar_2 = 0x7f0a057d;

  public static final int password_strength_bar_3 = 0x7f0a057e;

  public static final int password_strength_bar_4 = 0x7f0a057f;

  public static final int password_submit = 0x7f0a0580;

  public static final int password_toggle = 0x7f0a0581;

  public static final int path = 0x7f0a0582;

  public static final int pathRelative = 0x7f0a0583;

  public static final int peekHeight = 0x7f0a0584;

  public static final int pending_contributor_avatar_view = 0x7f0a0585;

  public static final int pending_contributor_cancel = 0x7f0a0586;

  public static final int pending_contributor_email = 0x7f0a0587;

  public static final int pending_contributor_image = 0x7f0a0588;

  public static final int pending_contributor_more = 0x7f0a0589;

  public static final int pending_contributor_more_image = 0x7f0a058a;

  public static final int pending_contributor_name = 0x7f0a058b;

  public static final int pending_contributor_resend = 0x7f0a058c;

  public static final int pending_contributor_resend_icon = 0x7f0a058d;

  public static final int pending_contributor_resend_loading = 0x7f0a058e;

  public static final int pending_contributor_title = 0x7f0a058f;

  public static final int people_recycler_view = 0x7f0a0590;

  public static final int people_search_bar = 0x7f0a0591;

  public static final int percent = 0x7f0a0592;

  public static final int performance = 0x7f0a0593;

  public static final int permission_card_header = 0x7f0a0594;

  public static final int permission_card_icon = 0x7f0a0595;

  public static final int permission_card_subheader = 0x7f0a0596;

  public static final int permissions_card_pager = 0x7f0a0597;

  public static final int permissions_continue_button = 0x7f0a0598;

  public static final int permissions_dot_bar = 0x7f0a0599;

  public static final int permissions_learn_more_icon = 0x7f0a059a;

  public static final int permissions_other_options_button = 0x7f0a059b;

  public static final int person_add_button = 0x7f0a059c;

  public static final int person_chooser_recycler_view = 0x7f0a059d;

  public static final int person_chooser_subtitle = 0x7f0a059e;

  public static final int person_edit_button = 0x7f0a059f;

  public static final int person_image_view = 0x7f0a05a0;

  public static final int person_layout = 0x7f0a05a1;

  public static final int person_root_view = 0x7f0a05a2;

  public static final int person_text_view = 0x7f0a05a3;

  public static final int person_to_include_name_text_view = 0x7f0a05a4;

  public static final int person_toolbar = 0x7f0a05a5;

  public static final int person_view = 0x7f0a05a6;

  public static final int photo_control_layout = 0x7f0a05a7;

  public static final int photo_control_text = 0x7f0a05a8;

  public static final int photo_loading_layout = 0x7f0a05a9;

  public static final int photo_loading_text_text = 0x7f0a05aa;

  public static final int photo_pager_dot_1 = 0x7f0a05ab;

  public static final int photo_pager_dot_2 = 0x7f0a05ac;

  public static final int photo_pager_dot_3 = 0x7f0a05ad;

  public static final int photo_permission_fragment_container = 0x7f0a05ae;

  public static final int photo_permission_toolbar = 0x7f0a05af;

  public static final int photo_picker_layout = 0x7f0a05b0;

  public static final int photo_request_cancel = 0x7f0a05b1;

  public static final int photo_request_character_tv = 0x7f0a05b2;

  public static final int photo_request_et = 0x7f0a05b3;

  public static final int photo_request_send = 0x7f0a05b4;

  public static final int photo_source_fragment_container = 0x7f0a05b5;

  public static final int photo_source_title_change_source_inner_layout = 0x7f0a05b6;

  public static final int photo_source_title_change_source_layout = 0x7f0a05b7;

  public static final int photo_source_title_chevron_layout = 0x7f0a05b8;

  public static final int photo_source_title_chevron_view = 0x7f0a05b9;

  public static final int photo_source_title_source_title = 0x7f0a05ba;

  public static final int photo_source_title_source_title_layout = 0x7f0a05bb;

  public static final int photo_source_title_view = 0x7f0a05bc;

  public static final int photo_video_count = 0x7f0a05bd;

  public static final int photos_count_label = 0x7f0a05be;

  public static final int photos_count_tv = 0x7f0a05bf;

  public static final int photos_quote = 0x7f0a05c0;

  public static final int photos_source_recycler_view = 0x7f0a05c1;

  public static final int picker_asset_progress = 0x7f0a05c2;

  public static final int picker_asset_status_text = 0x7f0a05c3;

  public static final int picker_send = 0x7f0a05c4;

  public static final int picker_send_layout = 0x7f0a05c5;

  public static final int pin = 0x7f0a05c6;

  public static final int playlist_asset_list_root = 0x7f0a05c7;

  public static final int playlist_overflow_add_image_cell = 0x7f0a05c8;

  public static final int playlist_overflow_block_image_cell = 0x7f0a05c9;

  public static final int playlist_overflow_cancel_cell = 0x7f0a05ca;

  public static final int playlist_overflow_image_view = 0x7f0a05cb;

  public static final int playlist_overflow_info = 0x7f0a05cc;

  public static final int playlist_overflow_name = 0x7f0a05cd;

  public static final int playlist_remove_cancel = 0x7f0a05ce;

  public static final int playlist_remove_confirm = 0x7f0a05cf;

  public static final int playlist_remove_heading = 0x7f0a05d0;

  public static final int playlist_remove_title = 0x7f0a05d1;

  public static final int playlist_select_menu_card = 0x7f0a05d2;

  public static final int playlist_select_menu_text = 0x7f0a05d3;

  public static final int polygonView = 0x7f0a05d4;

  public static final int pooling_container_listener_holder_tag = 0x7f0a05d5;

  public static final int position = 0x7f0a05d6;

  public static final int position_button = 0x7f0a05d7;

  public static final int position_video_action = 0x7f0a05d8;

  /**
   * Precedes post_comment_action at 0x5da because 'L' (0x4c) is below '_'. Its own position is
   * 1497 (0x5d9).
   */
  public static final int postLayout = 0x7f0a05d9;

  public static final int post_comment_action = 0x7f0a05da;

  public static final int post_comment_avatar = 0x7f0a05db;

  public static final int post_comment_container = 0x7f0a05dc;

  public static final int post_comment_input = 0x7f0a05dd;

  public static final int prepare_gift_button_layout = 0x7f0a05de;

  public static final int prepare_gift_complete_check = 0x7f0a05df;

  public static final int prepare_gift_done_button = 0x7f0a05e0;

  public static final int prepare_gift_icon = 0x7f0a05e1;

  public static final int prepare_gift_progress_bar = 0x7f0a05e2;

  public static final int prepare_gift_recycler_view = 0x7f0a05e3;

  public static final int prepare_gift_right_layout = 0x7f0a05e4;

  public static final int prepare_gift_root = 0x7f0a05e5;

  public static final int prepare_gift_skip_button = 0x7f0a05e6;

  public static final int prepare_gift_skipped = 0x7f0a05e7;

  public static final int prepare_gift_title = 0x7f0a05e8;

  public static final int prepare_gift_toolbar = 0x7f0a05e9;

  public static final int prepared_layout = 0x7f0a05ea;

  public static final int prepared_progress = 0x7f0a05eb;

  public static final int prepared_text = 0x7f0a05ec;

  public static final int pretitle = 0x7f0a05ed;

  public static final int primary_cta = 0x7f0a05ee;

  public static final int proceed_button = 0x7f0a05ef;

  public static final int progress = 0x7f0a05f0;

  /**
   * Sits between progress at 0x5f0 and progress_circular at 0x5f2, following the order bare stem,
   * then capital, then underscore. promo_parent follows progress_horizontal because 'g' is below
   * 'm' at the fourth character.
   */
  public static final int progressLayout = 0x7f0a05f1;

  public static final int progress_circular = 0x7f0a05f2;

  public static final int progress_horizontal = 0x7f0a05f3;

  public static final int promo_parent = 0x7f0a05f4;

  public static final int publish_person_name = 0x7f0a05f5;

  public static final int radial = 0x7f0a05f6;

  public static final int radio = 0x7f0a05f7;

  public static final int radio_button_chronological = 0x7f0a05f8;

  public static final int radio_button_shuffle = 0x7f0a05f9;

  public static final int radio_delete_photos = 0x7f0a05fa;

  public static final int radio_group = 0x7f0a05fb;

  public static final int radio_keep_photos = 0x7f0a05fc;

  public static final int ratio = 0x7f0a05fd;

  public static final int reaction_bar_anim_view = 0x7f0a05fe;

  public static final int reaction_bar_comment_action = 0x7f0a05ff;

  /**
   * Position 1536, value 0x7f0a0600, 2131363328 in decimal. It follows reaction_bar_comment_action
   * because 'e' outranks 'c'.
   */
  public static final int reaction_bar_empty = 0x7f0a0600;

  public static final int reaction_content_view = 0x7f0a0601;

  public static final int reaction_recycler_view = 0x7f0a0602;

  public static final int reaction_slide_text_view = 0x7f0a0603;

  public static final int receive_nothing_title = 0x7f0a0604;

  public static final int recently_uploaded_header = 0x7f0a0605;

  public static final int recipient_name_button = 0x7f0a0606;

  public static final int recipient_name_input = 0x7f0a0607;

  public static final int rectangle = 0x7f0a0608;

  public static final int rectangles = 0x7f0a0609;

  public static final int recycler_view = 0x7f0a060a;

  public static final int recycler_view_swipe_refresh = 0x7f0a060b;

  public static final int referral_button = 0x7f0a060c;

  public static final int referral_message = 0x7f0a060d;

  public static final int referral_title = 0x7f0a060e;

  public static final int refresh = 0x7f0a060f;

  public static final int regular = 0x7f0a0610;

  public static final int reminder_claim_code = 0x7f0a0611;

  public static final int remove = 0x7f0a0612;

  public static final int remove_asset_button = 0x7f0a0613;

  public static final int remove_button = 0x7f0a0614;

  public static final int remove_source_subtitle = 0x7f0a0615;

  public static final int repeat = 0x7f0a0616;

  public static final int report_drawn = 0x7f0a0617;

  public static final int request_header_tv = 0x7f0a0618;

  public static final int request_permission_button = 0x7f0a0619;

  public static final int require_username = 0x7f0a061a;

  public static final int require_username_checkbox = 0x7f0a061b;

  public static final int reset_sync_timer = 0x7f0a061c;

  public static final int restart = 0x7f0a061d;

  public static final int reverse = 0x7f0a061e;

  public static final int reverseSawtooth = 0x7f0a061f;

  public static final int review_add_dates = 0x7f0a0620;

  public static final int review_done = 0x7f0a0621;

  public static final int review_next = 0x7f0a0622;

  public static final int review_prev = 0x7f0a0623;

  public static final int review_scan_again = 0x7f0a0624;

  public static final int review_video_button_guideline = 0x7f0a0625;

  public static final int review_video_clips_carousel_left = 0x7f0a0626;

  public static final int review_video_clips_carousel_right = 0x7f0a0627;

  public static final int review_video_clips_container = 0x7f0a0628;

  public static final int review_video_clips_controls_layout = 0x7f0a0629;

  public static final int review_video_clips_counter = 0x7f0a062a;

  public static final int review_video_clips_done_button = 0x7f0a062b;

  public static final int review_video_clips_edit_clips_button = 0x7f0a062c;

  public static final int review_video_clips_edit_video = 0x7f0a062d;

  public static final int review_video_clips_layout = 0x7f0a062e;

  public static final int review_video_clips_no_speaker_layout = 0x7f0a062f;

  public static final int review_video_clips_player_view = 0x7f0a0630;

  public static final int review_video_clips_remove_video = 0x7f0a0631;

  public static final int review_video_clips_title = 0x7f0a0632;

  public static final int review_video_clips_title_divider = 0x7f0a0633;

  public static final int review_video_clips_video_clips_max_time_layout = 0x7f0a0634;

  public static final int review_video_text = 0x7f0a0635;

  public static final int review_videos_button = 0x7f0a0636;

  public static final int review_videos_top_compose_view = 0x7f0a0637;

  public static final int review_view_pager = 0x7f0a0638;

  public static final int right = 0x7f0a0639;

  public static final int rightToLeft = 0x7f0a063a;

  public static final int right_icon = 0x7f0a063b;

  public static final int right_side = 0x7f0a063c;

  public static final int right_to_left = 0x7f0a063d;

  public static final int root_layout = 0x7f0a063e;

  public static final int rotate = 0x7f0a063f;

  public static final int rotateButton = 0x7f0a0640;

  public static final int rounded = 0x7f0a0641;

  public static final int row_index_key = 0x7f0a0642;

  public static final int rtl = 0x7f0a0643;

  public static final int save = 0x7f0a0644;

  public static final int save_button = 0x7f0a0645;

  public static final int save_non_transition_alpha = 0x7f0a0646;

  public static final int save_overlay_view = 0x7f0a0647;

  public static final int save_ripple_button = 0x7f0a0648;

  public static final int sawtooth = 0x7f0a0649;

  public static final int scale = 0x7f0a064a;

  public static final int scanCanvasView = 0x7f0a064b;

  public static final int scanSurfaceView = 0x7f0a064c;

  public static final int scanner = 0x7f0a064d;

  public static final int scannerInitFragment = 0x7f0a064e;

  public static final int scannerOpenFragment = 0x7f0a064f;

  public static final int scannerReviewFragment = 0x7f0a0650;

  public static final int scannerWelcomeFragment = 0x7f0a0651;

  public static final int scanner_toolbar = 0x7f0a0652;

  public static final int scanner_welcome_root = 0x7f0a0653;

  public static final int screen = 0x7f0a0654;

  public static final int scroll = 0x7f0a0655;

  public static final int scrollIndicatorDown = 0x7f0a0656;

  public static final int scrollIndicatorUp = 0x7f0a0657;

  public static final int scrollView = 0x7f0a0658;

  public static final int scroll_root_layout = 0x7f0a0659;

  public static final int scroll_to_point = 0x7f0a065a;

  public static final int scroll_view = 0x7f0a065b;

  /**
   * Follows scroll_view because 'a' outranks '_'. Within this group scrollView at 0x658 and
   * scroll_view at 0x65b are distinct constants three apart, with scroll_root_layout and
   * scroll_to_point between them.
   */
  public static final int scrollable = 0x7f0a065c;

  public static final int search_badge = 0x7f0a065d;

  public static final int search_bar = 0x7f0a065e;

  public static final int search_button = 0x7f0a065f;

  public static final int search_close_btn = 0x7f0a0660;

  public static final int search_edit_frame = 0x7f0a0661;

  public static final int search_go_btn = 0x7f0a0662;

  public static final int search_mag_icon = 0x7f0a0663;

  public static final int search_plate = 0x7f0a0664;

  public static final int search_src_text = 0x7f0a0665;

  public static final int search_voice_btn = 0x7f0a0666;

  public static final int secondary_cta = 0x7f0a0667;

  public static final int seekbar = 0x7f0a0668;

  public static final int seekbar_value = 0x7f0a0669;

  public static final int select_asset_touch_area = 0x7f0a066a;

  public static final int select_dialog_listview = 0x7f0a066b;

  public static final int selected = 0x7f0a066c;

  public static final int selected_count = 0x7f0a066d;

  public static final int selected_playlist_grid_view = 0x7f0a066e;

  public static final int selected_playlist_grid_view_card = 0x7f0a066f;

  public static final int selected_playlist_layout = 0x7f0a0670;

  public static final int selected_playlist_title = 0x7f0a0671;

  public static final int selection_type = 0x7f0a0672;

  public static final int semi_bold = 0x7f0a0673;

  public static final int send_thanks_layout = 0x7f0a0674;

  public static final int send_thanks_text = 0x7f0a0675;

  public static final int sending_assets_layout = 0x7f0a0676;

  public static final int settings_toolbar = 0x7f0a0677;

  public static final int setup_auto_add = 0x7f0a0678;

  public static final int setup_photos_gradient_view = 0x7f0a0679;

  public static final int setup_photos_recycler_view = 0x7f0a067a;

  public static final int setup_photos_root = 0x7f0a067b;

  public static final int share_button = 0x7f0a067c;

  public static final int share_claim_code = 0x7f0a067d;

  public static final int sharedValueSet = 0x7f0a067e;

  public static final int sharedValueUnset = 0x7f0a067f;

  /**
   * Follows sharedValueUnset at 0x67f because '_' outranks 'V'. The camel-case names and the
   * underscore names share the stem shared, but only character order groups them.
   */
  public static final int shared_album_cell = 0x7f0a0680;

  public static final int shared_album_cell_image = 0x7f0a0681;

  public static final int shared_album_cell_name = 0x7f0a0682;

  public static final int shared_album_cell_photos = 0x7f0a0683;

  public static final int shared_album_cover_image = 0x7f0a0684;

  public static final int shared_album_cover_image_holder = 0x7f0a0685;

  public static final int shared_album_description = 0x7f0a0686;

  public static final int shared_album_done = 0x7f0a0687;

  public static final int shared_album_done_scroll_layout = 0x7f0a0688;

  public static final int shared_album_name = 0x7f0a0689;

  public static final int sheet_layout_recycler_view = 0x7f0a068a;

  public static final int sheet_layout_recycler_view_layout = 0x7f0a068b;

  public static final int shortcut = 0x7f0a068c;

  public static final int showCustom = 0x7f0a068d;

  public static final int showHome = 0x7f0a068e;

  public static final int showTitle = 0x7f0a068f;

  public static final int show_now_button = 0x7f0a0690;

  public static final int sign_in_already_have_account = 0x7f0a0691;

  public static final int sign_up_button = 0x7f0a0692;

  public static final int sign_up_button_layout = 0x7f0a0693;

  public static final int sign_up_form = 0x7f0a0694;

  public static final int sign_up_invited_title = 0x7f0a0695;

  public static final int sin = 0x7f0a0696;

  public static final int singleAssetFullScreenFragment = 0x7f0a0697;

  public static final int single_asset_close = 0x7f0a0698;

  public static final int single_asset_full_image_view = 0x7f0a0699;

  public static final int single_asset_full_layout = 0x7f0a069a;

  public static final int single_asset_full_player_view = 0x7f0a069b;

  public static final int single_asset_image_overlay = 0x7f0a069c;

  public static final int single_asset_image_view = 0x7f0a069d;

  /**
   * Precedes skipped at 0x69f because 'C' (0x43) is below 'p' (0x70).
   */
  public static final int skipCollapsed = 0x7f0a069e;

  public static final int skipped = 0x7f0a069f;

  public static final int slide = 0x7f0a06a0;

  public static final int slideshow_loading = 0x7f0a06a1;

  public static final int slideshow_settings_info_text_view = 0x7f0a06a2;

  public static final int slideshow_settings_title = 0x7f0a06a3;

  public static final int slideshow_timing_text = 0x7f0a06a4;

  public static final int sliding_pane_detail_container = 0x7f0a06a5;

  public static final int sliding_pane_layout = 0x7f0a06a6;

  public static final int smart_add_clickable = 0x7f0a06a7;

  public static final int smart_add_manage_title = 0x7f0a06a8;

  public static final int smart_add_overflow_button = 0x7f0a06a9;

  public static final int smart_add_pending_count = 0x7f0a06aa;

  public static final int smart_add_pending_layout = 0x7f0a06ab;

  public static final int smart_add_recycler_view = 0x7f0a06ac;

  public static final int smart_add_setup_recycler_view = 0x7f0a06ad;

  public static final int smart_add_setup_toolbar = 0x7f0a06ae;

  public static final int smart_suggest_card_footer = 0x7f0a06af;

  public static final int smart_suggest_card_header = 0x7f0a06b0;

  public static final int smart_suggest_card_icon = 0x7f0a06b1;

  public static final int smart_suggest_card_subheader = 0x7f0a06b2;

  public static final int smart_suggest_card_switch = 0x7f0a06b3;

  public static final int smart_suggestion_off_card = 0x7f0a06b4;

  public static final int smart_suggestion_switch = 0x7f0a06b5;

  public static final int smart_text_description = 0x7f0a06b6;

  public static final int snackbar_action = 0x7f0a06b7;

  public static final int snackbar_text = 0x7f0a06b8;

  public static final int snap = 0x7f0a06b9;

  public static final int snapMargins = 0x7f0a06ba;

  public static final int software = 0x7f0a06bb;

  public static final int south = 0x7f0a06bc;

  public static final int spacer = 0x7f0a06bd;

  public static final int special_effects_controller_view_tag = 0x7f0a06be;

  public static final int spherical_gl_surface_view = 0x7f0a06bf;

  public static final int spinner = 0x7f0a06c0;

  public static final int spline = 0x7f0a06c1;

  public static final int split_action_bar = 0x7f0a06c2;

  public static final int split_button_1 = 0x7f0a06c3;

  public static final int split_button_2 = 0x7f0a06c4;

  public static final int split_button_layout = 0x7f0a06c5;

  public static final int split_button_progress = 0x7f0a06c6;

  public static final int spread = 0x7f0a06c7;

  public static final int spread_inside = 0x7f0a06c8;

  public static final int spring = 0x7f0a06c9;

  public static final int square = 0x7f0a06ca;

  public static final int src_atop = 0x7f0a06cb;

  public static final int src_in = 0x7f0a06cc;

  public static final int src_over = 0x7f0a06cd;

  public static final int ssid = 0x7f0a06ce;

  public static final int ssid_entry = 0x7f0a06cf;

  public static final int ssid_entry_edit_text = 0x7f0a06d0;

  public static final int ssid_selector = 0x7f0a06d1;

  public static final int standard = 0x7f0a06d2;

  public static final int start = 0x7f0a06d3;

  public static final int startHorizontal = 0x7f0a06d4;

  public static final int startToEnd = 0x7f0a06d5;

  public static final int startVertical = 0x7f0a06d6;

  public static final int start_add_frame_cell_check = 0x7f0a06d7;

  public static final int start_add_frame_cell_subtitle = 0x7f0a06d8;

  public static final int start_add_frame_cell_title = 0x7f0a06d9;

  public static final int start_add_frame_toolbar = 0x7f0a06da;

  public static final int start_margin = 0x7f0a06db;

  public static final int staticLayout = 0x7f0a06dc;

  public static final int staticPostLayout = 0x7f0a06dd;

  public static final int status_bar_latest_event_content = 0x7f0a06de;

  public static final int stop = 0x7f0a06df;

  public static final int stop_disc = 0x7f0a06e0;

  public static final int stop_job = 0x7f0a06e1;

  public static final int stretch = 0x7f0a06e2;

  public static final int submenuarrow = 0x7f0a06e3;

  public static final int submit_area = 0x7f0a06e4;

  public static final int subtitle = 0x7f0a06e5;

  public static final int suggested_faces_recycler_view = 0x7f0a06e6;

  public static final int suggested_people_toolbar = 0x7f0a06e7;

  public static final int suggested_photo_add_button = 0x7f0a06e8;

  public static final int suggestion_button = 0x7f0a06e9;

  public static final int suggestion_header_button = 0x7f0a06ea;

  public static final int suggestion_header_subtitle = 0x7f0a06eb;

  public static final int suggestion_header_title = 0x7f0a06ec;

  public static final int suggestion_recycler_view = 0x7f0a06ed;

  public static final int suggestion_root_view = 0x7f0a06ee;

  public static final int suggestion_subtitle = 0x7f0a06ef;

  public static final int suggestion_title = 0x7f0a06f0;

  public static final int suggestions_overflow_layout = 0x7f0a06f1;

  public static final int suggestions_overflow_text_view = 0x7f0a06f2;

  public static final int supportScrollUp = 0x7f0a06f3;

  public static final int support_recycler_view = 0x7f0a06f4;

  public static final int support_toolbar = 0x7f0a06f5;

  public static final int surface_view = 0x7f0a06f6;

  public static final int switchWidget = 0x7f0a06f7;

  public static final int tabMode = 0x7f0a06f8;

  public static final int tab_frame_activity_image = 0x7f0a06f9;

  public static final int tab_frame_activity_text = 0x7f0a06fa;

  /**
   * Start of the tag_ names, which end with tag_window_insets_animation_callback at 0x708. That is
   * 1787 to 1800 in decimal, 14 values. taken_date follows because, after ta, 'g' is below 'k'.
   */
  public static final int tag_accessibility_actions = 0x7f0a06fb;

  public static final int tag_accessibility_clickable_spans = 0x7f0a06fc;

  public static final int tag_accessibility_heading = 0x7f0a06fd;

  public static final int tag_accessibility_pane_title = 0x7f0a06fe;

  public static final int tag_image_url = 0x7f0a06ff;

  /**
   * Position 1792, value 0x7f0a0700, 2131363584 in decimal, the last hex hundred the table reaches
   * before it ends at 0x7e0.
   */
  public static final int tag_on_apply_window_listener = 0x7f0a0700;

  public static final int tag_on_receive_content_listener = 0x7f0a0701;

  public static final int tag_on_receive_content_mime_types = 0x7f0a0702;

  public static final int tag_screen_reader_focusable = 0x7f0a0703;

  public static final int tag_state_description = 0x7f0a0704;

  public static final int tag_transition_group = 0x7f0a0705;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0706;

  public static final int tag_unhandled_key_listeners = 0x7f0a0707;

  public static final int tag_window_insets_animation_callback = 0x7f0a0708;

  public static final int taken_date = 0x7f0a0709;

  public static final int terms = 0x7f0a070a;

  public static final int test_checkbox_android_button_tint = 0x7f0a070b;

  public static final int test_checkbox_app_button_tint = 0x7f0a070c;

  public static final int test_radiobutton_android_button_tint = 0x7f0a070d;

  public static final int test_radiobutton_app_button_tint = 0x7f0a070e;

  public static final int text = 0x7f0a070f;

  public static final int text2 = 0x7f0a0710;

  public static final int textEnd = 0x7f0a0711;

  /**
   * Precedes textSpacerNoTitle on 'B' against 'T' after the shared stem. Both precede textStart
   * because 'p' is below 't' at the sixth character.
   */
  public static final int textSpacerNoButtons = 0x7f0a0712;

  public static final int textSpacerNoTitle = 0x7f0a0713;

  public static final int textStart = 0x7f0a0714;

  public static final int textTop = 0x7f0a0715;

  public static final int textView = 0x7f0a0716;

  public static final int textView2 = 0x7f0a0717;

  public static final int textView3 = 0x7f0a0718;

  public static final int text_input_end_icon = 0x7f0a0719;

  public static final int text_input_error_icon = 0x7f0a071a;

  public static final int text_input_start_icon = 0x7f0a071b;

  public static final int text_layout = 0x7f0a071c;

  public static final int text_view = 0x7f0a071d;

  /**
   * Follows text_view because the fifth characters are 'i' and '_', and 'i' (0x69) outranks '_'
   * (0x5f). As a result the text_input_ and textinput_ names form two separate runs, 0x719 to
   * 0x71b and 0x71e to 0x723.
   */
  public static final int textinput_counter = 0x7f0a071e;

  public static final int textinput_error = 0x7f0a071f;

  public static final int textinput_helper_text = 0x7f0a0720;

  public static final int textinput_placeholder = 0x7f0a0721;

  public static final int textinput_prefix_text = 0x7f0a0722;

  public static final int textinput_suffix_text = 0x7f0a0723;

  public static final int texture_view = 0x7f0a0724;

  public static final int time = 0x7f0a0725;

  public static final int title = 0x7f0a0726;

  public static final int titleDividerNoCustom = 0x7f0a0727;

  public static final int title_layout = 0x7f0a0728;

  public static final int title_template = 0x7f0a0729;

  public static final int toggle = 0x7f0a072a;

  public static final int toggle_notifs = 0x7f0a072b;

  public static final int toggle_smart_suggestions = 0x7f0a072c;

  public static final int toolbar = 0x7f0a072d;

  public static final int toolbar_border = 0x7f0a072e;

  public static final int toolbar_subtitle = 0x7f0a072f;

  public static final int toolbar_title = 0x7f0a0730;

  public static final int tooltip_help = 0x7f0a0731;

  public static final int top = 0x7f0a0732;

  public static final int topBar = 0x7f0a0733;

  public static final int topPanel = 0x7f0a0734;

  public static final int top_navbar = 0x7f0a0735;

  public static final int top_padding = 0x7f0a0736;

  public static final int top_scrim = 0x7f0a0737;

  public static final int top_to_bottom = 0x7f0a0738;

  public static final int tos_checkbox = 0x7f0a0739;

  public static final int touch_outside = 0x7f0a073a;

  public static final int transitionToEnd = 0x7f0a073b;

  public static final int transitionToStart = 0x7f0a073c;

  public static final int transition_current_scene = 0x7f0a073d;

  public static final int transition_layout_save = 0x7f0a073e;

  public static final int transition_position = 0x7f0a073f;

  public static final int transition_scene_layoutid_cache = 0x7f0a0740;

  public static final int transition_transform = 0x7f0a0741;

  public static final int triangle = 0x7f0a0742;

  public static final int unchecked = 0x7f0a0743;

  public static final int uniform = 0x7f0a0744;

  public static final int unlabeled = 0x7f0a0745;

  public static final int unreviewed_video_notification = 0x7f0a0746;

  public static final int unsafe_deeplink_body = 0x7f0a0747;

  public static final int unsafe_deeplink_cta_button = 0x7f0a0748;

  public static final int unsafe_deeplink_image = 0x7f0a0749;

  public static final int unsafe_deeplink_later_button = 0x7f0a074a;

  public static final int unsafe_deeplink_title = 0x7f0a074b;

  public static final int up = 0x7f0a074c;

  public static final int upload_asset = 0x7f0a074d;

  public static final int upload_asset_layout = 0x7f0a074e;

  public static final int upload_error_retry_layout = 0x7f0a074f;

  public static final int upload_progress = 0x7f0a0750;

  public static final int upload_refresh_layout = 0x7f0a0751;

  public static final int upload_retry_button = 0x7f0a0752;

  public static final int upload_retry_text = 0x7f0a0753;

  public static final int upload_status = 0x7f0a0754;

  public static final int upload_status_recycler = 0x7f0a0755;

  public static final int uploaded_asset = 0x7f0a0756;

  public static final int uploaded_asset_layout = 0x7f0a0757;

  public static final int uploaded_date = 0x7f0a0758;

  public static final int uploaded_header = 0x7f0a0759;

  public static final int uploaded_type = 0x7f0a075a;

  public static final int useLogo = 0x7f0a075b;

  public static final int user_entry_toolbar = 0x7f0a075c;

  public static final int user_entry_top_logo = 0x7f0a075d;

  public static final int user_entry_welcome_image = 0x7f0a075e;

  public static final int user_entry_welcome_text = 0x7f0a075f;

  public static final int user_icon = 0x7f0a0760;

  public static final int user_info = 0x7f0a0761;

  public static final int user_info_header = 0x7f0a0762;

  public static final int user_name_tv = 0x7f0a0763;

  public static final int user_profile_image_view = 0x7f0a0764;

  public static final int user_setting_profile_add_avatar_view = 0x7f0a0765;

  public static final int user_setting_profile_photo_change_layout = 0x7f0a0766;

  public static final int user_setting_profile_photo_text_view = 0x7f0a0767;

  public static final int user_settings_help_faq = 0x7f0a0768;

  public static final int user_settings_info_name = 0x7f0a0769;

  public static final int user_settings_info_value = 0x7f0a076a;

  public static final int user_settings_logged_in_as = 0x7f0a076b;

  public static final int user_settings_recycler_view = 0x7f0a076c;

  public static final int user_settings_version_text = 0x7f0a076d;

  public static final int user_text = 0x7f0a076e;

  public static final int username = 0x7f0a076f;

  public static final int username_input = 0x7f0a0770;

  public static final int vertical_only = 0x7f0a0771;

  public static final int video_cam_icon = 0x7f0a0772;

  public static final int video_decoder_gl_surface_view = 0x7f0a0773;

  public static final int video_frame_pager = 0x7f0a0774;

  public static final int video_frame_pager_layout = 0x7f0a0775;

  public static final int video_icon = 0x7f0a0776;

  public static final int video_indicator = 0x7f0a0777;

  public static final int video_indicator_bottom = 0x7f0a0778;

  public static final int video_indicator_duration = 0x7f0a0779;

  public static final int video_indicator_layout = 0x7f0a077a;

  public static final int video_indicator_layout_bottom = 0x7f0a077b;

  public static final int video_indicator_layout_end = 0x7f0a077c;

  public static final int video_indicator_layout_start = 0x7f0a077d;

  public static final int video_indicator_layout_top = 0x7f0a077e;

  public static final int video_indicator_top = 0x7f0a077f;

  public static final int video_strip_trimmer_instructions = 0x7f0a0780;

  public static final int video_strip_trimmer_view = 0x7f0a0781;

  public static final int video_time_indicator_layout = 0x7f0a0782;

  public static final int video_trimmer_strip_background = 0x7f0a0783;

  public static final int video_trimmer_strip_recycler = 0x7f0a0784;

  public static final int video_trimmer_timing_end = 0x7f0a0785;

  public static final int video_trimmer_timing_info_layout = 0x7f0a0786;

  public static final int video_trimmer_timing_length = 0x7f0a0787;

  public static final int video_trimmer_timing_start = 0x7f0a0788;

  public static final int video_trimmer_window = 0x7f0a0789;

  public static final int video_trimmer_window_recycler = 0x7f0a078a;

  public static final int video_view = 0x7f0a078b;

  public static final int viewFinder = 0x7f0a078c;

  public static final int viewKonfetti = 0x7f0a078d;

  /**
   * The view_ names follow viewFinder at 0x78c and viewKonfetti at 0x78d because '_' outranks
   * every capital letter.
   */
  public static final int view_all_button = 0x7f0a078e;

  public static final int view_all_recycler_view = 0x7f0a078f;

  public static final int view_fab_fab = 0x7f0a0790;

  public static final int view_fab_progress_bar = 0x7f0a0791;

  public static final int view_fab_text_view = 0x7f0a0792;

  public static final int view_fab_text_view_layout = 0x7f0a0793;

  public static final int view_frame_backspace = 0x7f0a0794;

  /**
   * Suffixes 0 to 3 map in step to 0x795 to 0x798 only because they are single digits with no
   * other name sorting between them. A two-digit suffix would break that pattern, as the
   * accessibility_custom_action_ block shows.
   */
  public static final int view_frame_number_0 = 0x7f0a0795;

  public static final int view_frame_number_1 = 0x7f0a0796;

  public static final int view_frame_number_2 = 0x7f0a0797;

  public static final int view_frame_number_3 = 0x7f0a0798;

  public static final int view_holder_asset_sized_layout = 0x7f0a0799;

  public static final int view_holder_date_day = 0x7f0a079a;

  public static final int view_holder_date_month = 0x7f0a079b;

  public static final int view_holder_frame_add_contributor = 0x7f0a079c;

  /**
   * Start of the view_holder_gift_setup_ names, which end with the top_layout entry at 0x7ab. That
   * is 1949 to 1963 in decimal, 15 values. view_holder_frame_add_contributor sits just before
   * because 'f' is below 'g'.
   */
  public static final int view_holder_gift_setup_claim_code_section = 0x7f0a079d;

  public static final int view_holder_gift_setup_claim_code_text_view = 0x7f0a079e;

  public static final int view_holder_gift_setup_continue_layout = 0x7f0a079f;

  public static final int view_holder_gift_setup_edit_icon = 0x7f0a07a0;

  public static final int view_holder_gift_setup_image = 0x7f0a07a1;

  public static final int view_holder_gift_setup_message_content = 0x7f0a07a2;

  public static final int view_holder_gift_setup_message_delivered = 0x7f0a07a3;

  public static final int view_holder_gift_setup_message_layout = 0x7f0a07a4;

  public static final int view_holder_gift_setup_message_title = 0x7f0a07a5;

  public static final int view_holder_gift_setup_photo_layout = 0x7f0a07a6;

  public static final int view_holder_gift_setup_photo_layout_constrained = 0x7f0a07a7;

  public static final int view_holder_gift_setup_photo_view = 0x7f0a07a8;

  public static final int view_holder_gift_setup_progress_bar = 0x7f0a07a9;

  public static final int view_holder_gift_setup_text = 0x7f0a07aa;

  public static final int view_holder_gift_setup_top_layout = 0x7f0a07ab;

  public static final int view_holder_main_image_layout = 0x7f0a07ac;

  public static final int view_holder_main_image_view = 0x7f0a07ad;

  public static final int view_holder_photo_selected_overlay = 0x7f0a07ae;

  public static final int view_offset_helper = 0x7f0a07af;

  public static final int view_transition = 0x7f0a07b0;

  public static final int view_tree_lifecycle_owner = 0x7f0a07b1;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a07b2;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a07b3;

  public static final int view_tree_view_model_store_owner = 0x7f0a07b4;

  public static final int visible = 0x7f0a07b5;

  public static final int visible_removing_fragment_view_tag = 0x7f0a07b6;

  public static final int volume_image = 0x7f0a07b7;

  public static final int volume_layout = 0x7f0a07b8;

  public static final int volume_slider = 0x7f0a07b9;

  public static final int volume_view = 0x7f0a07ba;

  public static final int warning_network_band = 0x7f0a07bb;

  public static final int web_uploader_close_button = 0x7f0a07bc;

  public static final int web_uploader_link = 0x7f0a07bd;

  public static final int welcome_close = 0x7f0a07be;

  public static final int welcome_divider = 0x7f0a07bf;

  public static final int welcome_hero_image = 0x7f0a07c0;

  public static final int welcome_ic_scan = 0x7f0a07c1;

  public static final int welcome_permission_prompt_button = 0x7f0a07c2;

  public static final int welcome_permission_prompt_text = 0x7f0a07c3;

  public static final int welcome_point1 = 0x7f0a07c4;

  public static final int welcome_point2 = 0x7f0a07c5;

  public static final int welcome_scroll = 0x7f0a07c6;

  public static final int welcome_scroll_content = 0x7f0a07c7;

  public static final int welcome_title = 0x7f0a07c8;

  public static final int west = 0x7f0a07c9;

  public static final int when_playing = 0x7f0a07ca;

  public static final int whole_layout = 0x7f0a07cb;

  public static final int why = 0x7f0a07cc;

  public static final int wide = 0x7f0a07cd;

  public static final int wifi_choice_connect_now = 0x7f0a07ce;

  public static final int wifi_choice_force_network = 0x7f0a07cf;

  public static final int wifi_list = 0x7f0a07d0;

  public static final int wifi_trouble_chat_layout = 0x7f0a07d1;

  public static final int wifi_trouble_dialog_button = 0x7f0a07d2;

  public static final int withText = 0x7f0a07d3;

  public static final int withinBounds = 0x7f0a07d4;

  public static final int wrap = 0x7f0a07d5;

  public static final int wrap_content = 0x7f0a07d6;

  public static final int wrap_content_constrained = 0x7f0a07d7;

  public static final int wrapped_composition_tag = 0x7f0a07d8;

  public static final int x_left = 0x7f0a07d9;

  public static final int x_right = 0x7f0a07da;

  /**
   * Precedes zero_corner_chip because 'd' is below 'e' at the second character.
   */
  public static final int zdcContent = 0x7f0a07db;

  public static final int zdcProgressView = 0x7f0a07dc;

  public static final int zero_corner_chip = 0x7f0a07dd;

  public static final int zoom = 0x7f0a07de;

  public static final int zoom_button = 0x7f0a07df;

  /**
   * Last constant, at position 2016 with value 0x7f0a07e0, or 2131363808 in decimal. Because
   * positions start at 0, the table holds 2017 constants. To keep the run in ASCII order with no
   * gaps, a name sorting after this one would take 0x7f0a07e1. A name sorting into the middle
   * would move every later value up by one.
   */
  public static final int zoom_button_image_view = 0x7f0a07e0;
}
