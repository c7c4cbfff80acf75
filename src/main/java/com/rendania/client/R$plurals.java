/*
 * Maps each plural resource name to an integer Android resource ID, so code can refer to a
 * quantity-dependent string by a compile-time constant instead of looking the name up. Nothing
 * here runs. The class only carries 95 public static final int fields, whose values form one
 * consecutive block from 0x7f110000 to 0x7f11005e. Callers pass a field to the Android resource
 * API, which picks the string variant that fits a given quantity.
 */
package com.rendania.client;

/**
 * Every field is a constant variable, so javac copies its value into each class that reads it.
 * Changing a number here without recompiling those readers leaves them holding the old ID. Each
 * value must also equal the ID the packaged resource table assigns to that name, or lookups
 * resolve to the wrong resource or fail.
 */
public final class R$plurals {
    /**
     * Values rise by exactly one per field, in the alphabetical order of the names, starting from
     * 0x7f110000 here. For example, photo is 0x7f11004a and photos, next in order, is 0x7f11004b.
     * No two fields share a value, so each ID stands for exactly one name.
     */
    public static final int action_activity_copy=0x7f110000;
    public static final int action_activity_copy_success=0x7f110001;
    public static final int action_activity_delete=0x7f110002;
    public static final int action_activity_delete_album_photos=0x7f110003;
    public static final int action_activity_delete_success=0x7f110004;
    public static final int activity_contributor_photos=0x7f110005;
    public static final int activity_photo_added_you=0x7f110006;
    public static final int activity_photo_added_you_formatted=0x7f110007;
    public static final int activity_photo_video_added_you=0x7f110008;
    public static final int activity_photo_video_added_you_formatted=0x7f110009;
    public static final int activity_video_added_you=0x7f11000a;
    public static final int activity_video_added_you_formatted=0x7f11000b;
    public static final int activity_your_photos=0x7f11000c;
    /**
     * A field like this is only an int. The count that decides which plural form appears is
     * supplied at lookup time, not stored here.
     */
    public static final int add_assets_cta_with_count=0x7f11000d;
    public static final int add_frame_gift_receive_message_subtitle=0x7f11000e;
    public static final int add_frame_restore_frame_info_subtitle=0x7f11000f;
    public static final int add_frame_restore_frame_info_subtitle_no_members=0x7f110010;
    public static final int add_photos_albums=0x7f110011;
    public static final int add_photos_members=0x7f110012;
    public static final int add_photos_photos=0x7f110013;
    public static final int add_photos_videos=0x7f110014;
    public static final int add_to_frame=0x7f110015;
    /**
     * Names in this class often come in multiple_frames and single_frame pairs with adjacent
     * values, such as added_assets_multiple_frames at 0x7f110016 and added_assets_single_frame at
     * 0x7f110017. The multiple form sorts first alphabetically, so it gets the lower ID.
     */
    public static final int added_assets_multiple_frames=0x7f110016;
    public static final int added_assets_single_frame=0x7f110017;
    public static final int added_photos_multiple_frames=0x7f110018;
    public static final int added_photos_single_frame=0x7f110019;
    public static final int added_videos_multiple_frames=0x7f11001a;
    public static final int added_videos_single_frame=0x7f11001b;
    public static final int album_count_with_bold_number=0x7f11001c;
    public static final int album_list_count=0x7f11001d;
    public static final int asset_detail_bulk_select_count=0x7f11001e;
    public static final int asset_detail_removing_photos=0x7f11001f;
    public static final int asset_hide_error=0x7f110020;
    public static final int asset_hide_success=0x7f110021;
    public static final int asset_list_add_all_success=0x7f110022;
    public static final int asset_list_loading_error_title=0x7f110023;
    public static final int asset_list_remove_all_success=0x7f110024;
    public static final int asset_show_error=0x7f110025;
    public static final int asset_show_success=0x7f110026;
    public static final int collection_added_to_frames=0x7f110027;
    public static final int collections_view_alls=0x7f110028;
    public static final int comment_count=0x7f110029;
    public static final int contributor_hide_warning_dialog_asset_message=0x7f11002a;
    public static final int contributor_hide_warning_dialog_asset_title=0x7f11002b;
    public static final int contributor_remove_warning_dialog_asset_message=0x7f11002c;
    public static final int error_adding_assets_multiple_frames=0x7f11002d;
    public static final int error_adding_assets_single_frame=0x7f11002e;
    public static final int error_removing_assets_multiple_frames=0x7f11002f;
    public static final int error_removing_assets_single_frame=0x7f110030;
    public static final int exo_controls_fastforward_by_amount_description=0x7f110031;
    public static final int exo_controls_rewind_by_amount_description=0x7f110032;
    public static final int frame_controller_frame_contributors=0x7f110033;
    public static final int frame_controller_frame_gift=0x7f110034;
    public static final int frame_controller_frame_offline=0x7f110035;
    public static final int frame_options_interval_hours=0x7f110036;
    public static final int frame_options_interval_minutes=0x7f110037;
    public static final int frame_options_interval_seconds=0x7f110038;
    public static final int gift_edit_members_completed_button=0x7f110039;
    public static final int gift_edit_photos_completed_button=0x7f11003a;
    public static final int gift_member_row_asset_count=0x7f11003b;
    public static final int inbound_share_error_invalid_file=0x7f11003c;
    public static final int inbound_share_photo_count=0x7f11003d;
    public static final int inbound_share_video_count=0x7f11003e;
    public static final int invite_contributor_error=0x7f11003f;
    public static final int invite_contributor_error_exists=0x7f110040;
    public static final int invite_contributor_success=0x7f110041;
    public static final int join_frame_invite_subtitle_with_photos=0x7f110042;
    public static final int members=0x7f110043;
    public static final int members_invite_suggestions_variations=0x7f110044;
    public static final int mtrl_badge_content_description=0x7f110045;
    public static final int notification_assets_deleted_message=0x7f110046;
    public static final int notification_suggestion_cta=0x7f110047;
    public static final int notification_suggestion_title=0x7f110048;
    public static final int people_search_debug_person_face_count_label=0x7f110049;
    /**
     * photo, photos and photos_count are three separate IDs, 0x7f11004a to 0x7f11004c. Each name
     * must be passed as its own field, because they are distinct resources rather than variants of
     * one.
     */
    public static final int photo=0x7f11004a;
    public static final int photos=0x7f11004b;
    public static final int photos_count=0x7f11004c;
    public static final int playlist_count=0x7f11004d;
    public static final int playlist_frames_count=0x7f11004e;
    public static final int remove_error=0x7f11004f;
    public static final int remove_photos=0x7f110050;
    public static final int remove_success=0x7f110051;
    public static final int removed_assets_multiple_frames=0x7f110052;
    public static final int removed_assets_single_frame=0x7f110053;
    public static final int removed_photos_multiple_frames=0x7f110054;
    public static final int removed_photos_single_frame=0x7f110055;
    public static final int removed_videos_multiple_frames=0x7f110056;
    public static final int removed_videos_single_frame=0x7f110057;
    public static final int review_video_clips_no_speaker_subtitle=0x7f110058;
    public static final int review_video_clips_no_speaker_title=0x7f110059;
    public static final int review_video_clips_over_max_title=0x7f11005a;
    public static final int review_video_clips_title=0x7f11005b;
    public static final int settings_user_source_list_photo_count=0x7f11005c;
    public static final int source_unlink_device_message=0x7f11005d;
    /**
     * This is the last field, at 0x7f11005e. Its low byte 0x5e is 94, the zero-based index of the
     * 95th entry.
     */
    public static final int string_names_format_others=0x7f11005e;
}
