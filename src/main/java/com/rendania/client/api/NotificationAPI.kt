/*
 * Reads notification settings for each frame and turns one setting type on or off for a list of
 * frames at once. Settings arrive as a JSON object keyed by frame ID, and the server stores each
 * flag as "disabled", so the helper methods invert it.
 */
package com.rendania.client.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

@Suppress("PropertyName")
interface NotificationAPI {

    @GET("/v5/notifications/settings")
    suspend fun getSettings(): NotificationSettingsResponse

    @POST("/v5/notifications/update_setting.json")
    suspend fun updateSetting(@Body body: UpdateSettingBody)

    data class UpdateSettingBody(
        @SerializedName("frame_ids") val frameIDs: List<String>,
        @SerializedName("disable") val disable: Boolean,
        @SerializedName("type") val type: Type,
    )

    /**
     * Extending HashMap lets Gson fill the response straight from a JSON object whose keys are
     * frame IDs.
     */
    class NotificationSettingsResponse : HashMap<String, NotificationSettingsResponse.FrameSettings>() {
        data class FrameSettings(
            @SerializedName("general") val general: Setting,
            @SerializedName("smart_suggestions") val smartSuggestions: Setting,
        ) {
            data class Setting(
                @SerializedName("disabled") val disabled: Boolean
            )
        }

        fun notificationsEnabled(frameID: String): Boolean {
            // A missing frame or null entry counts as off: for
            // {"f1":{"general":{"disabled":false}}}, "f1" gives true and "f2" gives false.
            return this[frameID]?.general?.let { !it.disabled } ?: false
        }

        fun smartSuggestionsEnabled(frameID: String): Boolean {
            return this[frameID]?.smartSuggestions?.let { !it.disabled } ?: false
        }
    }

    /**
     * These constants are sent as "general" and "smart_suggestions", the same keys FrameSettings
     * reads.
     */
    enum class Type {
        @SerializedName("general")
        General,
        @SerializedName("smart_suggestions")
        SmartSuggestions
    }

}
