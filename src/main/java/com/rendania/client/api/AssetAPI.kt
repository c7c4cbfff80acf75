/*
 * Sends an asset's user-chosen crop rectangles and clockwise rotation to the crop endpoint and
 * receives the updated Asset. cropParamsForAsset turns a DisplayableAsset into a CropBody, writing
 * each rectangle as a string through toApiString. CropBody's toString reads those strings back
 * into Rects through Asset.parseRect for display.
 */
package com.rendania.client.api

import android.graphics.Rect
import com.google.gson.annotations.SerializedName
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import retrofit2.http.Body
import retrofit2.http.POST

interface AssetAPI {

    @POST("/v5/assets/crop.json")
    suspend fun crop(@Body body: CropBody): AssetResponse

    /**
     * Every field is optional, and Gson uses the SerializedName keys. Rectangles travel as strings
     * rather than as Rect objects.
     */
    data class CropBody(
        @SerializedName("id") val assetID: String? = null,
        @SerializedName("local_identifier") val localIdentifier: String? = null,
        @SerializedName("user_id") val ownerID: String? = null,
        @SerializedName("user_portrait_rect") val userPortraitRect: String? = null,
        @SerializedName("user_landscape_rect") val userLandscapeRect: String? = null,
        @SerializedName("user_portrait_4_5_rect") val userPortrait45Rect: String? = null,
        @SerializedName("user_landscape_16_10_rect") val userLandscape1610Rect: String? = null,
        @SerializedName("rotation_cw") val rotationCw: Int? = null
    ) {

        /**
         * A null string returns null here and never reaches Asset.parseRect.
         */
        private fun String?.toRect(): Rect? {
            this ?: return null
            return Asset.parseRect(this)
        }

        /**
         * Leaves out the id fields and shows the rectangles as parsed Rects, not as raw strings.
         */
        override fun toString(): String {
            return "rotation: $rotationCw\n" +
                "userPortraitRect: ${userPortraitRect.toRect()}\n" +
                "userLandscapeRect: ${userLandscapeRect.toRect()}\n" +
                "userLandscape1610Rect: ${userLandscape1610Rect.toRect()}\n" +
                "userPortrait45Rect: ${userPortrait45Rect.toRect()}\n"
        }
    }

    data class AssetResponse(@SerializedName("asset") val asset: Asset)

    companion object {

        fun cropParamsForAsset(asset: DisplayableAsset): CropBody {
            val assetId = asset.assetId
            // The local identifier is only sent when the asset has no server id yet
            val localId = if (asset.assetId == null) asset.identifier else null
            val rotationCw = asset.rotationCw
            val cropRectangles = asset.cropRectangles
            val userId = asset.ownerId

            // Arguments are positional in constructor order, so portrait 4:5 comes before
            // landscape 16:10 here; swapping them would send each rectangle under the other's key.
            return CropBody(assetId,
                localId,
                userId.toString(),
                cropRectangles.userPortraitRect.toApiString(),
                cropRectangles.userLandscapeRect.toApiString(),
                cropRectangles.userPortrait45Rect.toApiString(),
                cropRectangles.userLandscape1610Rect.toApiString(),
                rotationCw)
        }
    }
}
