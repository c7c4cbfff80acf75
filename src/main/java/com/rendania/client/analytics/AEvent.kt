/*
 * Defines the app's analytics events as a tree of AEvent subclasses. Each subclass fixes a
 * category, an event name, an ATarget value and an optional property map when it is constructed.
 * The base constructor joins category and name into the reported name. It keeps numbers, strings,
 * booleans, JSON objects and nulls in the properties as they are and turns every other value into
 * its toString form. Gift-flow events copy a shared companion map, which
 * setCommonGiftEventProperties has to fill before those events are built; ActiveVideoInfo turns
 * playback start and end positions into Video.View events.
 */
package com.rendania.client.analytics

import com.rendania.client.analytics.ATarget.TechAndQuietUXEvent
import com.rendania.client.analytics.ATarget.TechEvent
import com.rendania.client.analytics.ATarget.UXAndTechEvent
import com.rendania.client.analytics.ATarget.UXEvent
import com.rendania.client.service.bluetooth.model.FrameCharacteristic
import com.rendania.client.ui.permissions.Permission2
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.Source
import com.rendania.frame.util.APIClient
import java.util.UUID
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import org.json.JSONObject
import unnamed.EventMarker

/**
 * Turns the non-null properties of [this] into event properties. Values that are not
 * numbers, strings, booleans or JSON objects are stored as their string form.
 */
private inline fun <reified T : Any> T.toEventProperties(): Map<String, Any> {
    // The cast from a map with nullable values to Map<String, Any> is unchecked. It holds because
    // filterValues drops every null entry before the cast is applied.
    @Suppress("UNCHECKED_CAST")
    val props =
        (
            T::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    // Setting isAccessible lets get read members that are not public. Because T is
                    // reified, T::class is the static type at the call site, so RemovePhotos
                    // reflects over BulkSelectProps. Each member property becomes one pair keyed
                    // by its Kotlin property name.
                    property.name to property.get(this)
                }.filterValues { it != null } as Map<String, Any>
        ).toMutableMap()
    // map is run only for its side effect. Every write replaces the value of a key that already
    // exists, so the key set does not change during the pass. For example, a UUID field is
    // replaced by its text form, while an Int or Boolean field stays as it is.
    props.map { (key, value) ->
        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
            props[key] = value.toString()
        }
    }
    // Returns the mutable copy through the read-only Map type. Callers pass it straight to an
    // AEvent constructor, and the base class normalizes it once more.
    return props
}

/**
 * Base of every event. category and name are fixed by each subclass, and target defaults to
 * ATarget.UXEvent when a subclass leaves it out. A null properties argument means the event
 * carries no property map at all, which is different from an empty map.
 */
