package com.rendania.client.analytics

import com.rendania.client.service.bluetooth.model.FrameCharacteristic
import com.rendania.client.ui.permissions.Permission
import unnamed.EventMarker

/**
 * Root of every analytics event. Being sealed, all event types live in this file. Each subclass
 * fixes its category, its event name and its property map when it is constructed.
 */
sealed class AEvent(
    category: String,
    eventName: String,
    private val target: ATarget,
    props: Map<String, Any?>?
) {

    /**
     * Background events go to the TechEvent target unless a subclass passes another one. None here
     * do.
     */
    sealed class Background(
        eventName: String,
        props: Map<String, Any?>? = null,
        target: ATarget = ATarget.TechEvent
    ) : AEvent("Background", eventName, target, props) {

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

        class AssetReuploadScheduled(count: Int, source: String) : Background(
            "AssetReuploadScheduled",
            mapOf("count" to count, "source" to source)
        )

        class AssetSizeModified : Background("AssetSizeModified")

        /**
         * The count is sent as "asset_count", and the elapsed time is in milliseconds.
         */
        class DeleteImageRemoved(
            count: Int,
            elapsedTime: Long
        ) : Background(
            "DeleteImageRemoved",
            mapOf("asset_count" to count, "timeElapsedMillis" to elapsedTime)
        )

        class FolderPriorityChanged(
            numAdded: Int, numRemoved: Int
        ) : Background(
            "FolderPriorityChanged",
            mapOf("folders_added" to numAdded, "folders_removed" to numRemoved)
        )

        /**
         * The identifier is sent under "id".
         */
        class TranscodedVideo(
            elapsedTime: Long,
            duration: Float,
            identifier: String
        ) : Background(
            "TranscodedVideo",
            mapOf("elapsedTime" to elapsedTime, "duration" to duration, "id" to identifier)
        )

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
         * joinToString uses ", " as the separator by default, so the value is one string such as
         * "A, B". An empty list gives "".
         */
        class AccessMediaLocationGranted(permissions: List<Permission>) : Background(
            "AccessMediaLocationGranted",
            mapOf("permissions" to permissions.joinToString(transform = ::permissionNameTransform))
        )

        class AccessMediaLocationDenied : Background("AccessMediaLocationDenied")

        /**
         * A null source is sent as "unknown", so the "source" key is never null.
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

        class PendingCaptionSynced(analyticSource: String?) : Background(
            "PendingCaptionSynced",
            mapOf("source" to (analyticSource ?: "unknown"))
        )

        class AssetExifBackendRepairError(error: String) : Background(
            "AssetExifBackendRepairError",
            mapOf("error" to error)
        )

        /**
         * Map keys are literal strings and do not follow the parameter names. This parameter is
         * sent as "time_to_fully_uploaded_since_queued_ms", so renaming the parameter changes
         * nothing that is sent.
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
         * These events carry no properties, so a single shared instance is enough.
         * AssetSizeModified instead builds a new instance for each event.
         */
        object PendingCaptionCreated : Background("PendingCaptionCreated")

        object PendingCaptionDeleted : Background("PendingCaptionDeleted")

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
         * The event names of the UriAsset events carry a "UriAsset_" prefix and differ from their
         * class names. Reports see the string, not the class.
         */
        class UriAssetCreated(
            timingMillis: Long,
            videoDurationSeconds: Float,
            analyticSource: String
        ) : Background(
            "UriAsset_NewAssetCreated",
            mapOf(
                "timingMillis" to timingMillis,
                "videoDurationSeconds" to videoDurationSeconds,
                "source" to analyticSource
            )
        )

        class UriAssetFound(
            type: String,
            uploadState: String,
            analyticSource: String
        ) : Background(
            "UriAsset_ExistingAssetFound",
            mapOf(
                "type" to type,
                "uploadState" to uploadState,
                "source" to analyticSource
            )
        )

        class UriAssetSwept(reason: String) : Background(
            "UriAsset_Swept",
            mapOf("reason" to reason)
        )

        /**
         * A null type or message is replaced by "unknown". The source is required and passed
         * through as given.
         */
        class UriAssetException(
            type: String?,
            message: String?,
            analyticSource: String
        ) : Background(
            "UriAsset_Exception",
            mapOf(
                "type" to (type ?: "unknown"),
                "message" to (message ?: "unknown"),
                "source" to analyticSource
            )
        )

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
         * The found total is an Int and the deleted total is a Long. Both are sent as given.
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
     * Bluetooth events are always sent with the UX target. Unlike Background, they take no target
     * parameter.
     */
    sealed class Bluetooth(
        eventName: String,
        props: Map<String, Any?>? = null
    ) : AEvent("Bluetooth", eventName, ATarget.UXEvent, props) {

        /**
         * The context is sent by its name. The same applies to every Bluetooth event.
         */
        class StartDiscovery(context: AContext) : Bluetooth(
            "StartDiscovery",
            mapOf(
                "context" to context.name
            )
        )

        /**
         * These three values stay readable as properties after construction, not only through the
         * map. Keys mix styles between events: here "device_name", in DeviceIdentified
         * "deviceName". Each event keeps its own spelling.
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
         * Unlike the replacements above, a null message stays a null value in the map.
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

        class Error(context: AContext, message: String) : Bluetooth(
            "Error",
            mapOf(
                "context" to context.name,
                "message" to message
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
         * The characteristic is required here, so "characteristic" is always its UUID string.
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
         * A null characteristic still produces a value. The safe call gives null, and Kotlin's
         * nullable toString() turns that into the string "null", not a null entry.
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
}
