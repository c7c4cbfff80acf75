/*
 * Extensions that pick a playlist's representative asset, with getPrimaryAsset delegating to
 * findRepresentativeAsset.
 */
package com.rendania.client.ui.frameplaylist

import com.rendania.frame.model.Asset
import com.rendania.frame.model.Playlist

/**
 * Returns the first entry of representativeAssets.
 */
internal fun Playlist.findRepresentativeAsset(): Asset =
    representativeAssets.first()

/**
 * first() throws when representativeAssets is empty.
 */
internal fun Playlist.getPrimaryAsset(): Asset =
    findRepresentativeAsset()
