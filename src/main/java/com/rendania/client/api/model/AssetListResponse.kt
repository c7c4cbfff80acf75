package com.rendania.client.api.model

import com.google.gson.annotations.SerializedName
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.model.FrameAssetSetting

/**
 * One page of an asset list: the assets, their per-frame settings and the cursor of the next
 * page, which is null on the last page.
 */
data class AssetListResponse(
    @SerializedName("children") val children: List<DisplayableAsset>?,
    @SerializedName("assets") val scopedAssets: List<DisplayableAsset>,
    @SerializedName("asset_settings") val assetSettings: List<FrameAssetSetting>?,
    @SerializedName("next_page_cursor") val cursor: String?,
    @SerializedName("count") val total: Long?
)
