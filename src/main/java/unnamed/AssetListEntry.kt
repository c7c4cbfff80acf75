package unnamed

import com.rendania.client.service.asset_list.AssetList
import java.lang.ref.SoftReference

/**
 * AssetListRepo's cache entry for one handle: the list behind a soft reference, so that memory
 * pressure may reclaim a list while its entry stays.
 */
class AssetListEntry(private val reference: SoftReference<AssetList>) {
    fun reference(): SoftReference<AssetList> = reference
}
