package com.rendania.client.model

import com.rendania.frame.model.DisplayableAsset

/**
 * Every asset the wrappers hold, duplicates included, in the wrappers' order.
 */
fun allAssets(wrappers: Collection<AssetWrapper>): List<DisplayableAsset> =
    wrappers.flatMap { it.assets }
