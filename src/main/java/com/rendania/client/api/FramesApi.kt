/*
 * Declares the frame endpoints for reading a frame and its paged asset list, changing settings,
 * playlists and asset selection, and requesting content. Bodies come from the nested helpers:
 * updateSSID wraps a network name in FrameUpdateBody, while toAssetListParam or the chained
 * AssetListParam adders collect the asset references that exclude, remove and select post. Every
 * call is a suspend function and must run in a coroutine.
 */
package com.rendania.client.api

import com.rendania.client.api.model.AssetListResponse
import com.rendania.client.api.model.FilterParam
import com.rendania.client.api.model.FrameResponse
import com.rendania.client.api.model.MemberAssetCountResponse
import com.rendania.client.api.model.PhotoRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface FramesApi {

    companion object {
        class FrameUpdateBody(
            val frame: HashMap<String, String>
        )

        /**
         * Maps each UUID to an AssetParam by its string form, keeping list order; an empty list
         * yields a body with an empty assets array.
         */
        fun List<UUID>.toAssetListParam(): AssetListParam {
            val frameAssetListParam = AssetListParam()
            this.forEach { frameAssetListParam.addAsset(it.toString()) }
            return frameAssetListParam
        }

        /**
         * Produces the body {"frame": {"wifi_network": ssid}} for updateFrame.
         */
        fun updateSSID(ssid: String): FrameUpdateBody {
            val frame = hashMapOf<String, String>()
            frame["wifi_network"] = ssid
            return FrameUpdateBody(frame)
        }
    }


    data class PlaylistParam(
        val playlist_id: String? = null,
        val album_local_identifier: String? = null,
        val album_name: String? = null,
        val source_id: String? = null,
        val keep_assets: Boolean? = null,
    )

    class AssetListParam {
        /**
         * The list is typed as Any so one request can mix AssetParam entries, keyed asset_id, with
         * LocalAssetParam entries, keyed asset_local_identifier.
         */
        val assets = ArrayList<Any>()

        /**
         * Both adders append and return this so calls can be chained; a repeated id is appended
         * again, not merged.
         */
        fun addAsset(assetId: String): AssetListParam {
            this.assets.add(AssetParam(assetId))
            return this
        }

        fun addLocalAsset(localAssetId: String): AssetListParam {
            this.assets.add(LocalAssetParam(localAssetId))
            return this
        }
    }

    data class AssetParam(val asset_id: String)
    data class LocalAssetParam(val asset_local_identifier: String)

    /**
     * Returns the raw Response, so an error status reaches the caller as a value rather than as
     * the exception that frame() or the Unit-returning calls would throw.
     */
    @PUT("/v5/frames/{frameId}.json")
    suspend fun updateFrame(
        @Path("frameId") frameId: UUID,
        @Body params: FrameUpdateBody,
    ): Response<*>

    @GET("/v5/frames/{frameId}.json")
    suspend fun frame(@Path("frameId") frameId: UUID): FrameResponse

    /**
     * The filter defaults to FilterParam.selected; Retrofit drops null query values, so userId,
     * limit, cursor and count are sent only when given.
     */
    @GET("/v5/frames/{frameId}/assets.json")
    suspend fun assets(
        @Path("frameId") frameId: UUID,
        @Query("filter") filter: FilterParam = FilterParam.selected,
        @Query("user_id") userId: UUID? = null,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("count") count: Boolean? = null,
    ): AssetListResponse


    @POST("/v5/frames/{frameId}/add_playlist.json")
    suspend fun addPlaylist(
        @Path("frameId") frameId: UUID,
        @Body params: PlaylistParam,
    )

    @POST("/v5/frames/{frameId}/remove_playlist.json")
    suspend fun removePlaylist(
        @Path("frameId") frameId: UUID,
        @Body params: PlaylistParam,
    )

    @POST("/v5/frames/{frameId}/exclude_asset")
    suspend fun excludeAsset(
        @Path("frameId") frameId: UUID,
        @Body assets: AssetListParam,
    )

    @POST("/v5/frames/{frameId}/remove_asset")
    suspend fun removeAsset(
        @Path("frameId") frameId: UUID,
        @Body assets: AssetListParam,
    )

    @POST("/v5/frames/{frameId}/select_asset")
    suspend fun selectAsset(
        @Path("frameId") frameId: UUID,
        @Body assets: AssetListParam,
    )

    @GET("/v5/frames/{frameId}/asset_counts.json")
    suspend fun getMemberAssetCounts(@Path("frameId") frameId: UUID): MemberAssetCountResponse

    @POST("/v5/frames/{frameId}/reconfigure.json")
    suspend fun reconfigure(@Path("frameId") frameId: UUID)

    @POST("/v5/frames/{frameId}/request_content")
    suspend fun sendPhotoRequest(
        @Path("frameId") frameId: UUID,
        @Body params: PhotoRequestBody,
    ): Response<*>
}
