/*
 * Declares Retrofit suspend endpoints for the text-to-frame service and the Gson-mapped bodies
 * they send and receive. Registering a phone number through updatePhoneNumber returns a texter
 * UUID. That UUID is the path segment the verify, marketing-consent and delete calls use for the
 * same number. Calls whose replies carry nothing used return IgnoredResponse, while creating a
 * frame number returns a DedicatedFramePhoneNumber.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import com.rendania.client.api.model.IgnoredResponse
import com.rendania.frame.model.DedicatedFramePhoneNumber
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

interface TextToFrameAPI {
    // Contributors

    @POST("/v5/text_to_frame/contributors.json")
    suspend fun createContributor(@Body body: CreateContributorBody): IgnoredResponse

    // Phone numbers

    @POST("/v5/text_to_frame/standard_account_texters")
    suspend fun updatePhoneNumber(@Body body: UpdatePhoneNumberBody): UpdatePhoneNumberResponse

    /**
     * Retrofit fills {standardAccountTexterID} from the UUID's string form, so the ID read from
     * UpdatePhoneNumberResponse goes here.
     */
    @POST("/v5/text_to_frame/standard_account_texters/{standardAccountTexterID}/verification")
    suspend fun verifyPhoneNumber(
            @Path("standardAccountTexterID") standardAccountTexterID: UUID,
            @Body body: VerifyPhoneNumberBody
    ): IgnoredResponse

    @POST("/v5/text_to_frame/standard_account_texters/{standardAccountTexterID}/marketing_consent")
    suspend fun consentToMarketingMessages(
            @Path("standardAccountTexterID") standardAccountTexterID: UUID
    ): IgnoredResponse

    @DELETE("/v5/text_to_frame/standard_account_texters/{standardAccountTexterID}")
    suspend fun deletePhoneNumber(
            @Path("standardAccountTexterID") standardAccountTexterID: UUID
    ): IgnoredResponse

    // Dedicated frame phone numbers

    @POST("/v5/text_to_frame/dedicated_frame_phone_numbers")
    suspend fun createFramePhoneNumber(@Body body: FramePhoneNumberBody): DedicatedFramePhoneNumber

    /**
     * The frame is identified by a frame_id query parameter, not by a path segment as in the
     * texter delete above.
     */
    @DELETE("/v5/text_to_frame/dedicated_frame_phone_numbers")
    suspend fun deleteFramePhoneNumber(@Query("frame_id") frameID: UUID): IgnoredResponse

    // Request and response bodies

    data class UpdatePhoneNumberBody(
            @field:SerializedName("standard_account_texter") val standardAccountTexter: StandardAccountTexter
    ) {
        /**
         * Nesting makes Gson write the number inside a standard_account_texter object under the
         * key digits.
         */
        data class StandardAccountTexter(
                @field:SerializedName("digits") val e164PhoneNumber: String
        )
    }

    data class VerifyPhoneNumberBody(
            @field:SerializedName("code") val verificationCode: String
    )

    /**
     * Gson parses the id field into a UUID, the value the texter endpoints take as their path
     * parameter.
     */
    data class UpdatePhoneNumberResponse(
            @field:SerializedName("id") val standardAccountTexterID: UUID,
            @field:SerializedName("verification_required") val isVerificationRequired: Boolean
    )

    /**
     * All three values go in one flat JSON object, and the property names differ from the wire
     * keys.
     */
    data class CreateContributorBody(
            @field:SerializedName("frame_id") val frameID: UUID,
            @field:SerializedName("phone_number") val e164PhoneNumber: String,
            @field:SerializedName("contributor_token_id") val tokenID: UUID
    )

    data class FramePhoneNumberBody(
            @field:SerializedName("frame_id") val frameID: UUID
    )
}
