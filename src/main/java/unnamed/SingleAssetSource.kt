/*
 * Presents a single asset as an asset source for one frame. The first page load returns a fixed
 * response holding just that asset with an enabled setting for the frame. Include and exclude
 * forward the given IDs to the frame API and report the outcome as a boolean. Params carries the
 * frame ID and asset through a Parcel, and removal is not supported.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.FrameAPI.Companion.toAssetListParam
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.api.model.AssetListResponse
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.FrameAssetSetting
import java.util.UUID

class SingleAssetSource(
    override val params: Params,
    val frameApi: FrameAPI,
) : AssetSource() {

    data class Params(
        val frameId: UUID,
        val asset: DisplayableAsset,
    ) : AssetSource.Params() {
        /**
         * Fields are written in the same order that createFromParcel reads them back, both as
         * Serializable values.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(frameId)
            out.writeSerializable(asset)
        }

        override fun describeContents(): Int = 0

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
             * machinery looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Params> = ParamsCreator()
        }

        class ParamsCreator : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel) = Params(
                frameId = parcel.readSerializable() as UUID,
                asset = parcel.readSerializable() as DisplayableAsset,
            )

            override fun newArray(size: Int) = arrayOfNulls<Params>(size)
        }
    }

    /**
     * A null cursor means the first page. The response has total 1 and a null cursor, so paging
     * ends there, and any non-null cursor throws.
     */
    override suspend fun loadPage(
        apiCursor: String?
    ) = if (apiCursor == null) ApiResult.Success(
        AssetListResponse(
            children = emptyList(),
            scopedAssets = listOf(params.asset),
            assetSettings = listOf(
                FrameAssetSetting(
                    true,
                    params.asset.id,
                    params.frameId
                )
            ),
            cursor = null,
            total = 1L
        )
    ) else throw IllegalStateException("not a real paginated api")

    override val supportsRemove: Boolean
        get() = false

    /**
     * The ApiResult is collapsed to true or false, so failure details are not passed to the
     * caller.
     */
    override suspend fun includeAssets(assetIds: List<UUID>): Boolean = apiCall {
        frameApi.selectAsset(params.frameId, assetIds.toAssetListParam())
    }.let {
        when (it) {
            is ApiResult.Success -> true
            is ApiResult.Failure -> false
        }
    }

    override suspend fun removeAssets(assetIds: List<UUID>): Boolean =
        throw RuntimeException("remove not supported on activity")

    override suspend fun excludeAssets(assetIds: List<UUID>): Boolean = apiCall {
        frameApi.excludeAsset(params.frameId, assetIds.toAssetListParam())
    }.let {
        when (it) {
            is ApiResult.Success -> true
            is ApiResult.Failure -> false
        }
    }
}