sealed class AEvent(
    val category: String,
    name: String,
    val target: ATarget = ATarget.UXEvent,
    properties: Map<String, Any?>? = null,
) {
    /**
     * Builds names like "AccountData: View". An empty category leaves the bare name, with no ": "
     * prefix.
     */
    val name = if (category.isNotEmpty()) "$category: $name" else name

    /**
     * Null input stays null. Otherwise every key is kept and each value is checked once. A List
     * such as [3, 5] becomes the text "[3, 5]", a UUID or an Exception becomes its toString form,
     * and a null value stays in the map as a null entry. The reflection helpers below drop null
     * entries instead, so events built with a plain mapOf can still report keys whose value is
     * null, as Offline.View does.
     */
    open val properties = properties
        ?.mapValues { (_, value) -> when (value) {
            is Number, is String, is JSONObject, is Boolean, null -> value
            else -> value.toString()
        }}

    /**
     * Defaults to false and is open for subclasses. None of the subclasses declared here override
     * it, so every event in this set returns false.
     */
    open fun isForScreenView(): Boolean = false

    companion object {
        /**
         * Shared by the gift events and empty until the setter runs. Events built before
         * the setter is called carry none of these keys.
         */
        private var commonGiftEventProperties = mapOf<String, Any>()

        /**
         * Each call replaces the whole map, so values from an earlier call are gone afterwards.
         * Gift events built before a call keep the map they read when they were constructed,
         * because the events take the map once, at construction.
         */
        fun setCommonGiftEventProperties(
            analyticsSource: String,
            isExistingGift: Boolean,
            hasKnownSerial: Boolean
        ) {
            // The flags are turned into reported values here. For example, calling with
            // analyticsSource "checklist", isExistingGift true and hasKnownSerial false stores
            // analytics_source "checklist", is_brand_new false and gift_type "virtual_frame".
            commonGiftEventProperties = mapOf(
                "analytics_source" to analyticsSource,
                "is_brand_new" to !isExistingGift,
                "gift_type" to if (hasKnownSerial) "frame_with_known_serial" else "virtual_frame"
            )
        }
    }

    /**
     * Both events are objects with no properties. They report the names "AccountData: View" and
     * "AccountData: TapLogOut".
     */
    sealed class AccountData(name: String) : AEvent("AccountData", name, ATarget.UXEvent) {
        object View : AccountData("View")
        object TapLogOut : AccountData("TapLogOut")
    }

    /**
     * The properties parameter is passed straight to the base class, so a subclass that gives none
     * sends null and the event has no property map.
     */
    sealed class Activity(
        name: String, properties: Map<String, Any>? = null
    ) : AEvent("Activity", name, ATarget.UXEvent, properties) {
        class ViewLowBattery : Activity("Low Battery Alert")
        /**
         * The Boolean is reported as text. true sends action "button" and false sends action
         * "other".
         */
        class DismissLowBattery(wasViaButton: Boolean) :
            Activity("Dismiss Low Battery Alert", mapOf("action" to if (wasViaButton) "button" else "other"))
    }

    /**
     * Every subclass here is a class, not an object, so each new instance reads
     * commonGiftEventProperties as it stands at that moment. The category is used as given, so
     * View reports "PreloadGiftAddPhotosAndVideosView: View".
     */
    sealed class AddGiftPhotos(
        action: String, properties: Map<String, Any>? = null
    ) : AEvent(
        "PreloadGiftAddPhotosAndVideosView", action, ATarget.UXEvent, properties
    ) {
        class View : AddGiftPhotos("View", commonGiftEventProperties)
        /**
         * Map plus map keeps the right-hand value when a key is on both sides. Here the "action"
         * entry is added next to the common gift keys.
         */
        class PrepareTapped : AddGiftPhotos("ButtonTapped", commonGiftEventProperties + mapOf("action" to "prepare"))
        class SkipTapped : AddGiftPhotos("ButtonTapped", commonGiftEventProperties + mapOf("action" to "skip"))
        /**
         * The error text is added next to the common gift keys under "error". With no common keys
         * set, the event carries only the error.
         */
        class UpdateError(errorMessage: String) : AddGiftPhotos("UpdateError", commonGiftEventProperties + mapOf("error" to errorMessage))
    }

    /**
     * A null collectionType gives null properties, which is the case for View. A non-null value
     * gives a single collection_type entry.
     */
    sealed class Added(
        name: String, collectionType: String? = null
    ) : AEvent(
        "Added", name, ATarget.UXEvent, collectionType?.let { mapOf("collection_type" to it) }
    ) {
        object View : Added("View")
        // Reports "Added: StartBulkSelect" with collection_type "Frame".
        object StartBulkSelect : Added("StartBulkSelect", "Frame")
    }

    /**
     * Works the same way as Added. Its only subclass sends collection_type "Album" under the
     * category "AddedAlbum".
     */
    sealed class AddedAlbum(name: String, collectionType: String? = null) : AEvent("AddedAlbum", name, ATarget.UXEvent, collectionType?.let { mapOf("collection_type" to it) }) {
        object StartBulkSelect : AddedAlbum("StartBulkSelect", "Album")
    }

    /**
     * The category routes to ATarget.TechEvent instead of the UX default. Each of the three events
     * is a new instance with no properties.
     */
    sealed class AmazonPostCheckoutPrompt(name: String) : AEvent("AmazonPostCheckoutPrompt", name, ATarget.TechEvent) {
        class PromptNext : AmazonPostCheckoutPrompt("Next")
        class PromptView : AmazonPostCheckoutPrompt("View")
        class PromptCancel : AmazonPostCheckoutPrompt("Cancel")
    }

    /**
     * Background carries no properties. Foreground carries a single darkMode flag.
     */
    sealed class App(
        action: String, properties: Map<String, Any>? = null
    ) : AEvent("App", action, ATarget.UXEvent, properties) {
        object Background : App("Background")
        /**
         * isDarkModeEnabled is sent as a Boolean under the key "darkMode".
         */
        class Foreground(isDarkModeEnabled: Boolean) : App("Foreground", mapOf("darkMode" to isDarkModeEnabled))
    }

    /**
     * The target defaults to ATarget.UXAndTechEvent for this category, unlike most categories,
     * which use the base default.
     */
    sealed class AppHealth(
        name: String, properties: Map<String, Any>? = null, target: ATarget = ATarget.UXAndTechEvent
    ) : AEvent("AppHealth", name, target, properties) {
        object Crash : AppHealth("Crash")
        /**
         * The trim level is sent as an Int under "level". The target is passed explicitly, but it
         * is the same as the category default.
         */
        class FrameActivityMemoryTrim(level: Int) : AppHealth("FrameActivityMemoryTrim", mapOf("level" to level), ATarget.UXAndTechEvent)
    }

    // MARK: Asset Bug Sender
    sealed class AssetBugSender(
        name: String, properties: Map<String, Any>? = null
    ) : AEvent("AssetBugSender", name, ATarget.UXEvent, properties) {
        object Show : AssetBugSender("Show")
        object TappedOK : AssetBugSender("TappedOK")
        object TappedCancel : AssetBugSender("TappedCancel")
        object SendBugReport : AssetBugSender("SendBugReport")
    }

// MARK: Asset List
    sealed class AssetList(
        name: String,
        properties: Map<String, Any>? = null,
        target: ATarget = ATarget.TechEvent
    ) : AEvent("AssetList", name, target, properties) {
        /**
         * Both objects take the category default ATarget.TechEvent and carry no properties.
         */
        object AssetSettingsNull : AssetList("AssetSettingsNull")
        object AssetListNotFound : AssetList("AssetListNotFound")
    }

// MARK: Attachment
    sealed class Attachment(
        name: String, properties: Map<String, Any>? = null
    ) : AEvent("Attachment", name, ATarget.UXEvent, properties) {
        /**
         * All four arguments become properties. The type is sent under attachment_type, and the
         * character count is sent as an Int.
         */
        class Saved(
            type: String, isUpdate: Boolean, isCreate: Boolean, characterCount: Int
        ) : Attachment(
            "Saved", mapOf(
                "attachment_type" to type,
                "is_update" to isUpdate,
                "is_create" to isCreate,
                "character_count" to characterCount
            )
        )
        /**
         * Only the attachment type is reported for a deletion.
         */
        class Deleted(type: String) : Attachment("Deleted", mapOf("attachment_type" to type))
    }

    /**
     * Events in this category default to ATarget.TechEvent. props accepts null values, which the
     * base class keeps as null entries.
     */
    sealed class Background(
        eventName: String,
        props: Map<String, Any?>? = null,
        target: ATarget = ATarget.TechEvent
    ) : AEvent("Background", eventName, target, props) {

        /**
         * count is sent as an Int. Every Background event reports a name that starts with
         * "Background: ".
         */
        class AssetInFolderPrioritized(count: Int) :
            Background("AssetInFolderPrioritized", mapOf("count" to count))

        class SelectedAssetsUploadRepair(priority: Int) :
            Background("SelectedAssetsUploadRepair", mapOf("priority" to priority))

        class AssetServerModificationTriggeredUpload(
            localIdentifier: String
        ) : Background(
            "AssetServerModificationTriggeredUpload",
            mapOf("localIdentifier" to localIdentifier)
        )

        class AssetModificationUploaded(
            localIdentifier: String,
            oldFileName: String,
            newFileName: String
        ) : Background(
            "AssetModificationUploaded",
            mapOf(
                "localIdentifier" to localIdentifier,
                "old_file_name" to oldFileName,
                "new_file_name" to newFileName
            )
        )

        /**
         * Both the count and the source label are sent. For example, count 3 with source "scan"
         * reports those two keys.
         */
        class AssetReuploadScheduled(count: Int, source: String) : Background(
            "AssetReuploadScheduled",
            mapOf("count" to count, "source" to source)
        )

        class AssetSizeModified : Background("AssetSizeModified")

        /**
         * Reports the asset count under asset_count and the elapsed time as a Long under
         * timeElapsedMillis.
         */
        class DeleteImageRemoved(
            count: Int,
            elapsedTime: Long
        ) : Background(
            "DeleteImageRemoved",
            mapOf("asset_count" to count, "timeElapsedMillis" to elapsedTime)
        )

        /**
         * Two counts are sent, one for folders added and one for folders removed.
         */
        class FolderPriorityChanged(
            numAdded: Int, numRemoved: Int
        ) : Background(
            "FolderPriorityChanged",
            mapOf("folders_added" to numAdded, "folders_removed" to numRemoved)
        )

        /**
         * elapsedTime stays a Long, duration stays a Float, and identifier is sent under "id".
         */
        class TranscodedVideo(
            elapsedTime: Long,
            duration: Float,
            identifier: String
        ) : Background(
            "TranscodedVideo",
            mapOf("elapsedTime" to elapsedTime, "duration" to duration, "id" to identifier)
        )

        /**
         * Carries the same keys as TranscodedVideo plus the Int error code under "code".
         */
        class TranscodedVideoError(
            elapsedTime: Long,
            duration: Float,
            identifier: String,
            code: Int
        ) : Background(
            "TranscodedVideoError",
            mapOf(
                "elapsedTime" to elapsedTime,
                "duration" to duration,
                "id" to identifier,
                "code" to code
            )
        )

        class AccessMediaLocationShowDialog :
            Background("AccessMediaLocationShowDialog")

        /**
         * Each permission is turned into its osPermission string by permissionNameTransform, and
         * joinToString joins them with ", ". An empty list gives an empty permissions value.
         */
        class AccessMediaLocationGranted(permissions: List<Permission2>) : Background(
            "AccessMediaLocationGranted",
            mapOf("permissions" to permissions.joinToString(transform = ::permissionNameTransform))
        )

        class AccessMediaLocationDenied : Background("AccessMediaLocationDenied")

        /**
         * A null analyticSource is sent as "unknown", so the source key is present on every
         * instance.
         */
        class PendingCaptionSyncError(
            httpCode: Int,
            message: String,
            analyticSource: String?
        ) : Background(
            "PendingCaptionSyncError",
            mapOf(
                "http_code" to httpCode,
                "message" to message,
                "source" to (analyticSource ?: "unknown")
            )
        )

        /**
         * A null analyticSource is sent as "unknown".
         */
        class PendingCaptionSynced(analyticSource: String?) : Background(
            "PendingCaptionSynced",
            mapOf("source" to (analyticSource ?: "unknown"))
        )

        class AssetExifBackendRepairError(error: String) : Background(
            "AssetExifBackendRepairError",
            mapOf("error" to error)
        )

        /**
         * The map keys are fixed strings, not the parameter names. The enqueue-to-complete time is
         * reported under time_to_fully_uploaded_since_queued_ms.
         */
        class AssetUploadComplete(
            time_for_fully_uploaded_millis: Long,
            time_to_fully_uploaded_since_enqueued_millis: Long,
            time_to_s3_upload_millis: Long,
            s3ErrorCount: Int
        ) : Background(
            "AssetUploadComplete",
            mapOf(
                "time_for_fully_uploaded_millis" to time_for_fully_uploaded_millis,
                "time_to_fully_uploaded_since_queued_ms" to time_to_fully_uploaded_since_enqueued_millis,
                "time_to_s3_upload_millis" to time_to_s3_upload_millis,
                "s3ErrorCount" to s3ErrorCount
            )
        )

        /**
         * An object is a single instance, created on first access and reused for every later
         * report.
         */
        object PendingCaptionCreated : Background("PendingCaptionCreated")

        object PendingCaptionDeleted : Background("PendingCaptionDeleted")

        /**
         * All three counts are sent as Ints under keys that match their parameter names.
         */
        class RemoteAssetSyncFix(
            numberReset: Int,
            dbSaveErrorCount: Int,
            remoteExceptionCount: Int
        ) : Background(
            "RemoteAssetSyncFix",
            mapOf(
                "numberReset" to numberReset,
                "dbSaveErrorCount" to dbSaveErrorCount,
                "remoteExceptionCount" to remoteExceptionCount
            )
        )

        /**
         * The reported name is "Background: UriAsset_NewAssetCreated". creationTime is sent as
         * timingMillis.
         */
        class UriAssetCreated(
            creationTime: Long,
            videosDurationSeconds: Float,
            source: String
        ) : Background(
            "UriAsset_NewAssetCreated",
            mapOf(
                "timingMillis" to creationTime,
                "videoDurationSeconds" to videosDurationSeconds,
                "source" to source
            )
        )

        /**
         * The asset class is sent under "type" and the upload state under "uploadState".
         */
        class UriAssetFound(
            assetClass: String,
            uploadedState: String,
            source: String
        ) : Background(
            "UriAsset_ExistingAssetFound",
            mapOf(
                "type" to assetClass,
                "uploadState" to uploadedState,
                "source" to source
            )
        )

        class UriAssetSwept(reason: String) : Background(
            "UriAsset_Swept",
            mapOf("reason" to reason)
        )

        /**
         * A null exception class or message is sent as "unknown", so both keys are present on
         * every instance.
         */
        class UriAssetException(
            exceptionClass: String?,
            exceptionMessage: String?,
            source: String
        ) : Background(
            "UriAsset_Exception",
            mapOf(
                "type" to (exceptionClass ?: "unknown"),
                "message" to (exceptionMessage ?: "unknown"),
                "source" to source
            )
        )

        /**
         * The retryable flag stays a Boolean. The reason and location are free text.
         */
        class UploadError(
            retryable: Boolean,
            reason: String,
            location: String
        ) : Background(
            "UploadError",
            mapOf(
                "retryable" to retryable,
                "reason" to reason,
                "location" to location
            )
        )

        /**
         * totalFound is an Int and totalDeleted is a Long. Both are numbers, so the base class
         * keeps them as they are.
         */
        class UnsupportedMimeCountsDeleted(totalFound: Int, totalDeleted: Long) : Background(
            "UnsupportedMimeCountsDeleted",
            mapOf(
                "total_found" to totalFound,
                "total_deleted" to totalDeleted,
            )
        )
    }

    /**
     * Every Bluetooth event uses the ATarget.UXEvent target. Apart from StartDiscovery and the
     * other context-only events, each one also sends the name of the AContext it was raised in
     * under "context".
     */
    sealed class Bluetooth(
        eventName: String,
        props: Map<String, Any?>? = null
    ) : AEvent("Bluetooth", eventName, ATarget.UXEvent, props) {

        class StartDiscovery(context: AContext) : Bluetooth(
            "StartDiscovery",
            mapOf(
                "context" to context.name
            )
        )

        /**
         * The address, device name and scan time are also exposed as public fields of the
         * instance. scanTimeSeconds is sent as a Float.
         */
        class DeviceFound(
            context: AContext,
            val address: String,
            val deviceName: String,
            val scanTimeSeconds: Float
        ) : Bluetooth(
            "DeviceFound",
            mapOf(
                "context" to context.name,
                "address" to address,
                "device_name" to deviceName,
                "scan_time_seconds" to scanTimeSeconds
            )
        )

        /**
         * elapsedTime is sent as a Long under "elapsedTime".
         */
        class StopDiscovery(context: AContext, elapsedTime: Long) :
            Bluetooth(
                "StopDiscovery",
                mapOf(
                    "context" to context.name,
                    "elapsedTime" to elapsedTime
                )
            )

        /**
         * The parameter focedWifi is sent under the key "forcedWifi".
         */
        class ConnectToWriteWifi(context: AContext, focedWifi: Boolean) : Bluetooth(
            "ConnectToWriteWifi",
            mapOf(
                "context" to context.name,
                "forcedWifi" to focedWifi
            )
        )

        class ConnectToIdentify(context: AContext) : Bluetooth(
            "ConnectToIdentify",
            mapOf(
                "context" to context.name
            )
        )

        class Complete(context: AContext) : Bluetooth(
            "Complete",
            mapOf(
                "context" to context.name
            )
        )

        /**
         * Sends the context name, the device address and the device name, using camelCase keys.
         */
        class DeviceIdentified(
            context: AContext,
            address: String,
            deviceName: String
        ) : Bluetooth(
            "DeviceIdentified",
            mapOf(
                "context" to context.name,
                "address" to address,
                "deviceName" to deviceName
            )
        )

        class ConnectionOpened(
            context: AContext,
            address: String,
            deviceName: String
        ) : Bluetooth(
            "ConnectionOpened",
            mapOf(
                "context" to context.name,
                "address" to address,
                "deviceName" to deviceName
            )
        )

        /**
         * The keys here are snake_case, such as device_name and connect_time_seconds. Both times
         * are Floats and the failure count is an Int.
         */
        @EventMarker
        class DeviceConnected constructor(
            context: AContext,
            address: String,
            deviceName: String,
            connectTimeSeconds: Float,
            totalTimeSeconds: Float,
            totalFailedConnections: Int
        ) : Bluetooth(
            "DeviceConnected",
            mapOf(
                "context" to context.name,
                "address" to address,
                "device_name" to deviceName,
                "connect_time_seconds" to connectTimeSeconds,
                "total_time_seconds" to totalTimeSeconds,
                "total_failed_connections" to totalFailedConnections
            )
        )

        /**
         * message may be null. It stays in the map as a null entry because the base class keeps
         * nulls.
         */
        class ConnectionFailed(
            context: AContext,
            address: String,
            deviceName: String,
            message: String?,
            numberOfTries: Int
        ) : Bluetooth(
            "ConnectionFailed",
            mapOf(
                "context" to context.name,
                "address" to address,
                "deviceName" to deviceName,
                "message" to message,
                "numberOfTries" to numberOfTries
            )
        )

        /**
         * The context argument here is named aContext, but it is sent under the same "context" key
         * as the other events.
         */
        class Error(aContext: AContext, errorMessage: String) : Bluetooth(
            "Error",
            mapOf(
                "context" to aContext.name,
                "message" to errorMessage
            )
        )

        class Warning(context: AContext, message: String) : Bluetooth(
            "Warning",
            mapOf(
                "context" to context.name,
                "message" to message
            )
        )

        /**
         * The characteristic is reported by the text form of its uuid.
         */
        class Write(
            context: AContext,
            characteristic: FrameCharacteristic,
            success: Boolean
        ) : Bluetooth(
            "Write",
            mapOf(
                "context" to context.name,
                "characteristic" to characteristic.uuid.toString(),
                "success" to success
            )
        )

        /**
         * With a null characteristic, the safe call yields null and toString on that null gives
         * the text "null". That text is what gets sent.
         */
        class Written(
            context: AContext,
            characteristic: FrameCharacteristic?,
            success: Boolean
        ) : Bluetooth(
            "Written",
            mapOf(
                "context" to context.name,
                "characteristic" to characteristic?.uuid.toString(),
                "success" to success
            )
        )
    }

  /**
   * Arguments are passed by name to the base constructor. The target is ATarget.UXEvent.
   */
  sealed class CameraPermission(
    event: String,
    properties: Map<String, Any>? = null
  ) : AEvent(
    category = "CameraPermission",
    name = event,
    target = ATarget.UXEvent,
    properties = properties,
  ) {

    /**
     * Permissions are joined with ", " after permissionToString maps each one to its osPermission
     * string.
     */
    class Allow(aContext: AContext, permissionList: List<Permission2>)
        : CameraPermission(
      "Allow",
      mapOf(
        "context" to aContext.name,
        "permissions" to permissionList.joinToString(transform = ::permissionToString),
      )
    )

    /**
     * Only the context name is reported.
     */
    class Deny(context: AContext)
      : CameraPermission(
      "Deny",
        mapOf("context" to context.name)
      )

    class Show(context: AContext)
        : CameraPermission(
      "Show",
      mapOf("context" to context.name)
    )
  }

  /**
   * This is a separate category from CameraPermission, so the names read "CameraPermissionDenied:
   * Show" and similar.
   */
  sealed class CameraPermissionDenied(
    event: String,
    properties: Map<String, Any>? = null,
  ) : AEvent(
    category = "CameraPermissionDenied",
    name = event,
    target = ATarget.UXEvent,
    properties = properties,
  ) {

    /**
     * Only the context name is reported.
     */
    class OpenSettings(context: AContext)
        : CameraPermissionDenied(
      "OpenSettings",
      mapOf("context" to context.name)
    )

    class Show(context: AContext)
        : CameraPermissionDenied(
          "Show",
          mapOf("context" to context.name)
    )
  }

  /**
   * The category string is "EducationModal", not the class name, so the reported names are
   * "EducationModal: View" and "EducationModal: Dismiss".
   */
  sealed class CaptionEducation(
    event: String,
    properties: Map<String, Any>? = null,
  ) : AEvent(
    category = "EducationModal",
    name = event,
    target = ATarget.UXEvent,
    properties = properties
  ) {

    /**
     * The campaign is sent as given. wasViaButton picks action "button" or "other".
     */
    class Dismiss(campaign: String, wasViaButton: Boolean) : CaptionEducation(
      event = "Dismiss",
      properties = mapOf(
        "campaign" to campaign,
        "action" to (if (wasViaButton) "button" else "other")
      )
    )

    class View(campaign: String) : CaptionEducation(
      event = "View",
      properties = mapOf("campaign" to campaign)
    )
  }

  /**
   * The category contains a space, so the reported names look like "Caption Field: Began Editing".
   */
  sealed class CaptionField(
    event: String,
    properties: Map<String, Any>? = null,
  ) : AEvent(
    category = "Caption Field",
    name = event,
    target = ATarget.UXEvent,
    properties = properties,
  ) {

    /**
     * Sends the character count as an Int and the cancel location under "location".
     */
    class Cancelled(characterCount: Int, cancelLocation: String) : CaptionField(
      event = "Cancelled",
      properties = mapOf(
        "character_count" to characterCount,
        "location" to cancelLocation,
      )
    )

    /**
     * Both editing events are objects with no properties.
     */
    object BeganEditing : CaptionField(event = "Began Editing")

    object EndedEditing : CaptionField(event = "Ended Editing")
  }

  /**
   * Every ChangeWifi subclass sends the context name. A few also send one more detail.
   */
  sealed class ChangeWifi(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    category = "ChangeWifi",
    name = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {

    /**
     * The details text is sent next to the context.
     */
    class FrameOnline(context: AContext, details: String)
        : ChangeWifi("FrameOnline", mapOf("context" to context.name, "details" to details))

    class NoBluetoothSupport(context: AContext)
        : ChangeWifi("NoBluetoothSupport", mapOf("context" to context.name))

    class NoFrame(context: AContext)
        : ChangeWifi("NoFrame", mapOf("context" to context.name))

    /**
     * The error text is sent under the key "message".
     */
    class OnlineConnectionError(context: AContext, error: String)
        : ChangeWifi("OnlineConnectionError", mapOf("context" to context.name, "message" to error))

    class PromptDifferentFrame(context: AContext)
        : ChangeWifi("PromptDifferentFrame", mapOf("context" to context.name))

    class PromptReboot(context: AContext)
        : ChangeWifi("PromptReboot", mapOf("context" to context.name))

    class UserPickedSSID(context: AContext)
        : ChangeWifi("UserPickedSSID", mapOf("context" to context.name))

    class UserPressedBack(context: AContext)
        : ChangeWifi("UserPressedBack", mapOf("context" to context.name))

    class UserTappedAdvanced(context: AContext)
        : ChangeWifi("UserTappedAdvanced", mapOf("context" to context.name))

    class UserTappedExit(context: AContext)
        : ChangeWifi("UserTappedExit", mapOf("context" to context.name))

    class UserTappedRetry(context: AContext)
        : ChangeWifi("UserTappedRetry", mapOf("context" to context.name))

    class UserTypedSSID(context: AContext)
        : ChangeWifi("UserTypedSSID", mapOf("context" to context.name))

    class UsernameFieldShown(context: AContext)
        : ChangeWifi("UsernameFieldShown", mapOf("context" to context.name))

    /**
     * props is passed by name here. The result is the same as passing it by position.
     */
    class View(context: AContext)
        : ChangeWifi("View", props = mapOf("context" to context.name))

    class ViewCheckFrame(context: AContext)
        : ChangeWifi("ViewCheckFrame", mapOf("context" to context.name))

    /**
     * The reason text is sent next to the context.
     */
    class ViewEnableBluetooth(context: AContext, reason: String)
      : ChangeWifi("ViewEnableBluetooth", mapOf("context" to context.name, "reason" to reason))

    class ViewFailure(context: AContext)
        : ChangeWifi("ViewFailure", mapOf("context" to context.name))

    class ViewLooking(context: AContext)
        : ChangeWifi("ViewLooking", mapOf("context" to context.name))

    class ViewPromptForInfo(context: AContext)
        : ChangeWifi("ViewPromptForInfo", mapOf("context" to context.name))

    class ViewSuccess(context: AContext)
      : ChangeWifi("ViewSuccess", mapOf("context" to context.name))

    class ViewWaitingForFrame(context: AContext)
        : ChangeWifi("ViewWaitingForFrame", mapOf("context" to context.name))

  }

  /**
   * The properties argument is given by position after the named ones, which matches the base
   * parameter order.
   */
  sealed class ChangeWifiInfo(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    category = "ChangeWifiInfo",
    name = event,
    target = ATarget.UXEvent,
    props,
  ) {

    /**
     * fatal is sent as a Boolean.
     */
    class NoFrame(fatal: Boolean)
        : ChangeWifiInfo("NoFrame", mapOf("fatal" to fatal))

    class View : ChangeWifiInfo("View")
  }

  /**
   * The category is "Collection", which is singular and different from the Collections category
   * below.
   */
  sealed class Collection(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    category = "Collection",
    name = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {

    /**
     * A null source is reported as "unknown" by sourceToAnalyticString. The playlist type is sent
     * in its toString form.
     */
    class View(val source: Source?, val playlist: Playlist)
      : Collection(
      event = "View",
      props = mapOf(
          "assets_source" to sourceToAnalyticString(source),
          "collection_type" to playlist.type.toString(),
      )
    )

      object ViewExcluded : Collection("ViewExcluded")

      object ViewIncluded : Collection("ViewIncluded")
  }

  /**
   * Leaves the target and properties at their defaults, so View reports "Collections: View" to
   * ATarget.UXEvent with no properties.
   */
  sealed class Collections(event: String) : AEvent("Collections", event ){

    object View : Collections("View")
  }


    /**
     * The category is "AboutView", so each name reads "AboutView: …".
     */
    sealed class About(name: String, properties: Map<String, Any>? = null) : AEvent("AboutView", name, UXEvent, properties) {
        /**
         * The class name and the reported name differ: this sends "FullSourceTapped".
         */
        class LicensesTapped() : About("FullSourceTapped")
        class TermsTapped() : About("TermsTapped")
        class PrivacyTapped() : About("PrivacyPolicyTapped")
        class WhatsNewShown() : About("WhatsNew")
        class View() : About("View")
    }

    /**
     * Every event in this category has no properties except AcceptError.
     */
    sealed class AcceptContributor(name: String, properties: Map<String, Any>? = null) : AEvent("AcceptContributor", name, UXEvent, properties) {
        /**
         * A null message is sent as the text "null", so the description key is present on every
         * instance.
         */
        class AcceptError(message: String?) : AcceptContributor("AcceptError", mapOf("description" to (message ?: "null")))
        class AcceptSuccess() : AcceptContributor("AcceptSuccess")
        class AcceptTapped() : AcceptContributor("AcceptTapped")
        class Declined() : AcceptContributor("Declined")
        class View() : AcceptContributor("View")
    }

    /**
     * The category string is "AddToAlbum", not the class name.
     */
    sealed class AddToFrame(name: String, properties: Map<String, Any>? = null) : AEvent("AddToAlbum", name, UXEvent, properties) {
        class Abandoned() : AddToFrame(name = "Abandoned")
        /**
         * A null description becomes the text "null" and a null uploadType becomes "unknown".
         */
        class AddError(description: String?, uploadType: String?) : AddToFrame(
            name = "AddError",
            properties = mapOf("description" to (description ?: "null"), "uploadType" to (uploadType ?: "unknown"))
        )
        /**
         * A null uploadType is reported as "unknown".
         */
        class AddSuccess(uploadType: String?) : AddToFrame(name = "AddSuccess", properties = mapOf("uploadType" to (uploadType ?: "unknown")))
        class DialogClosed() : AddToFrame(name = "DialogClosed")
        class DifferentFrame() : AddToFrame(name = "DifferentFrame")
        /**
         * length counts every character and lines counts newline characters only. For "a\nb\nc",
         * length is 5 and lines is 2.
         */
        class TextEntryTapped(fromView: String, text: String) : AddToFrame(
            name = "TextEntryTapped",
            properties = mapOf("from" to fromView, "length" to text.length, "lines" to text.count { a -> a == '\n' })
        )
        /**
         * mapOfNotNull drops the pair when the UUID is null, leaving an empty map. A non-null UUID
         * is later turned into its text form by the base class.
         */
        class View(gifterIdentifier: UUID?) : AddToFrame(
            name = "View",
            properties = mapOfNotNull("gifterIdentifier" to (gifterIdentifier ?: null))
        )
    }

    /**
     * The category is "AddToAlbumContributorInfo".
     */
    sealed class AddToFrameContributor(name: String, properties: Map<String, Any>? = null) : AEvent("AddToAlbumContributorInfo", name, UXEvent, properties) {
        /**
         * Reports which view the create tap came from under "from".
         */
        class CreateTapped(fromView: String) : AddToFrameContributor(name = "CreateTapped", properties = mapOf("from" to fromView))
        class Paywalled() : AddToFrameContributor(name = "Paywalled")
        /**
         * The suitability flag is sent as a Boolean.
         */
        class View(isSuitableForCreation: Boolean) : AddToFrameContributor(name = "View", properties = mapOf("isSuitableForCreation" to isSuitableForCreation))
    }

    /**
     * Passes the key "AddToAnalyticsVariant" and the starting variant to ABTestAnalyticsVariant.
     */
    class AddToAnalyticsVariantProvider(initialVariant: Variant) : ABTestAnalyticsVariant("AddToAnalyticsVariant", initialVariant) {
        /**
         * Each variant supplies its fixed value string: "unknown", "group" or "groupless".
         */
        sealed class Variant(override val value: String) : ABTestAnalyticsVariant.Variant {
            class Unknown() : Variant(value = "unknown")
            class Group() : Variant(value = "group")
            class Groupless() : Variant(value = "groupless")
        }
    }

    /**
     * Reports "AA: ASActivity" with no properties, using the ATarget.TechAndQuietUXEvent target.
     */
    class AlwaysASActivityAnalyticsProvider : AEvent("AA", "ASActivity", TechAndQuietUXEvent, null)


    /**
     * Asset events use the ATarget.UXAndTechEvent target, and only properties is passed on to the
     * base constructor.
     */
    sealed class Asset(name: String, mInfo: String? = null, properties: Map<String, Any>? = null, action: String? = null) : AEvent("Asset", name, UXAndTechEvent, properties) {
        companion object {
            /**
             * Returns the text after the last '.', lowercased. For example, "clip.MP4" gives
             * "mp4", and a URL with no '.' gives an empty result.
             */
            fun parseVideoInfo(url: String) = url.substringAfterLast('.', "").lowercase()
        }

        /**
         * Extends AEvent directly with category "Video", so its events report "Video: View" rather
         * than an Asset name. mapOfNotNull keeps up to three pairs. type is set when mInfo starts
         * with "preVideo=", playTime when duration is above 0 and asset_time when total is above
         * 0. For example, mInfo "preVideo=true", duration 0 and total 1200 give type "true" and
         * asset_time 1200.
         */
        sealed class Video(mInfo: String, name: String, duration: Long, total: Long) : AEvent(
            category = "Video",
            name = name,
            target = TechAndQuietUXEvent,
            properties = mapOfNotNull(
                mInfo.takeIf { mInfo.startsWith("preVideo=") }?.substringAfter('=')?.let { url -> "type" to url },
                duration.let { if (duration > 0) "playTime" to duration else null },
                total.let { if (total > 0) "asset_time" to total else null }
            )
        ) {
            // endAt is used as the total only when both duration and total are below 1 and endAt
            // is positive. For example, duration 0, total 0 and endAt 5000 report asset_time 5000
            // and no playTime.
            class View(mInfo: String, duration: Long, total: Long, endAt: Long) : Video(
                mInfo, "View",
                duration = duration,
                total = (if (duration < 1 && total < 1 && endAt > 0) endAt else total)
            )

            // The end position is reported as the total, so a positive endAt appears under
            // asset_time.
            class PlayPause(mInfo: String, duration: Long, endAt: Long) :
                Video(mInfo, "PlayPause", duration = duration, total = endAt)
        }

        /**
         * Keeps the start position, the last recorded end and an override between calls, with -1
         * meaning unset. start must run before endEvent can return anything.
         */
        internal class ActiveVideoInfo(private val mInfo: String, private var start: Long = -1, private var lastEnd: Long = -1, private var endAtOverride: Long = -1) {
            /**
             * Set only when mInfo starts with "preVideo=true"; otherwise it is null.
             */
            val pre = if (mInfo.startsWith("preVideo=true")) "preVideo=true" else null

            @NonRestartable
            fun start(atPosition: Long? = null) {
                start = (atPosition ?: 0)
                // lastEnd is cleared only when no override is set. endAtOverride keeps its
                // constructor value, which defaults to -1, so by default each start clears
                // lastEnd.
                if (endAtOverride < 0) {
                    lastEnd = -1
                }
            }

            /**
             * The first call after start only records an end and returns null. A later call
             * returns a View covering from the current start to atPosition. Trace: start(1000),
             * then endEvent(4000, false) stores lastEnd 4000 and restarts at 4000. endEvent(7000,
             * true) then returns View with duration 3000 and endAt 7000, and clears start.
             */
            fun endEvent(atPosition: Long, final: Boolean): AEvent? {
                val sa = start
                // With no start recorded there is nothing to measure, so the call reports nothing.
                if (sa < 0) return null
                // A final call clears start so later calls return null. Otherwise the next segment
                // begins at this position, raised to at least 0.
                start = if (final) -1 else (atPosition ?: 0).coerceAtLeast(0)
                val last = lastEnd
                // The end is clamped to be at least 0 and at least the start. For example, start
                // 3000 with atPosition 2000 stores 3000.
                if (last < 0) {
                    lastEnd = (atPosition ?: 0).coerceAtLeast(0).coerceAtLeast(sa)
                    return null
                }
                // total is passed as 0, so View falls back to endAt as asset_time only when the
                // computed duration is below 1.
                return Video.View(mInfo, endAt = atPosition, duration = (atPosition ?: last) - sa, total = 0)
            }
        }
    }

    /**
     * All five events are new instances with no properties.
     */
    sealed class BlockUser(name: String, properties: Map<String, Any>? = null) : AEvent("BlockUser", name, UXEvent, properties) {
        class Confirm() : BlockUser(name = "Confirm")
        class Open() : BlockUser(name = "Open")
        class OpenGlobal() : BlockUser(name = "OpenGlobal")
        class OpenLegacy() : BlockUser(name = "OpenLegacy")
        class View() : BlockUser(name = "View")
    }

    /**
     * mapOfNotNull drops the "from" pair when mInfo is null, which leaves an empty map rather than
     * null properties.
     */
    sealed class CreateAlbum(name: String, mInfo: String?) : AEvent(
        category = "CreateAlbum",
        name = name,
        target = UXEvent,
        properties = mapOfNotNull("from" to mInfo)
    )

    /**
     * Built the same way as CreateAlbum, under the category "CreateAnnouncementAlbum".
     */
    sealed class CreateAnnouncementAlbum(name: String, mInfo: String?) : AEvent(
        category = "CreateAnnouncementAlbum",
        name = name,
        target = UXEvent,
        properties = mapOfNotNull("from" to mInfo)
    )

    /**
     * Sends explicit null properties, so every Debug event carries no property map.
     */
    sealed class Debug(name: String) : AEvent(
        category = "Debug",
        name = name,
        target = UXEvent,
        properties = null
    ) {
        class FrameSetupComplete() : Debug(name = "FrameSetupComplete")
    }

    /**
     * Database events use the ATarget.TechEvent target.
     */
    sealed class Database(name: String, properties: Map<String, Any>? = null) : AEvent(
        category = "Database",
        name = name,
        target = TechEvent,
        properties = properties
    ) {
        /**
         * The schema versions are sent as Ints. The Exception is not one of the kept types, so the
         * base class turns it into its toString form.
         */
        class UpgradeFailure(from: Int, to: Int, exception: Exception) : Database(
            name = "UpgradeFailure",
            properties = mapOf(
                "from" to from,
                "to" to to,
                "exception" to exception
            )
        )
    }

    /**
     * The category string is "TextToFrameDedicatedFrameNumberIntro".
     */
    sealed class DedicatedPhoneNumberDialog(name: String, properties: Map<String, Any>? = null) : AEvent("TextToFrameDedicatedFrameNumberIntro", name, UXEvent, properties) {
        /**
         * Reports the name "CancelTapped", with action "button" or "other".
         */
        class Dismiss(wasViaButton: Boolean) : DedicatedPhoneNumberDialog(name = "CancelTapped", properties = mapOf("action" to if (wasViaButton) "button" else "other"))
        class LearnMore() : DedicatedPhoneNumberDialog(name = "Learn More")
        class View() : DedicatedPhoneNumberDialog(name = "View")
    }

    /**
     * The category is "TextToFrameDedicatedFrameNumber".
     */
    sealed class DedicatedPhoneNumber(name: String, properties: Map<String, Any>? = null) : AEvent("TextToFrameDedicatedFrameNumber", name, UXEvent, properties) {
        /**
         * A null message is sent as the text "null".
         */
        class ActivateError(message: String?) : DedicatedPhoneNumber("ActivateError", mapOf("description" to (message ?: "null")))
        class ActivateSuccess() : DedicatedPhoneNumber("ActivateSuccess")
        class ActivateTapped() : DedicatedPhoneNumber("ActivateTapped")
        class Copied() : DedicatedPhoneNumber("Copied")
        /**
         * A null message is sent as the text "null", the same way as in ActivateError.
         */
        class DeactivateError(message: String?) : DedicatedPhoneNumber("DeactivateError", mapOf("description" to (message ?: "null")))
        class DeactivateSuccess() : DedicatedPhoneNumber("DeactivateSuccess")
        class DeactivateTapped() : DedicatedPhoneNumber("DeactivateTapped")
        class Shared() : DedicatedPhoneNumber("Shared")
    }

    /**
     * The target defaults to ATarget.UXAndTechEvent, and InitComplete overrides it.
     */
    sealed class Deeplinks(name: String, properties: Map<String, Any>? = null, target: ATarget = ATarget.UXAndTechEvent) : AEvent(
        category = "Deeplinks",
        name = name,
        target = target,
        properties = properties
    ) {
        /**
         * As a data class, two instances with equal maps compare equal. The map is passed through
         * unchanged, apart from the base normalization.
         */
        data class Recieved(val props: Map<String, Any>) : Deeplinks(name = "Recieved", properties = props)
        object NoContributorTokenError : Deeplinks(name = "NoContributorTokenError")
        /**
         * Overrides the target to ATarget.TechEvent only for this event.
         */
        object InitComplete : Deeplinks(name = "InitComplete", target = ATarget.TechEvent)
        /**
         * The error is added last, so it replaces any "error" key already in props. A
         * non-primitive error is turned into its toString form by the base class.
         */
        data class InitError(val error: Any, val props: Map<String, Any>) : Deeplinks(name = "InitError", properties = (props + ("error" to error)))
        data class ParamParsingError(val key: String) : Deeplinks(name = "ParamParsingError", properties = mapOf("key" to key))
        object InitTimeout : Deeplinks(name = "InitTimeout")
        /**
         * Reports the name "UnkownAction", spelled as written, with the unknown action text.
         */
        data class UnknownAction(val action: String) : Deeplinks(name = "UnkownAction", properties = mapOf("action" to action))
    }

    /**
     * Both events send explicit null properties.
     */
    sealed class DeleteAccount(name: String) : AEvent("DeleteAccount", name, UXEvent, null) {
        object View : DeleteAccount("View")
        object PerformDelete : DeleteAccount("PerformDelete")
    }

    /**
     * The Save and AttemptSave events all carry is_approximate as a Boolean.
     */
    sealed class EditAssetDate(name: String, properties: Map<String, Any>? = null) : AEvent("EditAssetDate", name, UXEvent, properties) {
        object View : EditAssetDate("View")
        object Cancel : EditAssetDate("Cancel")
        class SaveSuccess(isApproximate: Boolean) : EditAssetDate("SaveSuccess", mapOf("is_approximate" to isApproximate))
        class SaveError(isApproximate: Boolean) : EditAssetDate("SaveError", mapOf("is_approximate" to isApproximate))
        class AttemptSave(isApproximate: Boolean) : EditAssetDate("AttemptSave", mapOf("is_approximate" to isApproximate))
    }

    /**
     * The category is "PreloadGiftInfoView". Both subclasses read the shared gift map when they
     * are constructed.
     */
    sealed class CreateGift(name: String, properties: Map<String, Any>? = null) :
        AEvent("PreloadGiftInfoView", name, UXEvent, properties) {

        /**
         * Passed through unchanged, so View carries exactly the common gift properties, none before
         * they are set.
         */
        class View : CreateGift(name = "View", properties = commonGiftEventProperties)

        /**
         * Adds action "get_started" to the shared gift keys. The `!!` operates on a map typed as
         * non-null.
         */
        class ContinueTapped : CreateGift("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "get_started"))
    }

    /**
     * The category is "PreloadGiftRecipientNameView".
     */
    sealed class EnterGiftRecipient(name: String, properties: Map<String, Any>? = null) :
        AEvent("PreloadGiftRecipientNameView", name, UXEvent, properties) {

        class View : EnterGiftRecipient(name = "View", properties = commonGiftEventProperties)

        /**
         * Reports "ButtonTapped" with action "continue" plus the shared gift keys.
         */
        class ContinueTapped : EnterGiftRecipient("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "continue"))

        /**
         * The error text is added next to the shared gift keys.
         */
        class RecipientNameUpdateError(errorMessage: String) :
            EnterGiftRecipient("RecipientNameUpdateError", commonGiftEventProperties!! + mapOf("error" to errorMessage))

        /**
         * Carries only the shared gift keys, with nothing added.
         */
        class RecipientNameUpdateSuccess : EnterGiftRecipient(name = "RecipientNameUpdateSuccess", properties = commonGiftEventProperties)
    }

    /**
     * The category is "PreloadGiftCreatePhotoMessageView".
     */
    sealed class EnterGiftMessage(name: String, properties: Map<String, Any>? = null) :
        AEvent(category = "PreloadGiftCreatePhotoMessageView", name = name, target = UXEvent, properties = properties) {

        /**
         * Carries only the shared gift keys.
         */
        class View : EnterGiftMessage(name = "View", properties = commonGiftEventProperties)

        /**
         * SkipTapped and PrepareTapped share the name "ButtonTapped" and are told apart only by
         * the action value.
         */
        class SkipTapped : EnterGiftMessage("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "skip"))
        class PrepareTapped : EnterGiftMessage("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "prepare"))

        /**
         * The error text is added next to the shared gift keys.
         */
        class UpdateError(errorMessage: String) :
            EnterGiftMessage("UpdateError", commonGiftEventProperties!! + mapOf("error" to errorMessage))
    }

    /**
     * Null props give no properties. Otherwise toProps reflects over BulkSelectProps, and
     * removeUnsupportedData runs again on its result, which leaves it unchanged.
     */
    abstract class BulkSelect(action: String, props: BulkSelectProps?) : AEvent(
        "BulkSelect",
        action,
        ATarget.UXEvent,
        props?.toProps()?.removeUnsupportedData(),
    ) {

        /**
         * The class is named Added but reports the name "Select".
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

        /**
         * The class is named Removed but reports the name "Deselect".
         */
        class Removed(props: BulkSelectProps) :
            BulkSelect("Deselect", props)

        class Unfavorite(props: BulkSelectProps) :
            BulkSelect("Unfavorite", props)

    /**
     * Declared inside BulkSelect, so it reports "BulkSelect: Exclude".
     */
    class Exclude(props: BulkSelectProps):
        BulkSelect("Exclude", props)

    class Include(props: BulkSelectProps):
        BulkSelect("Include", props)

    class Remove(props: BulkSelectProps):
        BulkSelect("Remove", props)

    /**
     * Reports "BulkSelect: View" with the reflected props.
     */
    class View(props: BulkSelectProps):
        BulkSelect("View", props)
    }

    /**
     * The private constructor means only the classes nested here can extend it. Each one reflects
     * its props through toProps.
     */
    abstract class ExcludePhotos private constructor(action: String, properties: Map<String, Any>?) :
        AEvent("ExcludePhotos", action, ATarget.UXEvent, properties) {

        class Error(props: BulkSelectProps) : ExcludePhotos("Error", props.toProps())
        class Save(props: BulkSelectProps) : ExcludePhotos("Save", props.toProps())
        class View(props: BulkSelectProps) : ExcludePhotos("View", props.toProps())
    }

    /**
     * All six are objects with no properties, created once on first access.
     */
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
     * source defaults to an empty text rather than null. The objects therefore carry a source
     * entry with that default, while View(null) carries no properties.
     */
    abstract class FrameController private constructor(action: String, source: String? = "") : AEvent(
        "FrameController",
        action,
        ATarget.UXEvent,
        source?.let {
            mapOf("source" to source)
        },
    ) {

        // Passes the caller's source through, and it may be null.
        class View(source: String?) : FrameController("View", source)
        object EditClicked : FrameController("Edit")
        object EditClipClicked : FrameController("EditClip")
        object ExcludeClicked : FrameController("Exclude")
        object PositionClicked : FrameController("Position")
        object RemoveClicked : FrameController("Remove")
    }

    /**
     * The private constructor limits subclasses to the ones declared inside.
     */
    abstract class FrameDrawer private constructor(action: String, properties: Map<String, Any>?) :
        AEvent("FrameDrawer", action, ATarget.UXEvent, properties) {

        /**
         * toProps reflects over Props, so each field name becomes a key, such as
         * frame_count_removed.
         */
        class Save(props: Props) : FrameDrawer(
            action = "Save",
            properties = props.toProps()
        )

        /**
         * Every field is an Int, a String or a Boolean, so all of them are kept as they are.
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
     * The category string is "LetterboxStyle". Both styles are objects with no properties.
     */
    abstract class FrameLetterboxStyle private constructor(action: String) :
        AEvent("LetterboxStyle", action, ATarget.UXEvent) {

        object Black : FrameLetterboxStyle("Black")
        object Filled : FrameLetterboxStyle("Filled")
    }

    /**
     * Every subclass is an object with the fixed property style "full".
     */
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
     * A null count gives no properties. AlbumHeaderShown always passes a count.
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

    /**
     * props accepts null values, which the base class keeps as entries.
     */
    abstract class FrameReg private constructor(eventName: String, props: Map<String, Any?>? = null) : AEvent("FrameReg", eventName, ATarget.UXEvent, props) {
        /**
         * frameId is sent as text, or as null when absent. giftConnectType may also be null.
         */
        class Registered(frameId: UUID?, giftSetup: Boolean, giftConnectType: Int?, rma: Boolean) : FrameReg(
            eventName = "Registered",
            props = mapOf(
                "frameId" to frameId?.toString(),
                "giftSetup" to giftSetup,
                "giftConnectType" to giftConnectType,
                "rma" to rma
            )
        )
        /**
         * Sends the same gift flags as Registered, without frameId.
         */
        class StartBluetoothSetup(giftSetup: Boolean, giftConnectType: Int?, rma: Boolean) : FrameReg(
            eventName = "StartBluetoothSetup",
            props = mapOf(
                "giftSetup" to giftSetup,
                "giftConnectType" to giftConnectType,
                "rma" to rma
            )
        )
    }

    /**
     * The category is "FrameGiftStatusBanner".
     */
    abstract class GiftBanner private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("FrameGiftStatusBanner", eventName, ATarget.UXEvent, properties) {
        class Tapped(giftType: String) : GiftBanner("Tapped", mapOf("giftType" to giftType))
    }
    
    /**
     * The category is "PreloadGiftFrameChecklist". These objects do not read the shared gift map.
     */
    abstract class GiftChecklist private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PreloadGiftFrameChecklist", eventName, ATarget.UXEvent, properties) {

        object View : GiftChecklist(eventName = "View")
        /**
         * Four events share the name "ButtonTapped" and differ only in their action value.
         */
        object Dismiss : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
        object EditMembers : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "invite"))
        object EditPhotos : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "addPhotos"))
        object EditMessage : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "createMessage"))
    }

    /**
     * The category is "ClaimCodeGiftReadyVC". The tap events share "ButtonTapped" and are told
     * apart by action.
     */
    abstract class GiftClaimCode private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("ClaimCodeGiftReadyVC", eventName, ATarget.UXEvent, properties) {
        object View : GiftClaimCode(eventName = "View")
        object HelpTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "help"))
        object CopyCodeTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "copyClaimCode"))
        object RemindMeTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "showDatePicker"))
        object DismissTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "dismiss"))
        object ShareMessageTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "shareMessage"))
    }

    /**
     * Sends explicit null properties for both events.
     */
    abstract class GiftClaimCodeReady private constructor(eventName: String) : AEvent("GiftClaimCodeInfoCardView", eventName, ATarget.UXEvent, null) {
        class View : GiftClaimCodeReady("View")
        class Dismiss : GiftClaimCodeReady("Dismiss")
    }

    /**
     * The category is "ClaimCodeReminderDatePickerOverlay". Every event except View reports
     * "ButtonTapped".
     */
    abstract class GiftClaimCodeReminderDatePicker private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("ClaimCodeReminderDatePickerOverlay", eventName, ATarget.UXEvent, properties) {
        object View : GiftClaimCodeReminderDatePicker(eventName = "View")
        /**
         * Uses the key "toggle" instead of "action", with the value "reminderOn" or "reminderOff".
         */
        class ToggleTapped(enabled: Boolean) : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("toggle" to if (enabled) "reminderOn" else "reminderOff"))
        object SaveTapped : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "save"))
        object CancelTapped : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "cancel"))
        object ReminderSaveSuccess : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "reminderSaved"))
        /**
         * Sends action "reminderSaveFailed" together with the error text.
         */
        class ReminderSaveError(errorMessage: String) : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "reminderSaveFailed", "error" to errorMessage))
    }

    /**
     * The category is "MemberRowView".
     */
    abstract class GiftInviteeRow private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("MemberRowView", eventName, ATarget.UXEvent, properties) {
        /**
         * Being a class, it reads the shared gift map on each construction and adds action
         * "more_button_tapped".
         */
        class MoreTapped : GiftInviteeRow("ButtonTapped", properties = commonGiftEventProperties + mapOf("action" to "more_button_tapped"))
    }

    /**
     * The category is "PersonalizeGiftMessageView".
     */
    abstract class GiftMessageEditor private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PersonalizeGiftMessageView", eventName, ATarget.UXEvent, properties) {
        object View : GiftMessageEditor(eventName = "View")
        object ChangeAssetTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "changeAsset"))
        object CropAssetTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "cropAsset"))
        object SaveTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "save"))
        object DismissTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
        /**
         * The save results report their own names and carry no properties.
         */
        object SaveSucceeded : GiftMessageEditor(eventName = "PhotoGiftMessageSaveSuccess")
        object SaveFailed : GiftMessageEditor(eventName = "PhotoGiftMessageSaveFailed")
    }

    /**
     * The category is "GiftReadyVC". View carries no properties.
     */
    abstract class GiftReady private constructor(eventName: String) : AEvent("GiftReadyVC", eventName, ATarget.UXEvent, null) {
        object View : GiftReady(eventName = "View")
    }

    /**
     * The category is "PreloadGiftSetupWiFi".
     */
    abstract class GiftWiFiSetup private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PreloadGiftSetupWiFi", eventName, ATarget.UXEvent, properties) {
        object View : GiftWiFiSetup(eventName = "View")
        object ConnectWiFiTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "addFrame"))
        object PresetWiFiTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "presetWifi"))
        object DismissTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
    }

    /**
     * View and ViewLink carry no properties. Dismiss reports how it was closed.
     */
    abstract class GooglePhotosChanges private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("GooglePhotosChanges", eventName, ATarget.UXEvent, properties) {
        class View : GooglePhotosChanges(eventName = "View")
        class ViewLink : GooglePhotosChanges(eventName = "ViewLink")
        /**
         * wasViaButton picks action "button" or "other".
         */
        class Dismiss(wasViaButton: Boolean) : GooglePhotosChanges(eventName = "Dismiss", properties = mapOf("action" to if (wasViaButton) "button" else "other"))
    }


    /**
     * Several events here turn millisecond arguments into whole seconds with Long division, which
     * drops the remainder.
     */
    sealed class GooglePhotosPicker(eventName: String, properties: Map<String, Any?>? = null): AEvent("GooglePhotosPicker", eventName, ATarget.UXEvent, properties) {
        /**
         * Long division drops the fraction. For example, 2500 ms is reported as 2. The reason is
         * sent as its enum name.
         */
        class ReviewShown(durationMs: Long, reason: ReviewShownReason)
            : GooglePhotosPicker(
                eventName = "ReviewShown",
                properties = mapOf(
                    "timeToShowSinceAddSeconds" to durationMs / 1000,
                    "reason" to reason.name,
                )
            )
        /**
         * Reported through name, as "MultipleFrames" or "LongVideo".
         */
        enum class ReviewShownReason {
            MultipleFrames,
            LongVideo,
        }

        /**
         * 1999 ms is reported as 1 second. The two counts are sent as Ints.
         */
        class AddUriTiming(timeTakenMillis: Long, assetsProcessed: Int, assetErrors: Int)
            : GooglePhotosPicker(
                eventName = "AddUriTiming",
                properties = mapOf(
                    "timeTakenSeconds" to timeTakenMillis / 1000,
                    "assetsProcessed" to assetsProcessed,
                    "assetErrors" to assetErrors,
                )
            )

        /**
         * Both times are truncated to whole seconds. For example, an average of 59999 ms is
         * reported as 59.
         */
        class ProcessUriTiming(timeTakenMillis: Long, numberOfVideos: Int, averageVideoLengthMillis: Long)
            : GooglePhotosPicker(
                eventName = "ProcessUriTiming",
                properties = mapOf(
                    "timeTakenSeconds" to timeTakenMillis / 1000,
                    "numberOfVideos" to numberOfVideos,
                    "averageVideoLengthSeconds" to averageVideoLengthMillis / 1000,
                )
            )

        /**
         * Times under 1000 ms are reported as 0.
         */
        class NothingSelected(timeSpentSelectingMillis: Long)
            : GooglePhotosPicker(
                eventName = "NothingSelected",
                properties = mapOf(
                    "timeSpentSelectingSeconds" to timeSpentSelectingMillis / 1000,
                )
            )

        /**
         * Sends the selection time in whole seconds plus the asset and frame counts.
         */
        class AssetsSelected(timeSpentSelectingMillis: Long, selectedAssetCount: Int, selectedFrameCount: Int)
            : GooglePhotosPicker(
                eventName = "AssetsSelected",
                properties = mapOf(
                    "timeSpentSelectingSeconds" to timeSpentSelectingMillis / 1000,
                    "selectedAssetCount" to selectedAssetCount,
                    "selectedFrameCount" to selectedFrameCount,
                )
            )

        /**
         * isInstalled is sent as a Boolean.
         */
        class AddClicked(isInstalled: Boolean)
            : GooglePhotosPicker(
                eventName = "AddClicked",
                properties = mapOf(
                    "isInstalled" to isInstalled
                ),
            )

        /**
         * Reports the name "Review_AddPhotos" with four counts.
         */
        class ReviewAddPhotos(selectedAssetCount: Int, totalAssetCount: Int, selectedFrameCount: Int, initialSelectedFrameCount: Int)
            : GooglePhotosPicker(
                eventName = "Review_AddPhotos",
                properties = mapOf(
                    "selectedAssetCount" to selectedAssetCount,
                    "totalAssetCount" to totalAssetCount,
                    "selectedFrameCount" to selectedFrameCount,
                    "initialSelectedFrameCount" to initialSelectedFrameCount
                )
            )
        /**
         * These objects are single shared instances with no properties.
         */
        object ReviewDismissDialogConfirm: GooglePhotosPicker("Review_DismissDialogConfirm")
        /**
         * Reports "GooglePhotosPicker: Review_DismissDialogCancel".
         */
        object ReviewDismissDialogCancel: GooglePhotosPicker("Review_DismissDialogCancel")
        object ReviewDismissDialogView: GooglePhotosPicker("Review_DismissDialogView")
        object ReviewAssetToggled: GooglePhotosPicker("Review_AssetToggled")
        object ReviewFrameToggled: GooglePhotosPicker("Review_FrameToggled")
        /**
         * The class name and the reported name differ: this sends "Review_ClipVideos" with both
         * video counts.
         */
        class ReviewReviewVideos(totalVideos: Int, totalClippedVideos: Int)
            : GooglePhotosPicker(
                eventName = "Review_ClipVideos",
                properties = mapOf(
                    "numberOfVideosForReview" to totalVideos,
                    "numberOfVideosLoaded" to totalClippedVideos,
                )
            )
    }

    /**
     * Several names contain spaces, for example "GooglePhotosSunsetDialog: Keep Clicked".
     */
    sealed class GooglePhotosSunsetDialog(eventName: String, properties: Map<String, Any?>? = null): AEvent("GooglePhotosSunsetDialog", eventName, ATarget.UXEvent, properties) {
        object View: GooglePhotosSunsetDialog("View")
        object Keep: GooglePhotosSunsetDialog("Keep Clicked")
        object Remove: GooglePhotosSunsetDialog("Remove Clicked")
        object RemoveCancel: GooglePhotosSunsetDialog("Remove Cancelled")
        object RemoveConfirmed: GooglePhotosSunsetDialog("Remove Confirmed")
        /**
         * wasViaButton picks action "button" or "other".
         */
        class Dismiss(wasViaButton: Boolean): GooglePhotosSunsetDialog(
            "Dismiss",
            mapOf("action" to if (wasViaButton) "button" else "other")
        )
    }

    /**
     * Names here contain spaces, such as "InboundShare: Display Error".
     */
    sealed class InboundShare(eventName: String, properties: Map<String, Any?>? = null): AEvent("InboundShare", eventName, ATarget.UXEvent, properties) {

        /**
         * The type and message are always present. Any other key appears only when the matching
         * field of showErrorParams is non-null.
         */
        class ShowError(
            shareErrorType: String,
            shareErrorMessage: String,
            showErrorParams: ShowErrorParams? = null
        ): InboundShare(
            eventName = "Display Error",
            properties = buildMap<String, Any?> {
                /**
                 * buildMap keeps insertion order, so these two keys come first.
                 */
                put("shareErrorType", shareErrorType)
                put("errorMessage", shareErrorMessage)
                /**
                 * With no params, or with a params object whose fields are all null, only the two
                 * error keys are sent.
                 */
                showErrorParams?.let {
                    it.count?.let { count -> put("count", count) }
                    it.source?.let { source -> put("source", source) }
                    it.reason?.let { reason -> put("reason", reason) }
                    it.apiErrorMessage?.let { apiErrorMessage -> put("apiErrorMessage", apiErrorMessage) }
                    it.apiErrorCause?.let { apiErrorCause -> put("apiErrorCause", apiErrorCause) }
                    it.isOffline?.let { isOffline -> put("isOffline", isOffline) }
                }
            },
            )
        /**
         * Open so that the Upload and API variants below can fill selected fields. Every field
         * defaults to null, which ShowError leaves out.
         */
        open class ShowErrorParams(
            val count: Int? = null,
            val source: String? = null,
            val reason: String? = null, // Description of the failure
            val apiErrorMessage: String? = null, // API Error Message
            val apiErrorCause: String? = null, // API Exception Type
            val isOffline: Boolean? = null, // The device is offline.
        )
        /**
         * The exception is reported only by its class's simple name, for example "IOException". A
         * null exception leaves apiErrorCause null.
         */
        class ShowErrorUploadParams(
            source: String,
            cause: String?,
            exception: Exception?,
        ) : ShowErrorParams(
            source = source,
            reason = cause,
            apiErrorCause = exception?.let { it::class.simpleName }
        )

        /**
         * reason combines the status code with the first 100 characters of the body. For example,
         * status 500 with body "oops" gives "http=500 body=oops", and a null body gives
         * "body=null". A null error leaves every field null.
         */
        class ShowErrorAPIParams(
            source: String,
            error: APIClient.APIException?,
        ) : ShowErrorParams(
            source = source,
            reason = error?.let{"http=${error.getStatusCode()} body=${error.getBody()?.let { body -> body.take(100) }}"},
            apiErrorMessage = error?.getErrorMessage(),
            apiErrorCause = error?.let { it.cause?.let { cause -> cause::class.simpleName } },
            isOffline = error?.isOffline(),
        )
        /**
         * Carries no properties.
         */
        class UploadSkipped: InboundShare("Upload Skipped")
        /**
         * Every nullable value that is null stays in the map as a null entry, because this is a
         * plain mapOf.
         */
        class UploadItem(identifier: String, assetId: String?, aspectRatio: Float?, mimeType: String?, bytes: Long?): InboundShare(
                eventName = "Upload Item",
                properties = mapOf(
                        "identifier" to identifier,
                        "assetId" to assetId,
                        "aspect_ratio" to aspectRatio,
                        "mime_type" to mimeType,
                        "bytes" to bytes,
                )
        )
        /**
         * Sends the number of frames offered under frame_count.
         */
        class FramePickStart(frameCount: Int)
            : InboundShare(
            eventName = "Pick Frame Start",
            properties = mapOf(
                    "frame_count" to frameCount,
            )
        )

        class FramePickFinished: InboundShare("Pick Frame Complete")
        class UploadError(cause: String?): InboundShare(
            eventName = "Upload Error",
            properties = mapOf(
                    "cause" to cause,
            )
        )
        /**
         * The seconds value is sent twice, under "elapsedTime" and under the literal key
         * "$duration". The backslash only escapes the dollar sign in the string.
         */
        class UploadComplete(elapsedMillis: Long, elapsedSeconds: Double, assetCount: Int, photoCount: Int, videoCount: Int): InboundShare(
            eventName = "Upload Complete",
            properties = mapOf(
                    "timeElapsedMillis" to elapsedMillis,
                    "elapsedTime" to elapsedSeconds,
                    "\$duration" to elapsedSeconds,
                    "asset_count" to assetCount,
                    "photo_count" to photoCount,
                    "video_count" to videoCount,
            ),
            )
        /**
         * The rejected MIME type is sent as given.
         */
        class UnsupportedFile(invalidMimeType: String) : InboundShare(
            eventName = "Unsupported File",
            properties = mapOf(
                    "invalidMimeType" to invalidMimeType,
            ),
        )
        /**
         * Sends the asset and frame counts at the start of a share.
         */
        class Start(assetCount: Int, frameCount: Int): InboundShare(
            eventName = "Start",
            properties =mapOf(
                    "asset_count" to assetCount,
                    "frame_count" to frameCount,
            )
        )
        /**
         * Dividing by 1000.0f produces a Float in seconds. For example, 1500 ms is reported as
         * 1.5, while the API time stays in milliseconds.
         */
        class ConfirmShowNow(apiCallDurationMillis: Long, totalDurationMillis: Long): InboundShare(
            eventName = "Confirm Show Now",
            properties =mapOf(
                    "apiCallDurationMillis" to apiCallDurationMillis,
                    "elapsedTime" to totalDurationMillis/1000.0f,
            )
        )
        /**
         * A null reason stays in the map as a null entry.
         */
        class ConfirmShowNowError(reason: String?): InboundShare(
            eventName = "Confirm Show Now Error",
            properties =mapOf(
                    "reason" to reason,
            )
        )
        /**
         * Carries no properties.
         */
        class UserCancelled(): InboundShare(
            eventName = "User Cancel",
        )
    }

    // region Include Photos

    sealed class IncludePhotos(name: String, properties: Map<String, Any?>) : AEvent(
        "IncludePhotos", name, ATarget.UXEvent, properties
    ) {
        /**
         * Reflects over every member of BulkSelectProps and drops the null values before the map
         * reaches the base class.
         */
        class View(props: BulkSelectProps) : IncludePhotos(
            "View", BulkSelectProps::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    /**
                     * Setting isAccessible lets get read non-public members. Each key is the
                     * Kotlin property name.
                     */
                    property.name to property.get(props)
                }
                .filterValues { it != null }
                .toMutableMap()
                .also { map ->
                    // Values the analytics backend can't take as-is are sent as strings
                    map.map { (key, value) ->
                        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                            // The key already exists, so this only replaces its value and never
                            // adds or removes keys during the pass.
                            map[key] = value.toString()
                        }
                    }
                }
        )

        /**
         * Builds the same property map as View, under the name "Save".
         */
        class Save(props: BulkSelectProps) : IncludePhotos(
            "Save", BulkSelectProps::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    property.name to property.get(props)
                }
                .filterValues { it != null }
                .toMutableMap()
                .also { map ->
                    // Values the analytics backend can't take as-is are sent as strings
                    map.map { (key, value) ->
                        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                            map[key] = value.toString()
                        }
                    }
                }
        )

        /**
         * Builds the same property map as View, under the name "Error".
         */
        class Error(props: BulkSelectProps) : IncludePhotos(
            "Error", BulkSelectProps::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    property.name to property.get(props)
                }
                .filterValues { it != null }
                .toMutableMap()
                .also { map ->
                    // Values the analytics backend can't take as-is are sent as strings
                    map.map { (key, value) ->
                        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                            map[key] = value.toString()
                        }
                    }
                }
        )
    }

    // endregion

    // region Gift events
    sealed class InviteGiftMembers(name: String, properties: Map<String, Any>? = null) :
        AEvent("PreloadGiftInviteMembersView", name, ATarget.UXEvent, properties) {

        /**
         * The category is "PreloadGiftInviteMembersView". Each class reads the shared gift map
         * when it is constructed.
         */
        class View : InviteGiftMembers("View", commonGiftEventProperties)

        /**
         * Adds action "skip" to the shared gift keys.
         */
        class SkipTapped : InviteGiftMembers(
            "ButtonTapped", commonGiftEventProperties + mapOf(
                "action" to "skip"
            )
        )

        class PrepareTapped: InviteGiftMembers(
            "ButtonTapped", commonGiftEventProperties + mapOf(
                "action" to "prepare"
            )
        )

        /**
         * Adds action "cancel_invite". The other taps in this category also report "ButtonTapped".
         */
        class CancelInvite: InviteGiftMembers(
            "ButtonTapped", commonGiftEventProperties + mapOf(
                "action" to "cancel_invite"
            )
        )

        class UpdateError(errorMessage: String) : InviteGiftMembers(
            "UpdateError", commonGiftEventProperties + mapOf(
                "error" to errorMessage,
            )
        )

        /**
         * Adds the error text to the shared gift keys, under its own event name.
         */
        class CancelInviteError(errorMessage: String) : InviteGiftMembers(
            "CancelInviteError", commonGiftEventProperties + mapOf(
                "error" to errorMessage,
            )
        )
    }
    // endregion

    // region Invite Members/Contacts
    sealed class InviteMembers(name: String, properties: Map<String, Any>? = null) :
        AEvent("InviteMembers", name, ATarget.UXEvent, properties) {

        /**
         * All the events here are objects. The tap events share the name "ButtonTapped" and differ
         * in their action value.
         */
        object SendInviteSucceeded : InviteMembers("SendInviteSuccess")
        object SendInviteFailed : InviteMembers("SendInviteFailed")

        object DismissTapped : InviteMembers("ButtonTapped", mapOf(
            "action" to "close"
        ))
        object InviteSuggestionTapped : InviteMembers("ButtonTapped", mapOf(
            "action" to "inviteSuggestion"
        ))
        object HideSuggestionTapped : InviteMembers("ButtonTapped", mapOf(
            "action" to "hideSuggestion"
        ))
        object PickContactTapped : InviteMembers("ButtonTapped", mapOf(
            "action" to "pickContact"
        ))
        object SendInviteTapped : InviteMembers("ButtonTapped", mapOf(
            "action" to "sendInvite"
        ))
        object View : InviteMembers("View")
    }
    // endregion

    // region member invites
    sealed class Members(name: String, properties: Map<String, Any>? = null) : AEvent(
        "Members", name, ATarget.UXEvent, properties
    ) {
        /**
         * Shared by the four Members events so that each one reports the same set of keys.
         */
        data class Params(
            val source: String,
            val count: Int,
            val phoneNumbers: List<String>,
            val isInstant: Boolean,
        )

        /**
         * The phone number list is not a kept type, so the base class sends it as text, for
         * example "[1, 2]".
         */
        class Invite(params: Params) : Members("Invite", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

        /**
         * Reports the same four keys as Invite, under the name "InviteSuccess".
         */
        class InviteSuccess(params: Params) : Members("InviteSuccess", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

        /**
         * Reports the same four keys as Invite, under the name "InviteFailed".
         */
        class InviteFailed(params: Params) : Members("InviteFailed", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

        /**
         * Reports the same four keys as Invite, under the name "SmsNotFound".
         */
        class SmsNotFound(params: Params) : Members("SmsNotFound", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))
    }
    // endregion

    // region member added
    sealed class MembersAdded(name: String, collectionType: String? = null) : AEvent(
        "MembersAdded", name, ATarget.UXEvent, collectionType?.let {
            /**
             * With no collectionType the event carries no properties.
             */
            mapOf(
                "collection_type" to it
            )
        }
    ) {
        // Reports "MembersAdded: StartBulkSelect" with collection_type "FrameMember".
        object StartBulkSelect: MembersAdded("StartBulkSelect", "FrameMember")
    }
    // endregion

    // region notification permission
    sealed class NotificationPermission(name: String, properties: Map<String, Any>? = null) : AEvent(
        "NotificationPermission", name, ATarget.UXEvent, properties
    ) {
        /**
         * Each NotificationPermission event sends the context name.
         */
        class View(aContext: AContext) : NotificationPermission(
            "View", mapOf( "context" to aContext.name )
        )

        class PromptShown(aContext: AContext) : NotificationPermission(
            "PromptShown", mapOf( "context" to aContext.name )
        )

        /**
         * Unlike the camera and photo permission events, this joins each permission's toString
         * form, not its osPermission.
         */
        class Granted(aContext: AContext, permissionList: List<Permission2>) : NotificationPermission(
            "PermissionGranted", mapOf(
                "context" to aContext.name,
                "permissions" to permissionList.joinToString(transform = { permission -> permission.toString() }),
            )
        )

        /**
         * Reports the name "PermissionDenied" with the context.
         */
        class Denied(aContext: AContext) : NotificationPermission(
            "PermissionDenied", mapOf( "context" to aContext.name)
        )

        class SettingsShown(aContext: AContext) : NotificationPermission(
            "SettingsShown", mapOf( "context" to aContext.name)
        )
    }
    // endregion

    // region offline events
    sealed class Offline(name: String, props: Map<String, Any?>? = null) : AEvent(
        "Offline", name, ATarget.UXEvent, props
    ) {
        /**
         * The error text and error code may be null. They stay as null entries next to the two
         * Boolean flags.
         */
        class View(authenticated: Boolean, badConnection: Boolean, errorMessage: String?, errorCode: Int?) : Offline(
            "View", mapOf(
                "authenticated" to authenticated,
                "badConnection" to badConnection,
                "error" to errorMessage,
                "errorCode" to errorCode
            )
        )
    }
    // endregion


    sealed class GooglePhotos(event: String) : AEvent("GooglePhotos", event, ATarget.TechEvent) {
        /**
         * Uses the ATarget.TechEvent target and carries no properties.
         */
        class AddPhotosAccessTokenRefresh : GooglePhotos("AddPhotosAccessTokenRefresh")
    }

    /**
     * Scan events also carry thermal state and memory trim level as free text.
     */
    sealed class PeopleSearch(event: String, props: Map<String, Any>? = null) :
        AEvent("PeopleSearch", event, ATarget.UXEvent, props) {
        class BarExpanded : PeopleSearch("BarExpanded")

        /**
         * The action is sent through its value string, such as "select", along with the selection
         * size.
         */
        class BarSelectionChanged(action: Action, selectionSize: Int) :
            PeopleSearch("BarSelectionChanged", mapOf("action" to action.value, "selectionSize" to selectionSize)) {
            /**
             * Each constant holds the lowercase text that is reported for it.
             */
            enum class Action(val value: String) {
                SELECT("select"), DESELECT("deselect"), CLEAR("clear")
            }
        }

        /**
         * usingButton picks action "button" or "other".
         */
        class EducationDismissed(usingButton: Boolean) :
            PeopleSearch("EducationDismissed", mapOf("action" to if (usingButton) "button" else "other"))

        /**
         * usingTap picks action "tap" or "automatic".
         */
        class EducationShown(usingTap: Boolean) :
            PeopleSearch("EducationShown", mapOf("action" to if (usingTap) "tap" else "automatic"))

        /**
         * Sends three counts and the firstScan flag.
         */
        class FaceClustering(assetCount: Int, faceCount: Int, personCount: Int, firstScan: Boolean) :
            PeopleSearch(
                "FaceClustering",
                mapOf(
                    "assetCount" to assetCount,
                    "faceCount" to faceCount,
                    "personCount" to personCount,
                    "firstScan" to firstScan
                )
            )

        class FaceDetection(
            assetCount: Int, faceCount: Int, firstScan: Boolean, thermalState: String, memoryTrimLevel: String
        ) : PeopleSearch(
            "FaceDetection",
            mapOf(
                "assetCount" to assetCount,
                "faceCount" to faceCount,
                "firstScan" to firstScan,
                "thermalState" to thermalState,
                "memoryTrimLevel" to memoryTrimLevel
            )
        )

        /**
         * duration is a Long. cancelled tells an aborted scan from a completed one.
         */
        class ScanCompleted(duration: Long, firstScan: Boolean, cancelled: Boolean, thermalState: String, memoryTrimLevel: String) :
            PeopleSearch(
                "ScanCompleted",
                mapOf(
                    "duration" to duration,
                    "firstScan" to firstScan,
                    "cancelled" to cancelled,
                    "thermalState" to thermalState,
                    "memoryTrimLevel" to memoryTrimLevel
                )
            )

        /**
         * Sends the same keys as ScanCompleted, with the error message in place of cancelled.
         */
        class ScanError(duration: Long, message: String, firstScan: Boolean, thermalState: String, memoryTrimLevel: String) :
            PeopleSearch(
                "ScanError",
                mapOf(
                    "duration" to duration,
                    "message" to message,
                    "firstScan" to firstScan,
                    "thermalState" to thermalState,
                    "memoryTrimLevel" to memoryTrimLevel
                )
            )

        /**
         * Sends the asset count the scan starts with, plus the device state.
         */
        class ScanStarted(totalAssetCount: Int, firstScan: Boolean, thermalState: String, memoryTrimLevel: String) :
            PeopleSearch(
                "ScanStarted",
                mapOf(
                    "totalAssetCount" to totalAssetCount,
                    "firstScan" to firstScan,
                    "thermalState" to thermalState,
                    "memoryTrimLevel" to memoryTrimLevel
                )
            )

        class AssetsAdded(assetCount: Int, firstScan: Boolean) :
            PeopleSearch("AssetsAdded", mapOf("assetCount" to assetCount, "firstScan" to firstScan))

        /**
         * Sends the number of assets, faces and people removed.
         */
        class AssetsRemoved(assetCount: Int, faceCount: Int, personCount: Int) :
            PeopleSearch(
                "AssetsRemoved",
                mapOf("assetCount" to assetCount, "faceCount" to faceCount, "personCount" to personCount)
            )
    }

    /**
     * All four events build their properties through mapParams.
     */
    sealed class PermissionPrompt(event: String, props: Map<String, Any>? = null) :
        AEvent("PermissionPrompt", event, ATarget.UXEvent, props) {
        companion object {
            /**
             * Joins each permission's osPermission with ", " and adds the viaSettings flag. For
             * example, two permissions give "a, b".
             */
            fun mapParams(permissions: List<Permission2>, viaSettings: Boolean): Map<String, Any> = mapOf(
                "permissions" to permissions
                    .map { it.osPermission }
                    .joinToString(),
                "viaSettings" to viaSettings
            )
        }

        class Allow(permissionList: List<Permission2>, isViaSettings: Boolean) :
            PermissionPrompt("Allow", mapParams(permissionList, isViaSettings))

        class Denied(permissionList: List<Permission2>, isViaSettings: Boolean) :
            PermissionPrompt("Denied", mapParams(permissionList, isViaSettings))

        class GuidanceShown(permissionList: List<Permission2>, isViaSettings: Boolean) :
            PermissionPrompt("GuidanceShown", mapParams(permissionList, isViaSettings))

        class Open(permissionList: List<Permission2>, isViaSettings: Boolean) :
            PermissionPrompt("Open", mapParams(permissionList, isViaSettings))
    }

    /**
     * The category is "PhoneNumberEntryView", and names contain spaces.
     */
    sealed class PhoneNumberEntry(event: String, props: Map<String, Any>? = null) :
        AEvent("PhoneNumberEntryView", event, ATarget.UXEvent, props) {
        class ContinueButtonTapped(step: String) :
            PhoneNumberEntry("Continue Button Tapped", mapOf("step" to step))

        class Dismissed(step: String) : PhoneNumberEntry("Dismissed", mapOf("step" to step))

        /**
         * A null message becomes the empty text, so error_message is present on every instance.
         */
        class Error(message: String?, step: String) : PhoneNumberEntry(
            "Error",
            mapOf("error_message" to (message ?: ""), "step" to step)
        )

        class MarketingOptInTapped(isChecked: Boolean) :
            PhoneNumberEntry("Marketing Opt In Tapped", mapOf("is_checked" to isChecked))

        class ModeChanged(step: String) :
            PhoneNumberEntry("Mode Changed", mapOf("step" to step))

        object PrivacyPolicyTapped : PhoneNumberEntry("Privacy Policy Tapped")
        object ResendButtonTapped : PhoneNumberEntry("Resend Button Tapped")

        /**
         * is_onboarding is sent as a Boolean.
         */
        class Showed(isOnboarding: Boolean) : PhoneNumberEntry(
            "Showed",
            mapOf("is_onboarding" to isOnboarding)
        )

        object Skipped : PhoneNumberEntry("Verification Tapped Skip")
        object Success : PhoneNumberEntry("Success")
        object TermsTapped : PhoneNumberEntry("Terms Tapped")
    }

    /**
     * View carries the captions flag. Every other event is an object with no properties.
     */
    sealed class PhotoDetail(event: String, props: Map<String, Any>? = null) :
        AEvent("PhotoDetail", event, ATarget.UXEvent, props) {
        class View(areCaptionsEnabled: Boolean) :
            PhotoDetail("View", mapOf("captions_enabled" to areCaptionsEnabled))

        object ShakeDetected : PhotoDetail("ShakeDetected")
        object TapEdit : PhotoDetail("TapEdit")
        object TapEditDate : PhotoDetail("TapEditDate")

        object TapExclude : PhotoDetail("TapExclude")
        object TapInclude : PhotoDetail("TapInclude")

        object TapRemove : PhotoDetail("TapRemove")
        object TapShare : PhotoDetail("TapShare")
        object TapShowNow : PhotoDetail("TapShowNow")
        /**
         * The object is named TapTooltip but reports "SlideshowHelp".
         */
        object TapTooltip : PhotoDetail("SlideshowHelp")
    }

    /**
     * Context-based events send the context name.
     */
    sealed class PhotoPermissions(event: String, props: Map<String, Any>? = null) :
        AEvent("PhotoPermissions", event, ATarget.UXEvent, props) {
        class Denied(aContext: AContext) :
            PhotoPermissions("PermissionDenied", mapOf("context" to aContext.name))

        /**
         * Permissions are joined with ", " using each one's osPermission.
         */
        class Granted(aContext: AContext, permissionList: List<Permission2>) :
            PhotoPermissions(
                "PermissionGranted", mapOf(
                    "context" to aContext.name,
                    "permissions" to permissionList.joinToString(transform = Permission2::osPermission)
                )
            )

        object GooglePhotos : PhotoPermissions("GooglePhotos")
        object OtherOptions : PhotoPermissions("OtherOptions")

        class SettingOptionShown(aContext: AContext) :
            PhotoPermissions("SettingOptionShown", mapOf("context" to aContext.name))

        class View(aContext: AContext) :
            PhotoPermissions("View", mapOf("context" to aContext.name))

        object WebUpload : PhotoPermissions("WebUpload")
    }


    /**
     * target defaults to ATarget.UXEvent, and DragToSelect overrides it.
     */
    sealed class PhotoPicker(
        eventName: String,
        properties: Map<String, Any>? = null,
        target: ATarget = ATarget.UXEvent
        ) : AEvent("PhotoPicker", eventName, target, properties) {

        object ScanPhotos : PhotoPicker("ScanPhotos")
        object DisableAutoAdd : PhotoPicker("DisableAutoAdd")
        /**
         * The flag is sent as the text "true" or "false", not as a Boolean.
         */
        class RemoveAutoClicked(isGooglePhotosSunset: Boolean) : PhotoPicker("RemoveAutoClicked",
            properties = mapOf("isGooglePhotosSunset" to isGooglePhotosSunset.toString()))

        /**
         * Only this event is routed to ATarget.UXAndTechEvent.
         */
        object DragToSelect : PhotoPicker("DragToSelect", target = ATarget.UXAndTechEvent)
    }



    /**
     * Only the NotificationTapped event is declared in this category.
     */
    sealed class PhotoRequest(
        eventName: String,
        props: Map<String, Any>? = null
    ) : AEvent("PhotoRequest", eventName, ATarget.UXEvent, props) {

        /**
         * Reports "PhotoRequest: Tapped" with the source.
         */
        class NotificationTapped(analyticSource: String) : PhotoRequest("Tapped", mapOf("source" to analyticSource)) {
        }

    }

    /**
     * Events here reflect over PositionProps through positionMap or propertiesOf. Both helpers
     * produce the same keys and values.
     */
    sealed class Position(
        eventName: String,
        props: Map<String, Any?>?,
        target: ATarget = ATarget.UXEvent
    ) : AEvent("Position", eventName, target, props) {

        /**
         * Holds the two reflection helpers that turn PositionProps into event properties.
         */
        companion object {

            // Collects the non-null props by name; values that aren't JSON primitives are stored as strings.
            @Suppress("UNCHECKED_CAST")
            private fun positionMap(props: PositionProps): Map<String, Any> {
                // Reads every member of PositionProps, keyed by property name, and keeps only the
                // non-null values.
                val dat = PositionProps::class.memberProperties.associate { entry ->
                    entry.isAccessible = true
                    entry.name to entry.get(props)
                }.filterValues { it != null }.toMutableMap() as MutableMap<String, Any>

                // Replaces values of other types in place. For example, a source_id UUID becomes
                // its text form.
                dat.map { (key, raw) ->
                    if (raw !is Number && raw !is String && raw !is Boolean && raw !is JSONObject) {
                        dat[key] = raw.toString()
                    }
                }

                return dat
            }

            /**
             * Gives the same content as positionMap, typed with nullable values.
             */
            private fun propertiesOf(props: PositionProps): Map<String, Any?> {
                return PositionProps::class.memberProperties.associate { prop ->
                    prop.isAccessible = true
                    prop.name to prop.get(props)
                }.filterValues { it != null }.toMutableMap<String, Any?>().also { result ->
                    // Values that are not plain JSON types are sent as their text form
                    result.map { (key, value) ->
                        if (
                            value !is Number &&
                            value !is String &&
                            value !is Boolean &&
                            value !is JSONObject
                        ) {
                            result[key] = value.toString()
                        }
                    }
                }
            }

        }

        /**
         * Fill, Fit, Confirm and Cancel send only the reflected props.
         */
        class Fill(props: PositionProps) : Position("Fill", positionMap(props))
        class Fit(props: PositionProps) : Position("Fit", positionMap(props))
        class Confirm(props: PositionProps) : Position("Confirm", positionMap(props))
        class Cancel(props: PositionProps) : Position("Cancel", positionMap(props))
        /**
         * The success flag is added after conversion, so it stays a Boolean.
         */
        class Complete(success: Boolean, props: PositionProps) : Position("Complete",
            positionMap(props) + ("success" to success)
        )
        /**
         * Adds the error text and routes only this Position event to ATarget.UXAndTechEvent.
         */
        class Error(errorInfo: String, props: PositionProps) : Position("Error",
            positionMap(props) + mapOf("error" to errorInfo),
            target = ATarget.UXAndTechEvent
        )

        /**
         * Start, View, SwitchCropAspect and RotateCCW use propertiesOf.
         */
        class Start(props: PositionProps) : Position("Start", propertiesOf(props))

        class View(props: PositionProps) : Position("View", propertiesOf(props))

        class SwitchCropAspect(props: PositionProps) :
            Position("SwitchCropAspect", propertiesOf(props))

        class RotateCCW(props: PositionProps) : Position("RotateCCW", propertiesOf(props))

        /**
         * Fields left null are dropped from the properties, so only the set ones are reported.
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
            val isLetterboxed: Boolean? = null,
            val outOfBounds: Boolean? = null
        ) : AEventProps
    }

    /**
     * The category is "PrivacyPolicyUpdate".
     */
    sealed class PrivacyPolicy(eventName: String, properties: Map<String, Any?>? = null) :
        AEvent("PrivacyPolicyUpdate", eventName, ATarget.UXEvent, properties) {
        class View(policyVersion: String) :
            PrivacyPolicy("View", mapOf(
                "policy_version" to policyVersion
            ))

        /**
         * usingButton picks "button" or "tap_outside" as the action.
         */
        class Dismiss(policyVersion: String, usingButton: Boolean) :
            PrivacyPolicy("Dismiss", mapOf(
                "policy_version" to policyVersion,
                "action" to if (usingButton) "button" else "tap_outside"
            ))
    }

    /**
     * Every Promo event sends the campaign under promo_campaign.
     */
    sealed class Promo(eventName: String, props: Map<String, Any?>? = null) :
        AEvent("Promo", eventName, ATarget.UXEvent, props) {
        /**
         * The placement is sent through its value, such as "activity".
         */
        data class View(val campaign: String, val placement: Placement) :
            Promo("View", mapOf(
                "promo_campaign" to campaign,
                "promo_placement" to placement.value
            ))

        /**
         * Sends the same keys as View, under the name "Clicked".
         */
        data class Clicked(val campaign: String, val placement: Placement) :
            Promo("Clicked", mapOf(
                "promo_campaign" to campaign,
                "promo_placement" to placement.value
            ))

        data class Hide(val campaign: String) :
            Promo("Hide", mapOf("promo_campaign" to campaign))

        data class ShowOverflow(val campaign: String) :
            Promo("ShowOverflow", mapOf("promo_campaign" to campaign))

        data class OverflowWhy(val campaign: String) :
            Promo("Overflow-Why", mapOf("promo_campaign" to campaign))

        data class OverflowTerms(val campaign: String) :
            Promo("Overflow-Terms", mapOf("promo_campaign" to campaign))

        data class OverflowOptOut(val campaign: String) :
            Promo("Overflow-OptOut", mapOf("promo_campaign" to campaign))

        data class OverflowCancel(val campaign: String) :
            Promo("Overflow-Cancel", mapOf("promo_campaign" to campaign))

        /**
         * Each constant holds the text that is reported for it.
         */
        enum class Placement(val value: String) {
            Activity("activity"),
            NewFrame("new_frame"),
        }
    }

    /**
     * Carries no properties.
     */
    sealed class RecommendationList(eventName: String) :
        AEvent("RecommendationList", eventName, ATarget.UXEvent) {
        /**
         * The empty name still gets the category prefix, because only the category is checked. It
         * reports "RecommendationList: " with the trailing space.
         */
        class List() : RecommendationList("")

        class ListClose : RecommendationList("Close")

        class ListEmptyClose : RecommendationList("EmptyClose")
    }

    /**
     * Shares the "PhotoPicker" category with PhotoPicker, so this event reports "PhotoPicker:
     * View".
     */
    sealed class RecommendationPhotoPicker(eventName: String, props: Map<String, Any?>? = null) :
        AEvent("PhotoPicker", eventName, ATarget.UXEvent, props) {
        class PhotoPickerView():
            RecommendationPhotoPicker("View",
                mapOf("collectionType" to "RecommendedAssets")
            )
    }


    /**
     * The category string is "Recommendation", in the singular.
     */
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

        /**
         * Carries no properties.
         */
        class PushScheduled : Recommendations("PushScheduled")
    }

    /**
     * Each subclass turns BulkSelectProps into properties through toEventProperties.
     */
    abstract class RemovePhotos private constructor(
        eventName: String,
        props: Map<String, Any>?,
    ) : AEvent("RemovePhotos", eventName, ATarget.UXEvent, props) {
        /**
         * toEventProperties drops null fields and stringifies values that are not kept types.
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
     * Carries no properties. target defaults to ATarget.UXEvent.
     */
    abstract class RequestPhotos private constructor(
        eventName: String,
        target: ATarget = ATarget.UXEvent,
    ) : AEvent("RequestPhotos", eventName, target) {
        class DiscardCancel : RequestPhotos("DiscardCancel")

        class DiscardConfirm : RequestPhotos("DiscardConfirm")

        class DiscardWarning : RequestPhotos("DiscardWarning")

        /**
         * The class is SendRequest but reports the name "Send".
         */
        class SendRequest : RequestPhotos("Send")

        class ViewRequest : RequestPhotos("View")
    }

    /**
     * Every event except the MissingDates objects sends num_scanned.
     */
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

        /**
         * The three MissingDates events are objects with no properties.
         */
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

    /**
     * The category is "ScannerIntroCard".
     */
    abstract class ScannerIntroCard private constructor(
        eventName: String,
        properties: Map<String, Any>? = null,
    ) : AEvent("ScannerIntroCard", eventName, ATarget.UXEvent, properties) {
        object Allow : ScannerIntroCard("Allow")

        object OpenSettings : ScannerIntroCard("OpenSettings")

        object ScanPrints : ScannerIntroCard("ScanPrints")

        /**
         * The type is reported by its enum name, such as "allow".
         */
        class View(
            val type: Type,
        ) : ScannerIntroCard("View", mapOf("type" to type.name)) {
            /**
             * The constant names are the reported text.
             */
            enum class Type {
                allow,
                settings,
                scan,
            }
        }
    }

    /**
     * Shares the event name "EmailCapture" with Welcome, but the category tells the two apart.
     */
    abstract class SignUp private constructor(
        eventName: String,
        props: Map<String, Any>? = null,
    ) : AEvent("SignUp", eventName, ATarget.UXEvent, props) {
        object EmailCapture : SignUp("EmailCapture")
    }

    /**
     * The category is "TextToFrameInvite".
     */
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
            errorDescription: String?,
            cancelled: Boolean,
        ) : TextToFrameInvite(
                "Error",
                mapOf(
                    "response_code" to (responseCode ?: -1),
                    "message" to (errorDescription ?: ""),
                    "cancelled" to cancelled,
                ),
            )

        /**
         * A null text is sent as "null". The location is sent by enum name, such as
         * "ACCOUNT_INPUT".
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

        /**
         * Reported through name.
         */
        enum class ParsingErrorLocation {
            ACCOUNT_INPUT,
            ACCOUNT_BUTTON,
            CONTRIBUTOR,
        }
    }


    /**
     * Every Transcode event uses the ATarget.UXAndTechEvent target and reports localPath.
     */
    public sealed class Transcode private constructor(
        name: String,
        props: Map<String, Any?>? = null
    ) : AEvent("Transcode", name, ATarget.UXAndTechEvent, props) {
        /**
         * As a data class, its equality rests on localPath.
         */
        public data class Begin(
            public val localPath: String
        ) : Transcode("Begin", mapOf("localPath" to localPath))

        /**
         * A null inputFileSize is sent as the Int 0, and other null texts become empty text. A
         * null duration becomes 0L.
         */
        public data class Success(
            public val localPath: String,
            public val inputFileSize: String?,
            public val inputMediaFormat: String?,
            public val inputCodecs: String?,
            public val transcodeCommand: String?,
            public val duration: Long?
        ) : Transcode(
            "Success",
            mapOf(
                "localPath" to localPath,
                "inputFileSize" to (inputFileSize ?: 0),
                "inputMediaFormat" to (inputMediaFormat ?: ""),
                "inputCodecs" to (inputCodecs ?: ""),
                "transcodeCommand" to (transcodeCommand ?: ""),
                "duration" to (duration ?: 0L)
            )
        )

        public data class NotAVideo(
            public val localPath: String
        ) : Transcode("NotAVideo", mapOf("localPath" to localPath))

        public data class NoOutput(
            public val localPath: String
        ) : Transcode("NoOutput", mapOf("localPath" to localPath))

        public data class ExceptionThrown(
            public val localPath: String,
            public val message: String
        ) : Transcode("ExceptionThrown", mapOf("localPath" to localPath, "message" to message))

        /**
         * Applies the same null defaults as Success, plus a null cancelled sent as false. The logs
         * text is sent in full.
         */
        public data class Error(
            public val localPath: String,
            public val inputFileSize: String?,
            public val inputMediaFormat: String?,
            public val inputCodecs: String?,
            public val transcodeCommand: String?,
            public val count: Int,
            public val code: Int,
            public val duration: Long?,
            public val cancelled: Boolean?,
            public val logs: String
        ) : Transcode(
            "Error",
            mapOf(
                "localPath" to localPath,
                "inputFileSize" to (inputFileSize ?: 0),
                "inputMediaFormat" to (inputMediaFormat ?: ""),
                "inputCodecs" to (inputCodecs ?: ""),
                "transcodeCommand" to (transcodeCommand ?: ""),
                "count" to count,
                "code" to code,
                "duration" to (duration ?: 0L),
                "cancelled" to (cancelled ?: false),
                "logs" to logs
            )
        )

    }


    /**
     * Upload events use the ATarget.TechEvent target. props may hold null values.
     */
    abstract class Upload private constructor(
        eventName: String,
        props: Map<String, Any?>? = null
    ) : AEvent(
        category = "Upload",
        name = eventName,
        target = ATarget.TechEvent,
        properties = props
    ) {
        /**
         * Every field is a Boolean or a Long, so the reflection below keeps each value as it is.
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
                 * Reflects over Stats only when stats is non-null. A null stats gives no
                 * properties.
                 */
                Stats::class.memberProperties.associate { it.apply { isAccessible = true }.name to it.get(stats) }
                    .filter { it.value != null }
                    .toMutableMap()
                    .apply {
                        // With Stats holding only Booleans and Longs, this pass finds nothing to
                        // replace.
                        map { (key, value) ->
                            if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                                put(key, value.toString())
                            }
                        }
                    }
            }
        )

        /**
         * Built the same way as Start, under the name "Stop".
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

        /**
         * Reports the name "Failure" with four properties.
         */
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

        /**
         * Only the name is passed on to the Upload constructor, so the event carries no
         * properties.
         */
        class Action(name: String, uploadType: Int, description: String? = null, elapsed: Long = -1, count: Int = 1) : Upload(name)
        /**
         * Reports under category "A" with no properties. The arguments are kept as public fields
         * of the instance.
         */
        class UploadAnalyticsProvider(val action: String, val uploadType: Int = 0, val description: String? = null, val elapsed: Long = -1, val count: Int = 1) :
            AEvent("A", action, UXAndTechEvent, null)
    }

    /**
     * Names contain spaces, for example "UserSettings: Phone Number Error".
     */
    abstract class UserSettings private constructor(
        eventName: String,
        properties: Map<String, Any?>? = null,
    ) : AEvent(
        category = "UserSettings",
        name = eventName,
        target = ATarget.UXEvent,
        properties = properties,
    ) {

        /**
         * has_existing_phone_number is sent as a Boolean.
         */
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
         * A null message becomes the empty text.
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

    /**
     * Most Welcome events send the analytic source under "source".
     */
    sealed class Welcome(eventName: String, props: Map<String, Any?>? = null) :
        AEvent(
            category = "Welcome",
            name = eventName,
            target = ATarget.UXEvent,
            properties = props,
        ) {
        object View : Welcome("View")

        /**
         * Reports the source the sign-in came from.
         */
        class SignInComplete(
            analyticSource: String,
        ) : Welcome("SignInComplete", mapOf("source" to analyticSource))

        /**
         * The user-facing text is sent as errorMessage and the log text as error.
         */
        class SignInError(
            userMessage: String,
            logMessage: String,
        ) : Welcome(
                "SignInError",
                mapOf(
                    "errorMessage" to userMessage,
                    "error" to logMessage,
                ),
            )

        object ViewSignIn : Welcome("ViewSignIn")

        class ViewSignUp(
            analyticSource: String,
        ) : Welcome("ViewSignUp", mapOf("source" to analyticSource))

        class SignUpAlreadyHaveAccount(
            source: String,
        ) : Welcome("SignUpAlreadyHaveAccount", mapOf("source" to source))

        class SignUpComplete(
            analyticSource: String,
        ) : Welcome("SignUpComplete", mapOf("source" to analyticSource))

        /**
         * Sends the source plus both error texts.
         */
        class SignUpError(
            analyticSource: String,
            userMessage: String,
            logMessage: String,
        ) : Welcome(
            "SignUpError",
            mapOf(
                "source" to analyticSource,
                "errorMessage" to userMessage,
                "error" to logMessage
            ),
        )

        class SignUpPasswordFirstFocus(analyticSource: String) :
            Welcome("SignUpPasswordFirstFocus", mapOf("source" to analyticSource))

        /**
         * [numberPasswordErrors] the number of times the password field had errors
         * [elapsedTime] number of milliseconds in the screen where the password view was visible
         * [analyticSource] the analytic source context from where a sign up was initiated
         */
        class SignUpClicked(
            numberPasswordErrors: Int,
            elapsedTime: Long,
            analyticSource: String,
        ) : Welcome(
            "SignUpClicked",
            mapOf(
                "numberPasswordErrors" to numberPasswordErrors,
                "timeElapsedForPasswordInputMillis" to elapsedTime,
                "source" to analyticSource,
            ),
        )

        /**
         * * score
         * * guessesLog10
         * * errorMessage
         * * numberPasswordErrors: the number of times (attempts) the password field had errors
         * * timeElapsedMillis: number of milliseconds in the screen where the password view was visible
         * * source
         */
        class SignUpPasswordError(
            score: Int?,
            guessesLog10: Double?,
            errorMessage: String,
            numberPasswordErrors: Int,
            timeElapsed: Long,
            analyticSource: String,
        ) : Welcome(
            "SignUpPasswordError",
            mapOf(
                "score" to score,
                "guessesLog10" to guessesLog10,
                "errorMessage" to errorMessage,
                "numberPasswordErrors" to numberPasswordErrors,
                "timeElapsedMillis" to timeElapsed,
                "source" to analyticSource,
            ),
        )

        object HidePassword : Welcome("HidePassword")

        object ShowPassword : Welcome("ShowPassword")

        object EmailCapture : Welcome("EmailCapture")

        object ForgotPassword : Welcome("ForgotPassword")

        object ForgotPasswordSent : Welcome("ForgotPasswordSent")

        /**
         * The click count is sent under "count".
         */
        class ForgotPasswordMultiple(forgotPasswordNumberOfClicks: Int) : Welcome("ForgotPasswordMultiple", mapOf("count" to forgotPasswordNumberOfClicks))

        /**
         * httpResponseCode may be null and stays in the map as a null entry.
         */
        class ForgotPasswordError(errorMessage: String, httpResponseCode: Int?) :
            Welcome("ForgotPasswordError", mapOf("errorMessage" to errorMessage, "error_code" to httpResponseCode))
    }

    /**
     * Events here use the ATarget.UXAndTechEvent target.
     */
    sealed class WifiScan(eventName: String, props: Map<String, Any?>? = null) :
        AEvent(
            category = "WifiScan",
            name = eventName,
            target = ATarget.UXAndTechEvent,
            properties = props,
        ) {
        class UnableToScan(reason: String) :
            WifiScan("UnableToScan", mapOf("reason" to reason))

        /**
         * The two lists are sent as text, for example "[-40, -55]". Nullable values stay as null
         * entries.
         */
        class ScanResult(
            _5gSupported: Boolean,
            _2gSupported: Boolean?,
            numNetworks: Int,
            num5gNetworks: Int,
            num2gNetworks: Int,
            phoneUsing5Ghz: Boolean,
            hasSimilar2gNetwork: Boolean?,
            phone5gRssi: Int?,
            phone2gRssi: Int?,
            strongest5gNetworks: List<Int>,
            strongest2gNetworks: List<Int>,
        ) :
            WifiScan(
                "ScanResult", mapOf(
                    "5gSupported" to _5gSupported,
                    "2gSupported" to _2gSupported,
                    "numNetworks" to numNetworks,
                    "num5gNetworks" to num5gNetworks,
                    "num2gNetworks" to num2gNetworks,
                    "phoneUsing5Ghz" to phoneUsing5Ghz,
                    "hasSimilar2gNetwork" to hasSimilar2gNetwork,
                    "phone5gRssi" to phone5gRssi,
                    "phone2gRssi" to phone2gRssi,
                    "strongest5gNetworks" to strongest5gNetworks,
                    "strongest2gNetworks" to strongest2gNetworks
                )
            )
    }

}

