package com.rendania.client.ui.frameplaylist

import com.rendania.frame.model.Asset
import com.rendania.frame.model.Playlist
import unnamed.CollectionUtils

/**
 * Returns one entry chosen by CollectionUtils.pickOne from representativeAssets.
 */
internal fun Playlist.findRepresentativeAsset(): Asset =
    CollectionUtils.pickOne(representativeAssets)

internal fun getPrimaryAsset(album: Playlist): Asset =
    album.findRepresentativeAsset()
