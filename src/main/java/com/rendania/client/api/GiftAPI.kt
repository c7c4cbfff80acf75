/*
 * Declares Retrofit suspend endpoints for frame gifts: creating a gift, updating it, saving its
 * message and scheduling a claim-code reminder email, each answering with a FrameResponse. Request
 * bodies are data classes whose JSON field names come from Gson @SerializedName annotations.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import com.rendania.client.api.model.FrameResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import java.util.Date
import java.util.UUID

@Suppress("unused")
interface GiftAPI {

    @POST("/v5/frame_gifts.json")
    suspend fun createGift(@Body body: CreateGiftBody): FrameResponse

    /**
     * updateGift and saveGiftMessage use the same PUT path, so the server can tell them apart only
     * by which fields the body carries.
     */
    @PUT("/v5/frame_gifts/{giftID}.json")
    suspend fun updateGift(
        @Path("giftID") giftID: UUID,
        @Body body: UpdateGiftBody
    ): FrameResponse

    @PUT("/v5/frame_gifts/{giftID}.json")
    suspend fun saveGiftMessage(
        @Path("giftID") giftID: UUID,
        @Body body: SaveGiftMessageBody
    ): FrameResponse

    @POST("/v5/frame_gifts/{giftID}/schedule_claim_code_email.json")
    suspend fun scheduleClaimCodeReminder(
        @Path("giftID") giftID: UUID,
        @Body body: ScheduleClaimCodeReminderBody
    ): FrameResponse

    data class CreateGiftBody(
        @SerializedName("analytics_type") val analyticsType: String
    )

    data class UpdateGiftBody(
        @SerializedName("recipient_name") val recipientName: String,
        @SerializedName("skipped_message") val skippedMessage: Boolean,
        @SerializedName("skipped_photos") val skippedPhotos: Boolean,
        @SerializedName("skipped_invites") val skippedInvites: Boolean,
    )

    /**
     * Both fields are nullable, so a caller may send a message, an asset identifier, both or
     * neither.
     */
    data class SaveGiftMessageBody(
        @SerializedName("gift_message") val message: String?,
        @SerializedName("selected_asset_local_identifier") val asset: String?,
    )

    /**
     * The date may be null, and how it is written to JSON depends on the Gson setup of the
     * Retrofit instance.
     */
    data class ScheduleClaimCodeReminderBody(
        @SerializedName("send_claim_code_reminder_after") val date: Date?
    )

}
