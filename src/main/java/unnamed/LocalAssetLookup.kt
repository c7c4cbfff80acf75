package unnamed

import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store
import com.rendania.frame.model.DisplayableAsset

/**
 * The phone's own record of this asset: the asset itself when it is local, otherwise the local
 * asset stored under the same file path, or null when the phone holds no copy.
 */
fun DisplayableAsset?.toLocalAsset(): LocalAsset? {
    if (this is LocalAsset) {
        return this
    }
    val filePath = resolveLocalFilePath() ?: return null
    val store = Store.getInstance() ?: return null
    return AssetQuery.queryLocalAssetsFromStore(store, "file_name = ?", arrayOf(filePath), null, "1", true).firstOrNull()
}

/**
 * The phone's copy of [asset] that the video editor can open, or null when the phone holds none.
 */
fun findEditablePhoto(asset: DisplayableAsset?): LocalAsset? = asset.toLocalAsset()
