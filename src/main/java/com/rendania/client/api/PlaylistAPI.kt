/*
 * Fetches assets for a single playlist, with an optional frame filter, limit, cursor and count
 * flag.
 */
package com.rendania.client.api

import com.rendania.client.api.model.AssetListResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

@Suppress("unused")
interface PlaylistAPI {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so the defaults send no
     * filters.
     */
    @GET("/v5/playlists/{playlistID}/assets.json")
    suspend fun assetsForPlaylist(
        @Path("playlistID") playlistID: UUID,
        @Query("frame_id") frameID: UUID? = null,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null,
        @Query("count") count: Boolean? = null
    ): AssetListResponse

}
