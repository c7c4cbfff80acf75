/*
 * Forwards each URI asset file-swap notification to the repository, which passes the changed asset
 * to every asset list still in memory.
 */
package com.rendania.client.service.asset_list

import com.rendania.client.data.AssetChanged
import com.rendania.frame.model.DisplayableAsset

internal class UriAssetChangedBroadcastReceiver(private val assetListRepo: AssetListRepo) : AssetChanged.UriAssetFileSwapBroadcastReceiver() {
    override fun onUriAssetFileSwap(asset: DisplayableAsset) = assetListRepo.onAssetChanged(asset)
}
