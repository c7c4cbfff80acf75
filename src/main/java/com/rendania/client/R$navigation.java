/*
 * Maps two navigation resource names to integer Android resource IDs.
 */
package com.rendania.client;

public final class R$navigation {
    public static final int nav_asset_details=0x7f100000;
    public static final int nav_scanner=0x7f100001;
}
