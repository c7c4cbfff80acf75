/*
 * Describes the crop request for assets: cropParamsForAsset reads a DisplayableAsset and turns
 * each of its four crop rectangles into a left,top,width,height string via toApiString. It packs
 * those strings with the id, owner and clockwise rotation into CropParams, which crop posts as
 * JSON under the keys from its annotations. CropParams.toString parses the strings back through
 * Asset.parseRect for readable logging.
 */
package com.rendania.client.api

import android.graphics.Rect
import com.google.gson.annotations.SerializedName
import com.rendania.client.api.model.AssetResponse
import com.rendania.frame.model.Asset
import com.rendania.frame.model.DisplayableAsset
import retrofit2.http.Body
import retrofit2.http.POST

interface AssetsApi {

    /**
     * Every field is nullable and defaults to null, so a request may carry only some of the
     * rectangles.
     */
    data class CropParams(
        @SerializedName("id")
        val assetId: String? = null,

        @SerializedName("local_identifier")
        val localIdentifier: String? = null,

        @SerializedName("user_id")
        val ownerId: String? = null,

        @SerializedName("user_portrait_rect")
        val userPortraitRect: String? = null,

        @SerializedName("user_landscape_rect")
        val userLandscapeRect: String? = null,

        @SerializedName("user_portrait_4_5_rect")
        val userPortrait45Rect: String? = null,

        @SerializedName("user_landscape_16_10_rect")
        val userLandscape1610Rect: String? = null,

        @SerializedName("rotation_cw")
        val rotationCw: Int? = null,
    ) {

        /**
         * Prints the rotation and the four rectangles parsed back to Rect; the id, local
         * identifier and owner are left out of this output.
         */
        override fun toString(): String = buildString {
            appendLine("rotation: $rotationCw")
            appendLine("userPortraitRect: ${userPortraitRect.toRect()}")
            appendLine("userLandscapeRect: ${userLandscapeRect.toRect()}")
            appendLine("userLandscape1610Rect: ${userLandscape1610Rect.toRect()}")
            appendLine("userPortrait45Rect: ${userPortrait45Rect.toRect()}")
        }

        /**
         * This extension is declared inside CropParams, so it can only be called with CropParams
         * in scope; a null string yields null without calling parseRect.
         */
        fun String?.toRect(): Rect? = this?.let { Asset.parseRect(it) }
    }

    @POST("/v5/assets/crop.json")
    suspend fun crop(@Body params: CropParams): AssetResponse

    companion object {

        fun cropParamsForAsset(asset: DisplayableAsset): CropParams =
            CropParams(
                assetId = asset.assetId,
                // The local identifier is only sent for assets not yet known to the server
                localIdentifier = if (asset.assetId == null) asset.identifier else null,
                ownerId = asset.ownerId.toString(),
                rotationCw = asset.rotationCw,
                userPortraitRect =  asset.cropRectangles.userPortraitRect.toApiString(),
                userLandscapeRect = asset.cropRectangles.userLandscapeRect.toApiString(),
                userPortrait45Rect = asset.cropRectangles.userPortrait45Rect.toApiString(),
                userLandscape1610Rect = asset.cropRectangles.userLandscape1610Rect.toApiString(),
                )
    }
}
