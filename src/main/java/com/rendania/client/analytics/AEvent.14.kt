package com.rendania.client.analytics

import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import org.json.JSONObject

// Analytics events, including the upload and user-settings event subclasses,
// the upload statistics payload and the phone number event types.
sealed class AEvent(
    val category: String,
    val label: String,
    val target: ATarget,
    properties: Map<String, Any?>? = null
) {

    /**
     * Keeps numbers, strings, booleans, JSON objects and nulls as they are and turns any other
     * value into its toString(). A null map stays null, and null values keep their keys.
     */
    open val properties = properties
        ?.mapValues { (_, value) -> when (value) {
            is Number, is String, is JSONObject, is Boolean, null -> value
            else -> value.toString()
        }}

    /**
     * The private constructor means only the nested classes can extend Upload; they all share the
     * "Upload" category and the TechEvent target.
     */
    abstract class Upload private constructor(
        eventName: String,
        props: Map<String, Any?>? = null
    ) : AEvent(
        category = "Upload",
        label = eventName,
        target = ATarget.TechEvent,
        properties = props
    ) {
        /**
         * The property names are used as the analytics keys, so renaming a field renames its key.
         */
        data class Stats(
            val devicePhotoPermission: Boolean,
            val numberAssetsToUpload: Long,
            val numberUriToUpload: Long,

            val maxPriority: Long,
            val numStateNew: Long,
            val numStateEnqueued: Long,
            val numStateTranscoding: Long,
            val numStateTranscoded: Long,
            val numStateUploading: Long,
            val numStateUploadFailed: Long,
            val numStateUploaded: Long,
            val numStateSyncFailed: Long,
            val numStateSynced: Long,
            val numWithMoreThan10Failures: Long,
        ): AEventProps

        // Reports every non-null Stats property; values that are not numbers, strings,
        // booleans or JSON objects are sent as strings.
        class Start(stats: Stats?): Upload(
            eventName = "Start",
            props = stats?.let {
                /**
                 * Reflection makes one entry per Stats property, keyed by the property name, e.g.
                 * "numStateSynced" to 3L. A null stats sends no properties.
                 */
                Stats::class.memberProperties.associate { it.apply { isAccessible = true }.name to it.get(stats) }
                    .filter { it.value != null }
                    .toMutableMap()
                    .apply {
                        // put only replaces values of keys that already exist, so the key set does
                        // not change while it is being iterated.
                        map { (key, value) ->
                            if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                                put(key, value.toString())
                            }
                        }
                    }
            }
        )

        /**
         * Builds the same payload as Start, labelled "Stop".
         */
        class Stop(stats: Stats?): Upload(
            eventName = "Stop",
            props = stats?.let {
                Stats::class.memberProperties.associate { it.apply { isAccessible = true }.name to it.get(stats) }
                    .filter { it.value != null }
                    .toMutableMap()
                    .apply {
                        map { (key, value) ->
                            if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                                put(key, value.toString())
                            }
                        }
                    }
            }
        )

        class UploadFailure(
            retryable: Boolean,
            assetType: String,
            message: String,
            exceptionMessage: String
        ) : Upload(
            eventName = "Failure",
            props = mapOf(
                "retryable" to retryable,
                "assetType" to assetType,
                "message" to message,
                "exceptionMessage" to exceptionMessage
            )
        )
    }

    /**
     * Only the nested classes can extend this; they all report under "UserSettings" to UXEvent.
     */
    abstract class UserSettings private constructor(
        eventName: String,
        properties: Map<String, Any?>? = null,
    ) : AEvent(
        category = "UserSettings",
        label = eventName,
        target = ATarget.UXEvent,
        properties = properties,
    ) {

        class PhoneNumberCellTapped(hasExistingPhoneNumber: Boolean): UserSettings(
            eventName = "Phone Number Cell Tapped",
            properties = mapOf(
                "has_existing_phone_number" to hasExistingPhoneNumber
            )
        )

        class VerifyPhoneNumberTapped: UserSettings(
            eventName = "Verify Phone Number Menu Item Tapped"
        )

        class UpdatePhoneNumberTapped: UserSettings(
            eventName = "Update Phone Number Menu Item Tapped"
        )

        /**
         * A null message is sent as an empty string, so "error_message" is always present.
         */
        class PhoneNumberError(message: String?): UserSettings(
            eventName = "Phone Number Error",
            properties = mapOf(
                "error_message" to (message ?: "")
            )
        )

        class PhoneNumberRemoved: UserSettings(
            eventName = "Phone Number Removed"
        )


        class RemovePhoneNumberCancelled: UserSettings(
            eventName = "PhoneNumberRemovedCancelled"
        )

        class RemovePhoneNumberTapped: UserSettings(
            eventName = "Remove Phone Number Menu Item Tapped"
        )
    }
}
