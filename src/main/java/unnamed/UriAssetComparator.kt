package unnamed

import com.rendania.client.model.UriAsset

/**
 * Orders copies of one shared photo so that the one already uploaded comes first, then the one
 * stored earliest.
 */
class UriAssetComparator : Comparator<UriAsset> {
    override fun compare(o1: UriAsset, o2: UriAsset): Int {
        val uploaded1 = o1.remoteFileName != null
        val uploaded2 = o2.remoteFileName != null
        if (uploaded1 != uploaded2) {
            return if (uploaded1) -1 else 1
        }
        return o1.localStoreId.compareTo(o2.localStoreId)
    }
}