/**
 * Reflects over T, the static type at the call site, which must be an AEventProps.
 */
private inline fun <reified T : AEventProps> T.toProps(): Map<String, Any> {
    val newMap: MutableMap<String, Any?> = mutableMapOf()
    // Nulls are kept at this step; removeUnsupportedData drops them afterwards.
    T::class.memberProperties.forEach {
        it.isAccessible = true
        Pair(it.name, it.get(this))
            .also { (k, v) -> newMap[k] = v }
    }
    // Returns a map that holds no null values.
    return newMap.removeUnsupportedData()
}

// Drops null values and replaces values of unsupported types with their string form.
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.removeUnsupportedData(): Map<String, Any> =
    (filter { it.value != null } as Map<String, Any>).toMutableMap().also { map ->
        map.map { (key, value) ->
            if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                // This only replaces the value of an existing key, so the key set stays the same
                // during the pass.
                map[key] = value.toString()
            }
        }
    }

// Permissions are sent by their manifest permission string.
private fun permissionNameTransform(permission: Permission2): CharSequence = permission.osPermission

/**
 * Same mapping as permissionNameTransform. The CameraPermission.Allow event uses it.
 */
private fun permissionToString(permission: Permission2): CharSequence = permission.osPermission

// A source is sent by its type, such as "google"; with no source, as "unknown".
private fun sourceToAnalyticString(source: Source?): String = source?.sourceType ?: "unknown"

// Keeps the pairs that are present and hold a value; the rest are left out of the map.
private fun mapOfNotNull(vararg pairs: Pair<String, Any?>?): Map<String, Any> =
    pairs.filterNotNull().mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
