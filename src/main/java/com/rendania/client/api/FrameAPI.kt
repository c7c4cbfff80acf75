/*
 * Describes the frame endpoints for Retrofit, each addressed by the frame's UUID under /v5/frames.
 * The select, exclude and remove calls share one body, AssetListParam, which callers build by
 * chaining addAsset or by calling the companion's toAssetListParam on a UUID list. Two PUT methods
 * hit the same frame URL with different body shapes, and the nested data classes fix their JSON
 * keys through SerializedName.
 */
package com.rendania.client.api

import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.api.model.FilterParam
import com.rendania.client.api.model.FrameResponse
import com.rendania.client.model.InviteSuggestion
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FrameAPI {
  /**
   * Holds AssetParam entries, so the body is sent as a list of objects, each keyed asset_id.
   */
  class AssetListParam {
    val assets = ArrayList<Any>()

    /**
     * Returns the same instance so calls chain, as in AssetListParam().addAsset(a).addAsset(b); a
     * repeated ID is added twice.
     */
    fun addAsset(assetID: String): AssetListParam {
      assets.add(AssetParam(assetID))
      return this
    }
  }

  data class AssetParam(
    @SerializedName("asset_id") val assetID: String
  )

  /**
   * Retrofit leaves null query arguments out of the URL, so only filter is always sent, and it
   * defaults to FilterParam.selected.
   */
  @GET("/v5/frames/{frameID}/assets.json")
  suspend fun assets(
    @Path("frameID") frameID: UUID,
    @Query("filter") filter: FilterParam = FilterParam.selected,
    @Query("user_id") userID: UUID? = null,
    @Query("limit") limit: Int? = null,
    @Query("cursor") cursor: String? = null,
    @Query("count") count: Boolean? = null
  ): AssetListResponse

  @POST("/v5/frames/{frameID}/exclude_asset")
  suspend fun excludeAsset(
    @Path("frameID") frameID: UUID,
    @Body assets: AssetListParam
  )

  @GET("/v5/frames/{frameID}.json")
  suspend fun frame(
    @Path("frameID") frameID: UUID
  ): FrameResponse

  /**
   * Returns the raw Response, so a failing status reaches the caller as a value instead of an
   * exception.
   */
  @PUT("/v5/frames/{frameID}.json")
  suspend fun updateFrame(
    @Path("frameID") frameID: UUID,
    @Body body: Companion.FrameUpdateBody
  ): Response<*>

  /**
   * Uses the same URL as updateFrame but wraps letterbox_style in a frame object, and it returns
   * nothing, so a failing status is thrown.
   */
  @PUT("/v5/frames/{frameID}.json")
  suspend fun updateFrameSettings(
    @Path("frameID") frameID: UUID,
    @Body body: UpdateFrameSettingsBody
  )

  data class InviteSuggestionResponse(
    @SerializedName("invite_suggestions") val inviteSuggestions: List<InviteSuggestion>
  )

  @GET("/v5/frames/{frameID}/invite_suggestions.json")
  suspend fun getInviteSuggestions(
    @Path("frameID") frameID: UUID
  ): InviteSuggestionResponse

  data class MemberAssetCountResponse(
    @SerializedName("user_counts") val memberCounts: HashMap<String, Int>
  )

  @GET("/v5/frames/{frameID}/asset_counts.json")
  suspend fun getMemberAssetCounts(
    @Path("frameID") frameID: UUID
  ): MemberAssetCountResponse

  @POST("/v5/frames/{frameID}/reconfigure.json")
  suspend fun reconfigure(
    @Path("frameID") frameID: UUID
  )

  @POST("/v5/frames/{frameID}/remove_asset")
  suspend fun removeAsset(
    @Path("frameID") frameID: UUID,
    @Body assets: AssetListParam
  )

  /**
   * Every field is nullable and defaults to null, so callers set only the ones they need.
   */
  data class RemovePlaylistBody(
    @SerializedName("playlist_id") val playlistID: String? = null,
    @SerializedName("album_local_identifier") val albumLocalIdentifier: String? = null,
    @SerializedName("album_name") val albumName: String? = null,
    @SerializedName("source_id") val sourceID: String? = null,
    @SerializedName("keep_assets") val keepAssets: Boolean? = null
  )

  @POST("/v5/frames/{frameID}/remove_playlist.json")
  suspend fun removePlaylist(
    @Path("frameID") frameID: UUID,
    @Body body: RemovePlaylistBody
  )

  @POST("/v5/frames/{frameID}/request_content")
  suspend fun sendPhotoRequest(
    @Path("frameID") frameID: UUID,
    @Body body: PhotoRequestBody
  ): Response<*>

  @POST("/v5/frames/{frameID}/select_asset")
  suspend fun selectAsset(
    @Path("frameID") frameID: UUID,
    @Body assets: AssetListParam
  )

  data class PhotoRequestBody(
    @SerializedName("text") val messageText: String,
    @SerializedName("user_id") val recipientID: String?
  )

  data class UpdateFrameSettingsBody(
    @SerializedName("frame") var updates: Updates
  ) {
    data class Updates(
      @SerializedName("letterbox_style") var styleUpdate: String
    )
  }

  companion object {
    /**
     * Keeps list order and converts each UUID with toString, so two UUIDs give two asset_id
     * entries. An empty list gives an empty assets list.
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
      val hashMap = HashMap<String, String>()
      hashMap.set("wifi_network", ssid)

      return FrameUpdateBody(hashMap)
    }

    /**
     * Has no SerializedName, so the map goes under the field name frame; updateSSID's body becomes
     * {"frame": {"wifi_network": ssid}}.
     */
    class FrameUpdateBody(val frame: HashMap<String, String>)
  }
}
