package com.rendania.client.api

import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.api.model.FilterParam
import com.rendania.client.api.model.FrameResponse
import com.rendania.client.model.InviteSuggestion
import unnamed.bb7
import unnamed.gj6
import unnamed.hx5
import unnamed.r90
import unnamed.st5
import unnamed.st6
import unnamed.tt5
import unnamed.y73
import java.util.UUID

interface FrameAPI {
  class AssetListParam {
    /**
     * Each element is an AssetParam wrapping one ID; order and duplicates are kept as added.
     */
    val assets = ArrayList<Any>()

    /**
     * Returns the same instance so calls can chain; blank IDs are not rejected.
     */
    fun addAsset(assetID: String): AssetListParam {
      assets.add(AssetParam(assetID))
      return this
    }
  }

  data class AssetParam(
    @bb7("asset_id") val assetID: String
  )

  /**
   * Only frameID is required; filter defaults to FilterParam.selected and every other query
   * parameter defaults to null.
   */
  @y73("/v5/frames/{frameID}/assets.json")
  suspend fun assets(
    @hx5("frameID") frameID: UUID,
    @gj6("filter") filter: FilterParam = FilterParam.selected,
    @gj6("user_id") userID: UUID? = null,
    @gj6("limit") limit: Int? = null,
    @gj6("cursor") cursor: String? = null,
    @gj6("count") count: Boolean? = null
  ): AssetListResponse

  @st5("/v5/frames/{frameID}/exclude_asset")
  suspend fun excludeAsset(
    @hx5("frameID") frameID: UUID,
    @r90 assets: AssetListParam
  )

  @y73("/v5/frames/{frameID}.json")
  suspend fun frame(
    @hx5("frameID") frameID: UUID
  ): FrameResponse

  /**
   * Shares its path with updateFrameSettings; here the changes travel as a string map in a field
   * named frame.
   */
  @tt5("/v5/frames/{frameID}.json")
  suspend fun updateFrame(
    @hx5("frameID") frameID: UUID,
    @r90 body: Companion.FrameUpdateBody
  ): st6<*>

  @tt5("/v5/frames/{frameID}.json")
  suspend fun updateFrameSettings(
    @hx5("frameID") frameID: UUID,
    @r90 body: UpdateFrameSettingsBody
  )

  data class InviteSuggestionResponse(
    @bb7("invite_suggestions") val inviteSuggestions: List<InviteSuggestion>
  )

  @y73("/v5/frames/{frameID}/invite_suggestions.json")
  suspend fun getInviteSuggestions(
    @hx5("frameID") frameID: UUID
  ): InviteSuggestionResponse

  data class MemberAssetCountResponse(
    @bb7("user_counts") val memberCounts: HashMap<String, Int>
  )

  @y73("/v5/frames/{frameID}/asset_counts.json")
  suspend fun getMemberAssetCounts(
    @hx5("frameID") frameID: UUID
  ): MemberAssetCountResponse

  @st5("/v5/frames/{frameID}/reconfigure.json")
  suspend fun reconfigure(
    @hx5("frameID") frameID: UUID
  )

  @st5("/v5/frames/{frameID}/remove_asset")
  suspend fun removeAsset(
    @hx5("frameID") frameID: UUID,
    @r90 assets: AssetListParam
  )

  /**
   * Every field defaults to null, so callers fill in only the identifiers they have.
   */
  data class RemovePlaylistBody(
    @bb7("playlist_id") val playlistID: String? = null,
    @bb7("album_local_identifier") val albumLocalIdentifier: String? = null,
    @bb7("album_name") val albumName: String? = null,
    @bb7("source_id") val sourceID: String? = null,
    @bb7("keep_assets") val keepAssets: Boolean? = null
  )

  @st5("/v5/frames/{frameID}/remove_playlist.json")
  suspend fun removePlaylist(
    @hx5("frameID") frameID: UUID,
    @r90 body: RemovePlaylistBody
  )

  @st5("/v5/frames/{frameID}/request_content")
  suspend fun sendPhotoRequest(
    @hx5("frameID") frameID: UUID,
    @r90 body: PhotoRequestBody
  ): st6<*>

  @st5("/v5/frames/{frameID}/select_asset")
  suspend fun selectAsset(
    @hx5("frameID") frameID: UUID,
    @r90 assets: AssetListParam
  )

  data class PhotoRequestBody(
    @bb7("text") val messageText: String,
    @bb7("user_id") val recipientID: String?
  )

  data class UpdateFrameSettingsBody(
    @bb7("frame") var updates: Updates
  ) {
    data class Updates(
      @bb7("letterbox_style") var styleUpdate: String
    )
  }

  companion object {
    /**
     * Keeps list order; an empty list gives a param with no assets.
     */
    fun List<UUID>.toAssetListParam(): AssetListParam {
      val assetListParam = AssetListParam()
      this.forEach {
        assetListParam.addAsset(it.toString())
      }
      return assetListParam
    }

    // Builds an update body that changes the frame's Wi-Fi network name.
    fun updateSSID(ssid: String): FrameUpdateBody {
      // The map holds a single wifi_network entry; the ssid goes in unchecked, even when empty.
      val hashMap = HashMap<String, String>()
      hashMap.set("wifi_network", ssid)

      return FrameUpdateBody(hashMap)
    }

    class FrameUpdateBody(val frame: HashMap<String, String>)
  }
}
