package unnamed

import com.rendania.client.data.AssetChanged
import com.rendania.client.data.ClientData
import com.rendania.frame.model.DisplayableAsset

/**
 * When a URI asset's file is swapped, the cached copies of that asset are replaced with the new
 * one, so lists built from the cache show the new file.
 */
class AssetFileSwapReceiver(private val clientData: ClientData) : AssetChanged.UriAssetFileSwapBroadcastReceiver() {
    override fun onUriAssetFileSwap(uriAsset: DisplayableAsset) {
        clientData.assetKeyStore.replaceAsset(uriAsset)
    }
}
