package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.api.ActivityAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.service.asset_list.AssetListConfig
import java.util.UUID

/**
 * Pages through the assets of one activity of a frame's feed. The list only shows them: changing
 * which assets the frame keeps is done from the frame's own lists.
 */
class ActivityAssetSource(
    override val params: Params,
    val activityApi: ActivityAPI,
) : AssetSource() {

    data class Params(
        val activityId: UUID,
        val frameId: UUID,
    ) : AssetSource.Params() {

        override fun describeContents(): Int = 0

        /**
         * Write order must match the read order in createFromParcel: activityId, then frameId.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(activityId)
            out.writeSerializable(frameId)
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params = Params(
                parcel.readSerializable() as UUID,
                parcel.readSerializable() as UUID,
            )

            override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
        }
    }

    override val supportsRemove: Boolean
        get() = false

    /**
     * The first page (null cursor) asks for one page of assets; later pages send just the cursor.
     */
    override suspend fun loadPage(apiCursor: String?): ApiResult<AssetListResponse> = apiCall {
        if (apiCursor == null) {
            activityApi.assets(params.activityId, limit = AssetListConfig.pageSize)
        } else {
            activityApi.assets(params.activityId, cursor = apiCursor)
        }
    }

    override suspend fun includeAssets(assetIds: List<UUID>): Boolean = false

    override suspend fun excludeAssets(assetIds: List<UUID>): Boolean = false

    override suspend fun removeAssets(assetIds: List<UUID>): Boolean = false
}
