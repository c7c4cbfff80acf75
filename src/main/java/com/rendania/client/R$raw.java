/*
 * Maps 50 raw resource names to integer Android resource IDs, which run consecutively from
 * 0x7f120000 to 0x7f120031 in the alphabetical order of the names. Raw resources are packaged
 * files that code opens by ID as a byte stream rather than as parsed values, so these constants
 * are what readers pass to open them.
 */
package com.rendania.client;

/**
 * As in the other ID classes, each field is a compile-time constant inlined into its readers, and
 * each value must match the packaged resource table.
 */
public final class R$raw {
    /**
     * The seven anim_ entries come first, 0x7f120000 through 0x7f120006, because they sort before
     * every other name.
     */
    public static final int anim_be_there_in_spirit=0x7f120000;
    public static final int anim_family_hugs=0x7f120001;
    public static final int anim_hugs_n_kisses=0x7f120002;
    public static final int anim_love=0x7f120003;
    public static final int anim_make_a_wish=0x7f120004;
    public static final int anim_thanks=0x7f120005;
    public static final int anim_welcome=0x7f120006;
    public static final int firebase_common_keep=0x7f120007;
    /**
     * The license entries form one block of 41 consecutive IDs, from 0x7f120008 to 0x7f120030.
     * license itself comes before its underscored siblings, since the shorter matching name sorts
     * first.
     */
    public static final int license=0x7f120008;
    public static final int license_cpu_features=0x7f120009;
    public static final int license_dav1d=0x7f12000a;
    public static final int license_expat=0x7f12000b;
    public static final int license_fontconfig=0x7f12000c;
    public static final int license_freetype=0x7f12000d;
    public static final int license_fribidi=0x7f12000e;
    public static final int license_giflib=0x7f12000f;
    public static final int license_gmp=0x7f120010;
    public static final int license_gnutls=0x7f120011;
    public static final int license_harfbuzz=0x7f120012;
    public static final int license_jpeg=0x7f120013;
    public static final int license_kvazaar=0x7f120014;
    public static final int license_lame=0x7f120015;
    public static final int license_libass=0x7f120016;
    public static final int license_libiconv=0x7f120017;
    public static final int license_libilbc=0x7f120018;
    public static final int license_libogg=0x7f120019;
    public static final int license_libpng=0x7f12001a;
    public static final int license_libsndfile=0x7f12001b;
    public static final int license_libtheora=0x7f12001c;
    public static final int license_libuuid=0x7f12001d;
    public static final int license_libvidstab=0x7f12001e;
    public static final int license_libvorbis=0x7f12001f;
    public static final int license_libvpx=0x7f120020;
    public static final int license_libwebp=0x7f120021;
    public static final int license_libxml2=0x7f120022;
    public static final int license_nettle=0x7f120023;
    public static final int license_opencore_amr=0x7f120024;
    public static final int license_opus=0x7f120025;
    public static final int license_shine=0x7f120026;
    public static final int license_snappy=0x7f120027;
    public static final int license_soxr=0x7f120028;
    public static final int license_speex=0x7f120029;
    public static final int license_tiff=0x7f12002a;
    public static final int license_twolame=0x7f12002b;
    public static final int license_vo_amrwbenc=0x7f12002c;
    public static final int license_x264=0x7f12002d;
    public static final int license_x265=0x7f12002e;
    public static final int license_xvidcore=0x7f12002f;
    public static final int license_zimg=0x7f120030;
    /**
     * source sorts after every license name, so it takes the last ID, 0x7f120031, as the 50th
     * entry.
     */
    public static final int source=0x7f120031;
}
