/*
 * Maps eight XML resource names to integer Android resource IDs, 0x7f160000 through 0x7f160007,
 * one apart in alphabetical order; each value must match the packaged resource table.
 */
package com.rendania.client;

public final class R$xml {
    public static final int authenticator=0x7f160000;
    public static final int provider_paths=0x7f160001;
    public static final int standalone_badge=0x7f160002;
    public static final int standalone_badge_gravity_bottom_end=0x7f160003;
    public static final int standalone_badge_gravity_bottom_start=0x7f160004;
    public static final int standalone_badge_gravity_top_start=0x7f160005;
    public static final int standalone_badge_offset=0x7f160006;
    public static final int video_review_clips_button_layout_scene=0x7f160007;
}
