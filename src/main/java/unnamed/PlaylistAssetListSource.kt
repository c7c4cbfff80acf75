/*
 * Pages through a playlist's assets for one frame and lets callers include or exclude assets on
 * that frame, using the playlist and frame APIs wrapped in apiCall. Every operation reads the same
 * Params, which can be written to a Parcel and read back. Include and exclude reduce an ApiResult
 * to a Boolean, and removal is not offered.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.FrameAPI.Companion.toAssetListParam
import com.rendania.client.api.PlaylistAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.api.model.FilterParam
import com.rendania.client.service.asset_list.AssetListConfig
import com.rendania.frame.model.Playlist
import java.util.UUID

class PlaylistAssetListSource(
    override val params: Params,
    val playlistAPI: PlaylistAPI,
    val frameAPI: FrameAPI,
) : AssetSource() {

    override val supportsRemove: Boolean
        get() = false

    /**
     * A null cursor means the first page, which asks for AssetListConfig.maxItems and passes true
     * as the last argument. Later pages send only the cursor and leave the limit and the flag
     * null.
     */
    override suspend fun loadPage(cursor: String?): ApiResult<AssetListResponse> = if (cursor == null)
        apiCall {
            playlistAPI.assetsForPlaylist(
                params.playlist.id,
                params.frameId,
                AssetListConfig.maxItems,
                null,
                true
            )
        }
    else apiCall {
        playlistAPI.assetsForPlaylist(params.playlist.id, params.frameId, null, cursor, null)
    }

    /**
     * This always throws. This source also reports supportsRemove as false.
     */
    override suspend fun removeAssets(assetIds: List<UUID>): Boolean = throw RuntimeException("Remove not supported")

    /**
     * Every failure result becomes false, whatever its cause, so the caller gets no error detail.
     */
    override suspend fun excludeAssets(assetIds: List<UUID>): Boolean = when (apiCall {
        frameAPI.excludeAsset(params.frameId, assetIds.toAssetListParam())
    }) {
        is ApiResult.Failure -> false
        is ApiResult.Success -> true
    }

    override suspend fun includeAssets(assetIds: List<UUID>): Boolean = when (apiCall {
        frameAPI.selectAsset(params.frameId, assetIds.toAssetListParam())
    }) {
        is ApiResult.Failure -> false
        is ApiResult.Success -> true
    }

    data class Params(
        val playlist: Playlist,
        val frameId: UUID,
        val selectedFilter: FilterParam,
    ) : AssetSource.Params() {
        override fun describeContents(): Int = 0
        /**
         * Fields are written in the same order createFromParcel reads them, so changing one order
         * without the other breaks the read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(playlist)
            parcel.writeSerializable(frameId)
            parcel.writeString(selectedFilter.name)
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            /**
             * The !! throws if the filter name is missing, and valueOf throws if the name matches
             * no FilterParam entry.
             */
            override fun createFromParcel(parcel: Parcel) = Params(
                parcel.readSerializable() as Playlist,
                parcel.readSerializable() as UUID,
                FilterParam.valueOf(parcel.readString()!!),
            )

            override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
        }
    }
}
