package com.rendania.client.analytics

import org.json.JSONObject
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * The constructor is private, so only the event classes nested here can extend AEvent. Category,
 * name and target are fixed per subclass.
 */
abstract class AEvent private constructor(
    val category: String,
    val name: String,
    val target: ATarget,
    val properties: Map<String, Any>? = null,
) {

    /**
     * None of the events here override this, so they all report false.
     */
    open fun isForScreenView(): Boolean = false

    /**
     * A null props gives an event with no properties.
     */
    abstract class BulkSelect(action: String, props: BulkSelectProps?) : AEvent(
        "BulkSelect",
        action,
        ATarget.UXEvent,
        props?.toProps()?.removeUnsupportedData(),
    ) {

        /**
         * The reported name is "Select", not the class name. Removed below reports "Deselect".
         */
        class Added(props: BulkSelectProps) :
            BulkSelect("Select", props)

        class CanceledRelease(props: BulkSelectProps) :
            BulkSelect("CanceledRelease", props)

        class CanceledUnfavorite(props: BulkSelectProps) :
            BulkSelect("CanceledUnfavorite", props)

        class Favorite(props: BulkSelectProps) :
            BulkSelect("Favorite", props)

        class Manage(props: BulkSelectProps) :
            BulkSelect("Manage", props)

        class Removed(props: BulkSelectProps) :
            BulkSelect("Deselect", props)

        class Unfavorite(props: BulkSelectProps) :
            BulkSelect("Unfavorite", props)
    }

    abstract class ExcludePhotos private constructor(action: String, properties: Map<String, Any>?) :
        AEvent("ExcludePhotos", action, ATarget.UXEvent, properties) {

        class Error(props: BulkSelectProps) : ExcludePhotos("Error", props.toProps())
        class Save(props: BulkSelectProps) : ExcludePhotos("Save", props.toProps())
        class View(props: BulkSelectProps) : ExcludePhotos("View", props.toProps())
    }

    abstract class FailedWifiLogs private constructor(action: String, properties: Map<String, Any>? = null) :
        AEvent("FailedWifiLogs", action, ATarget.UXEvent, properties) {

        object CollectingLogs : FailedWifiLogs("CollectingLogs")
        object IOFailure : FailedWifiLogs("IOFailure")
        object LogsUploaded : FailedWifiLogs("LogsUploaded")
        object MissingPackets : FailedWifiLogs("MissingPackets")
        object UploadFailure : FailedWifiLogs("UploadFailure")
        object UploadingLogs : FailedWifiLogs("UploadingLogs")
    }

    /**
     * The objects below keep the default "" and so send a "source" entry with an empty value. Only
     * View with a null source sends no properties.
     */
    abstract class FrameController private constructor(action: String, source: String? = "") : AEvent(
        "FrameController",
        action,
        ATarget.UXEvent,
        source?.let {
            mapOf("source" to source)
        },
    ) {

        class View(source: String?) : FrameController("View", source)
        object EditClicked : FrameController("Edit")
        object EditClipClicked : FrameController("EditClip")
        object ExcludeClicked : FrameController("Exclude")
        object PositionClicked : FrameController("Position")
        object RemoveClicked : FrameController("Remove")
    }

    abstract class FrameDrawer private constructor(action: String, properties: Map<String, Any>?) :
        AEvent("FrameDrawer", action, ATarget.UXEvent, properties) {

        class Save(props: Props) : FrameDrawer(
            action = "Save",
            properties = props.toProps()
        )

        /**
         * These snake_case field names are sent verbatim as property keys by toProps.
         */
        data class Props(
            val frame_count_removed: Int,
            val frame_count_added: Int,
            val collection_type: String,
            val caller_action: String,
            val disable_auto_add_keep_assets: Boolean,
        ) : AEventProps
    }

    /**
     * The category is "LetterboxStyle", without the Frame prefix.
     */
    abstract class FrameLetterboxStyle private constructor(action: String) :
        AEvent("LetterboxStyle", action, ATarget.UXEvent) {

        object Black : FrameLetterboxStyle("Black")
        object Filled : FrameLetterboxStyle("Filled")
    }

    abstract class FrameNotificationSettings private constructor(
        action: String,
        properties: Map<String, Any>? = null,
    ) : AEvent("FrameNotificationSettings", action, ATarget.UXEvent, properties) {

        object View : FrameNotificationSettings("View", mapOf("style" to "full"))
        object ActivityOn : FrameNotificationSettings("ActivityOn", mapOf("style" to "full"))
        object ActivityOff : FrameNotificationSettings("ActivityOff", mapOf("style" to "full"))
        object UnableToSaveActivity : FrameNotificationSettings("UnableToSaveActivity", mapOf("style" to "full"))
        object SmartSuggestionsOn : FrameNotificationSettings("SmartSuggestionsOn", mapOf("style" to "full"))
        object SmartSuggestionsOff : FrameNotificationSettings("SmartSuggestionsOff", mapOf("style" to "full"))
        object OpenSmartSuggestions : FrameNotificationSettings("OpenSmartSuggestions", mapOf("style" to "full"))
        object UnableToSaveSmartSuggestions : FrameNotificationSettings("UnableToSaveSmartSuggestions", mapOf("style" to "full"))
    }

    /**
     * Only AlbumHeaderShown carries a "count" property. The objects send none.
     */
    abstract class FramePhotos private constructor(action: String, count: Int? = null) : AEvent(
        "FramePhotos",
        action,
        ATarget.UXEvent,
        count?.let { mapOf("count" to count) },
    ) {

        class AlbumHeaderShown(count: Int) : FramePhotos("AlbumHeaderShown", count)
        object AlbumHeaderTapped : FramePhotos("AlbumHeaderTapped")
        object ViewIncluded : FramePhotos("ViewIncluded")
    }
}

/**
 * Reads every member property of the static type T by reflection, private ones included, and uses
 * each property name as the key. Renaming a field renames the reported key.
 */
private inline fun <reified T : AEventProps> T.toProps(): Map<String, Any> {
    val newMap: MutableMap<String, Any?> = mutableMapOf()
    T::class.memberProperties.forEach {
        it.isAccessible = true
        Pair(it.name, it.get(this))
            .also { (k, v) -> newMap[k] = v }
    }
    // Null values are dropped here, so a null field is absent from the event rather than sent as
    // null.
    return newMap.removeUnsupportedData()
}

// Drops null values and replaces values of unsupported types with their string form.
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.removeUnsupportedData(): Map<String, Any> =
    (filter { it.value != null } as Map<String, Any>).toMutableMap().also { map ->
        map.map { (key, value) ->
            if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                // This only overwrites keys that already exist, so the map's structure never
                // changes while its entries are walked.
                map[key] = value.toString()
            }
        }
    }
