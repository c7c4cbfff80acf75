package com.rendania.client.api

import com.rendania.client.api.model.FrameResponse
import com.rendania.frame.model.Frame
import java.util.UUID
import unnamed.Body
import unnamed.JsonField
import unnamed.Post

/**
 * Invite and cancel calls for frame contributors. Both functions suspend, so callers need a
 * coroutine.
 */
interface ContributorAPI {
    data class SendInviteBody(
        @JsonField("frame_id") val frameID: UUID,
        @JsonField("email") val email: String?,
        @JsonField("phone_number") val phone: String?,
        @JsonField("name") val name: String?
    )

    /**
     * Carries no name, unlike SendInviteBody. Only frame, email and phone are sent.
     */
    data class CancelInviteBody(
        @JsonField("frame_id") val frameID: UUID,
        @JsonField("email") val email: String?,
        @JsonField("phone_number") val phone: String?
    )

    data class InviteResponse(
        @JsonField("frame") val frame: Frame,
        @JsonField("message") val message: String?,
        @JsonField("branch_url") val branchURL: String?,
        @JsonField("contributor_token_id") val contributorTokenID: UUID
    )

    @Post("/v5/frame_contributors/add.json")
    suspend fun sendInvite(@Body body: SendInviteBody): InviteResponse

    @Post("/v5/frame_contributors/cancel.json")
    suspend fun cancelInvite(@Body body: CancelInviteBody): FrameResponse
}
