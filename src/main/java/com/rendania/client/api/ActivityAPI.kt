/*
 * Declares Retrofit endpoints for one activity, addressed by its UUID in the path: paging through
 * its assets, copying it into a frame, and deleting it.
 */
package com.rendania.client.api

import com.rendania.client.api.model.AssetListResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.UUID

interface ActivityAPI {

    /**
     * Retrofit leaves a null limit or cursor out of the query string.
     */
    @GET("/v5/activities/{activityID}/assets.json")
    suspend fun assets(
        @Path("activityID") activityID: UUID,
        @Query("limit") limit: Int? = null,
        @Query("cursor") cursor: String? = null
    ): AssetListResponse

    @POST("/v5/activities/{activityID}/copy.json")
    suspend fun copyToFrame(@Path("activityID") activityID: UUID, @Query("frame_id") frameID: UUID)

    @DELETE("/v5/activities/{activityID}")
    suspend fun delete(@Path("activityID") activityID: UUID)
}
