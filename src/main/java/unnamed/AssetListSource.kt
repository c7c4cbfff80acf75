/*
 * Pages through a frame's assets with FrameAPI and sends exclude, remove and include requests for
 * that frame. Params fixes the frame id, filter and optional user id for the source and can travel
 * through an Android Parcel. loadPage sends the page-size limit only on the first page and a
 * cursor on later ones. A successful response is run through split and then filter, and the
 * resulting pair replaces scopedAssets and assetSettings in a copy of the response. The three
 * mutation methods report only whether the call succeeded.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.rendania.client.api.FrameAPI
import com.rendania.client.api.FrameAPI.Companion.toAssetListParam
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.api.model.FilterParam
import com.rendania.client.service.asset_list.AssetListConfig
import java.util.UUID

class AssetListSource(
    override val params: Params,
    val frameApi: FrameAPI
): AssetSource() {

    class Params(
        val frameId: UUID,
        val selectedFilter: FilterParam,
        val userId: UUID?
    ): AssetSource.Params() {

        /**
         * Equal when frame id, filter and user id all match, so two null user ids count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Params) return false
            if (frameId != other.frameId) return false
            if (selectedFilter != other.selectedFilter) return false
            if (userId != other.userId) return false
            return true
        }

        /**
         * Combines the same three fields as equals with the usual multiply-by-31 steps, and a null
         * user id contributes 0.
         */
        override fun hashCode(): Int {
            var result = frameId.hashCode()
            result = 31 * result + selectedFilter.hashCode()
            result = 31 * result + (userId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Params(frameId=$frameId, selectedFilter=$selectedFilter, userId=$userId)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match createFromParcel: frame id, then filter name, then user id;
         * the filter is written as its enum name.
         */
        override fun writeToParcel(out: Parcel, p1: Int) {
            out.writeSerializable(frameId)
            out.writeString(selectedFilter.name)
            out.writeSerializable(userId)
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            /**
             * Reads fields in the order they were written; FilterParam.valueOf throws if the
             * stored name matches no constant, and a null string fails the !! check.
             */
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(
                    parcel.readSerializable() as UUID,
                    FilterParam.valueOf(parcel.readString()!!),
                    parcel.readSerializable() as UUID?,
                )
            }

            override fun newArray(p0: Int): Array<Params?> = arrayOfNulls(p0)
        }
    }

    override suspend fun loadPage(page: String?): ApiResult<AssetListResponse> {
        // A null page means the first request, which carries the limit from AssetListConfig; later
        // requests pass only the cursor.
        val result =  if (page != null) {
            apiCall {
                frameApi.assets(
                    frameID = params.frameId,
                    filter = params.selectedFilter,
                    userID = params.userId,
                    cursor = page
                )
            }
        } else {
            apiCall {
                frameApi.assets(
                    frameID = params.frameId,
                    filter = params.selectedFilter,
                    userID = params.userId,
                    limit = AssetListConfig.pageSize
                )
            }
        }
        // Only a success is rewritten, and a failure goes back to the caller unchanged.
        return if (result is ApiResult.Success) {
            val split = split(result.value)
            filter(split.first, split.second).let {
                result.value.copy(
                    scopedAssets = it.first,
                    assetSettings = it.second
                )
            }.let {
                ApiResult.Success(it)
            }
        } else {
            result
        }
    }

    override fun isSingleSelection(): Boolean = true

    override suspend fun excludeAssets(ids: List<UUID>): Boolean {
        val result = apiCall {
            frameApi.excludeAsset(
                frameID = params.frameId,
                assets = ids.toAssetListParam()
            )
        }
        // The response body is dropped, so callers learn only success or failure.
        return when (result) {
            is ApiResult.Failure -> {
                false
            }

            is ApiResult.Success -> {
                true
            }
        }
    }

    override suspend fun removeAssets(ids: List<UUID>): Boolean {
        val result = apiCall {
            frameApi.removeAsset(
                frameID = params.frameId,
                assets = ids.toAssetListParam()
            )
        }
        return when (result) {
            is ApiResult.Failure -> {
                false
            }

            is ApiResult.Success -> {
                true
            }
        }
    }

    override suspend fun includeAssets(ids: List<UUID>): Boolean {
        val result = apiCall {
            frameApi.selectAsset(
                frameID = params.frameId,
                assets = ids.toAssetListParam()
            )
        }
        return when (result) {
            is ApiResult.Failure -> {
                false
            }

            is ApiResult.Success -> {
                true
            }
        }
    }
}
