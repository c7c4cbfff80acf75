package com.rendania.client.analytics

import org.json.JSONObject
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Turns the non-null properties of [this] into event properties. Values that are not
 * numbers, strings, booleans or JSON objects are stored as their string form.
 */
private inline fun <reified T : Any> T.toEventProperties(): Map<String, Any> {
    // The unchecked cast holds because null values are filtered out first, so no value in the map
    // is null.
    @Suppress("UNCHECKED_CAST")
    val props =
        (
            T::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    // T is the static type at the call site, so only properties declared on that
                    // type are read, and private ones too once made accessible.
                    property.name to property.get(this)
                }.filterValues { it != null } as Map<String, Any>
        ).toMutableMap()
    // This only replaces values of keys already present, with no keys added or removed, so writing
    // into props while iterating it does not change its structure.
    props.map { (key, value) ->
        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
            // Enums, lists and other objects are sent as their toString form, for example an enum
            // constant becomes its name.
            props[key] = value.toString()
        }
    }
    return props
}

/**
 * The private constructor means only the nested category classes can extend AEvent, so every event
 * name is built from one of these categories.
 */
abstract class AEvent private constructor(
    category: String,
    eventName: String,
    private val target: ATarget,
    private val properties: Map<String, Any>? = null,
) {
    /**
     * For example Recommendations.Clicked has the name "Recommendation.PushClicked".
     */
    val name: String = "$category.$eventName"

    abstract class Recommendations private constructor(
        eventName: String,
        props: Map<String, Any>? = null,
    ) : AEvent("Recommendation", eventName, ATarget.UXEvent, props) {
        /**
         * A recommendation is shown to the user
         */
        class View : Recommendations("View")

        /**
         * A recommendation push was clicked by the user
         */
        class Clicked : Recommendations("PushClicked")

        /**
         * A recommendation was hidden
         */
        class Hidden(
            reason: String,
        ) : Recommendations(
                "Hidden",
                mapOf(
                    "reason" to reason,
                ),
            )

        /**
         * The user opened the hide options for a recommendation
         */
        class HideOptions : Recommendations("HideOptions")

        /**
         * The user started hiding a recommendation
         */
        class HideStart(
            src: String,
        ) : Recommendations(
                "HideStart",
                mapOf(
                    "source" to src,
                ),
            )

        /**
         * Recommendations were generated
         */
        class Generated(
            count: Int,
        ) : Recommendations(
                "Generated",
                mapOf("count" to count),
            )

        class PushScheduled : Recommendations("PushScheduled")
    }

    abstract class RemovePhotos private constructor(
        eventName: String,
        props: Map<String, Any>?,
    ) : AEvent("RemovePhotos", eventName, ATarget.UXEvent, props) {
        /**
         * Each non-null property name of BulkSelectProps becomes a key of the event's properties.
         */
        class Error(
            props: BulkSelectProps,
        ) : RemovePhotos("Error", props.toEventProperties())

        class Save(
            props: BulkSelectProps,
        ) : RemovePhotos("Save", props.toEventProperties())

        class View(
            props: BulkSelectProps,
        ) : RemovePhotos("View", props.toEventProperties())
    }

    /**
     * These events carry no properties, and every subclass keeps the default UXEvent target.
     */
    abstract class RequestPhotos private constructor(
        eventName: String,
        target: ATarget = ATarget.UXEvent,
    ) : AEvent("RequestPhotos", eventName, target) {
        class DiscardCancel : RequestPhotos("DiscardCancel")

        class DiscardConfirm : RequestPhotos("DiscardConfirm")

        class DiscardWarning : RequestPhotos("DiscardWarning")

        class SendRequest : RequestPhotos("Send")

        class ViewRequest : RequestPhotos("View")
    }

    abstract class ReviewScans private constructor(
        eventName: String,
        properties: Map<String, Any>? = null,
    ) : AEvent("ReviewScans", eventName, ATarget.UXEvent, properties) {
        class AddDate(
            numScanned: Int,
        ) : ReviewScans("AddDate", mapOf("num_scanned" to numScanned))

        class Back(
            numScanned: Int,
        ) : ReviewScans("Back", mapOf("num_scanned" to numScanned))

        class Done(
            numScanned: Int,
        ) : ReviewScans("Done", mapOf("num_scanned" to numScanned))

        object MissingDatesAdd : ReviewScans("MissingDatesAdd")

        object MissingDatesPrompt : ReviewScans("MissingDatesPrompt")

        object MissingDatesSkip : ReviewScans("MissingDatesSkip")

        class Next(
            numScanned: Int,
        ) : ReviewScans("Next", mapOf("num_scanned" to numScanned))

        class ScanAgain(
            numScanned: Int,
        ) : ReviewScans("ScanAgain", mapOf("num_scanned" to numScanned))

        class View(
            numScanned: Int,
        ) : ReviewScans("View", mapOf("num_scanned" to numScanned))
    }

    abstract class ScannerIntroCard private constructor(
        eventName: String,
        properties: Map<String, Any>? = null,
    ) : AEvent("ScannerIntroCard", eventName, ATarget.UXEvent, properties) {
        object Allow : ScannerIntroCard("Allow")

        object OpenSettings : ScannerIntroCard("OpenSettings")

        object ScanPrints : ScannerIntroCard("ScanPrints")

        class View(
            val type: Type,
        ) : ScannerIntroCard("View", mapOf("type" to type.name)) {
            /**
             * The constant names are sent as the "type" value, so renaming one changes the
             * recorded data.
             */
            enum class Type {
                allow,
                settings,
                scan,
            }
        }
    }

    abstract class SignUp private constructor(
        eventName: String,
        props: Map<String, Any>? = null,
    ) : AEvent("SignUp", eventName, ATarget.UXEvent, props) {
        object EmailCapture : SignUp("EmailCapture")
    }

    abstract class TextToFrameInvite private constructor(
        eventName: String,
        properties: Map<String, Any>? = null,
    ) : AEvent("TextToFrameInvite", eventName, ATarget.UXEvent, properties) {
        /**
         * The invite flow was started
         */
        object Started : TextToFrameInvite("Started")

        /**
         * The invite request succeeded
         */
        object Success : TextToFrameInvite("Success")

        /**
         * The invite request failed or was cancelled
         */
        class Error(
            responseCode: Int?,
            message: String?,
            cancelled: Boolean,
        ) : TextToFrameInvite(
                "Error",
                mapOf(
                    "response_code" to (responseCode ?: -1),
                    "message" to (message ?: ""),
                    "cancelled" to cancelled,
                ),
            )

        /**
         * A null text is recorded as the string "null", unlike Error, which records a null message
         * as "".
         */
        class ParsingError(
            text: String?,
            location: ParsingErrorLocation,
        ) : TextToFrameInvite(
                "ParsingError",
                mapOf(
                    "text" to (text ?: "null"),
                    "location" to location.name,
                ),
            )

        enum class ParsingErrorLocation {
            /**
             * location.name is the recorded value, so renaming a constant changes the data sent.
             */
            ACCOUNT_INPUT,
            ACCOUNT_BUTTON,
            CONTRIBUTOR,
        }
    }
}
