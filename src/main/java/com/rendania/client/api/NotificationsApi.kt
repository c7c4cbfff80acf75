/*
 * Retrofit interface that reads notification settings and turns one notification type on or off
 * for a list of frames, sending the change as a JSON body.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import com.rendania.client.api.model.NotificationSettingsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface NotificationsApi {
    enum class Type {
        @SerializedName("general")
        General,
        @SerializedName("smart_suggestions")
        SmartSuggestions
    }

    @GET("v5/notifications/settings/")
    suspend fun getSettings(): NotificationSettingsResponse

    @POST("/v5/notifications/update_setting")
    suspend fun updateSettings(
        @Body params: UpdateSettingsParams
    )

    /**
     * Gson writes this as frame_ids, disable and type, with type written as general or
     * smart_suggestions.
     */
    data class UpdateSettingsParams(
        @SerializedName("frame_ids")
        val frameIds: List<String>,
        val disable: Boolean,
        val type: Type
    )
}
