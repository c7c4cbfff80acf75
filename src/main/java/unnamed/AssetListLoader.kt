package unnamed

import androidx.lifecycle.SavedStateHandle
import com.rendania.client.service.asset_list.AssetList
import com.rendania.client.service.asset_list.AssetListRepo
import java.util.UUID

/**
 * The asset list of a screen. The first call makes a handle for the params [createAssetQuery]
 * gives and saves it in [savedStateHandle], so a screen that is built again gets the same list.
 */
internal fun loadAssetList(
    savedStateHandle: SavedStateHandle,
    assetListRepo: AssetListRepo,
    createAssetQuery: () -> AssetSource.Params
): AssetList {
    val handle = savedStateHandle.get<AssetListHandle>("assetListHandle")
        ?: AssetListHandle(UUID.randomUUID(), createAssetQuery()).also {
            savedStateHandle["assetListHandle"] = it
        }
    return assetListRepo.getOrCreateAssetList(handle)
}
