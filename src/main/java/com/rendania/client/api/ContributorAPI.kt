/*
 * Declares Retrofit endpoints for inviting contributors to a frame and cancelling such invites,
 * sending JSON bodies keyed by the SerializedName strings. Both calls are suspend functions, so
 * callers must run them inside a coroutine.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import com.rendania.client.api.model.FrameResponse
import com.rendania.frame.model.Frame
import java.util.UUID
import retrofit2.http.Body
import retrofit2.http.POST

interface ContributorAPI {
    /**
     * Email, phone and name are all nullable, so this type lets any combination of them reach the
     * server.
     */
    data class SendInviteBody(
        @SerializedName("frame_id") val frameID: UUID,
        @SerializedName("email") val email: String?,
        @SerializedName("phone_number") val phone: String?,
        @SerializedName("name") val name: String?
    )

    data class CancelInviteBody(
        @SerializedName("frame_id") val frameID: UUID,
        @SerializedName("email") val email: String?,
        @SerializedName("phone_number") val phone: String?
    )

    data class InviteResponse(
        @SerializedName("frame") val frame: Frame,
        @SerializedName("message") val message: String?,
        @SerializedName("branch_url") val branchURL: String?,
        @SerializedName("contributor_token_id") val contributorTokenID: UUID
    )

    /**
     * The leading slash makes this path replace any path segment in the Retrofit base URL.
     */
    @POST("/v5/frame_contributors/add.json")
    suspend fun sendInvite(@Body body: SendInviteBody): InviteResponse

    @POST("/v5/frame_contributors/cancel.json")
    suspend fun cancelInvite(@Body body: CancelInviteBody): FrameResponse
}
