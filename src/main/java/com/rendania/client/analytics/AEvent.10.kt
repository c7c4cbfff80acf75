package com.rendania.client.analytics

import java.util.UUID
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import org.json.JSONObject

// Typed analytics event hierarchy; `properties` is an event's dynamic payload.
sealed class AEvent(
    category: String,
    eventName: String,
    private val target: ATarget,
    private val properties: Map<String, Any>? = null
) {

    sealed class PhotoPicker(
        eventName: String,
        properties: Map<String, Any>? = null,
        target: ATarget = ATarget.UXEvent
        ) : AEvent("PhotoPicker", eventName, target, properties) {

        object ScanPhotos : PhotoPicker("ScanPhotos")
        object DisableAutoAdd : PhotoPicker("DisableAutoAdd")
        /**
         * The flag is sent as the string "true" or "false", not as a Boolean.
         */
        class RemoveAutoClicked(isGooglePhotosSunset: Boolean) : PhotoPicker("RemoveAutoClicked",
            properties = mapOf("isGooglePhotosSunset" to isGooglePhotosSunset.toString()))

        object DragToSelect : PhotoPicker("DragToSelect", target = ATarget.UXAndTechEvent)
    }



    sealed class PhotoRequest(
        eventName: String,
        props: Map<String, Any>? = null
    ) : AEvent("PhotoRequest", eventName, ATarget.UXEvent, props) {

        class NotificationTapped(analyticSource: String) : PhotoRequest("Tapped", mapOf("source" to analyticSource)) {
        }

    }

    sealed class Position(
        eventName: String,
        props: Map<String, Any>?,
        target: ATarget = ATarget.UXEvent
    ) : AEvent("Position", eventName, target, props) {

        companion object {

            // Collects the non-null props by name; values that aren't JSON primitives are stored as strings.
            @Suppress("UNCHECKED_CAST")
            private fun positionMap(props: PositionProps): Map<String, Any> {
                // Reflection reads every declared property, including ones added later, so new
                // fields reach the payload without changes here.
                val dat = PositionProps::class.memberProperties.associate { entry ->
                    entry.isAccessible = true
                    entry.name to entry.get(props)
                }.filterValues { it != null }.toMutableMap() as MutableMap<String, Any>

                // Only values of keys already present are replaced, so the key set being iterated
                // never changes. A UUID in source_id is sent as its string form.
                dat.map { (key, raw) ->
                    if (raw !is Number && raw !is String && raw !is Boolean && raw !is JSONObject) {
                        dat[key] = raw.toString()
                    }
                }

                return dat
            }

        }

        class Fill(props: PositionProps) : Position("Fill", positionMap(props))
        class Fit(props: PositionProps) : Position("Fit", positionMap(props))
        class Confirm(props: PositionProps) : Position("Confirm", positionMap(props))
        class Cancel(props: PositionProps) : Position("Cancel", positionMap(props))
        /**
         * "success" is added after the props, so it wins if a prop of that name ever appears.
         */
        class Complete(success: Boolean, props: PositionProps) : Position("Complete",
            positionMap(props) + ("success" to success)
        )
        /**
         * Errors go to the UX and tech target, not only the UX target.
         */
        class Error(errorInfo: String, props: PositionProps) : Position("Error",
            positionMap(props) + mapOf("error" to errorInfo),
            target = ATarget.UXAndTechEvent
        )

        /**
         * Each property name is sent as the payload key, so renaming a property renames the
         * analytics field. Null-valued fields are left out.
         */
        data class PositionProps(
            val source: String,
            val isPortrait: Boolean,
            val isWidescreen: Boolean,
            val isUploaded: Boolean? = null,
            val image_loaded: Boolean? = null,
            val source_id: UUID?,
            val identifier: String?,
            val load_time_seconds: Float? = null,
            val load_attempts: Long? = null,
            val load_dimensions: String? = null,
            val asset_type: String? = null,
            val asset_dimensions: String? = null,
            val asset_rotation: Int? = null,
            val isLetterboxed: Boolean? = null
        ) : AEventProps
    }
}
