package unnamed

import android.os.Parcelable
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.model.AssetListResponse
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.FrameAssetSetting
import java.util.UUID

/**
 * Where an asset list comes from: pages of assets by cursor from the backend, and the changes the
 * list allows on its frame. Params say what is listed and travel with the list's handle.
 */
abstract class AssetSource {

    abstract class Params : Parcelable

    abstract val params: Params

    open val supportsRemove: Boolean
        get() = true

    open fun isSingleSelection(): Boolean = false

    abstract suspend fun loadPage(apiCursor: String?): ApiResult<AssetListResponse>

    abstract suspend fun includeAssets(assetIds: List<UUID>): Boolean

    abstract suspend fun excludeAssets(assetIds: List<UUID>): Boolean

    abstract suspend fun removeAssets(assetIds: List<UUID>): Boolean

    /** The page's assets and frame settings. */
    fun split(response: AssetListResponse): Pair<List<DisplayableAsset>, List<FrameAssetSetting>> =
        response.scopedAssets to response.assetSettings.orEmpty()

    /** Keeps only the settings that belong to an asset of the page. */
    fun filter(
        assets: List<DisplayableAsset>,
        settings: List<FrameAssetSetting>
    ): Pair<List<DisplayableAsset>, List<FrameAssetSetting>> {
        val ids = assets.map { it.id }.toSet()
        return assets to settings.filter { it.assetId in ids }
    }
}
