/*
 * Sends a letterbox style change for one frame as a PUT to the same frame resource that
 * FramesApi.updateFrame uses, with the body nested as {"frame": {"letterbox_style": value}}.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import java.util.UUID

interface FrameSettingsAPI {

    data class LetterBoxOptionsForRequest(@SerializedName("letterbox_style") var styleUpdate: String)

    data class UpdateFrameSettingsRequest(@SerializedName("frame") var updates: LetterBoxOptionsForRequest)


    @PUT("/v5/frames/{frameId}.json")
    suspend fun updateFrameSettings(
        @Path("frameId") frameId: UUID,
        @Body params: UpdateFrameSettingsRequest,
    )
}
