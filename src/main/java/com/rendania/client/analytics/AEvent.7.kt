package com.rendania.client.analytics

import com.rendania.frame.util.APIClient
import unnamed.StringUtils2

abstract class AEvent(type: String, name: String, target: ATarget, properties: Map<String, Any?>? = null) {

    private val name = name
    private val properties: Map<String, Any?>

    fun getName(): String {
        return name
    }

    fun getProperties(): Map<String, Any?> {
        return properties
    }
    /**
     * The name is kept apart from the map; it is exposed only through getName.
     */
    init {
        val newProperties = mutableMapOf(
            Pair(ATypeAttribute.NAME, type),
            Pair(ATargetAttribute.NAME, target.toString())
        )
        // The `properties` here is the constructor parameter, not the field, which is still
        // unassigned. Caller entries are added after type and target, so a caller key equal to
        // either attribute name replaces it. A null map leaves only those two entries.
        properties?.let { newProperties.putAll(it) }
        this.properties = newProperties
    }
    /**
     * Every event in this group shares the type "GooglePhotosPicker" and the target UXEvent. Only
     * the name and extra properties vary.
     */
    sealed class GooglePhotosPicker(eventName: String, properties: Map<String, Any?>? = null): AEvent("GooglePhotosPicker", eventName, ATarget.UXEvent, properties) {
        /**
         * Integer division truncates toward zero: 1999 ms gives 1 and 999 ms gives 0.
         */
        class ReviewShown(timeToShowSinceAddMillis: Long, reason: ReviewShownReason)
            : GooglePhotosPicker(
                eventName = "ReviewShown",
                properties = mapOf(
                    "timeToShowSinceAddSeconds" to timeToShowSinceAddMillis / 1000,
                    "reason" to reason.name,
                )
            )
        /**
         * The constant's name is sent as the "reason" value, so renaming a constant changes the
         * reported data.
         */
        enum class ReviewShownReason {
            MultipleFrames,
            LongVideo,
        }

        class AddUriTiming(timeTakenMillis: Long, assetsProcessed: Int, assetErrors: Int)
            : GooglePhotosPicker(
                eventName = "AddUriTiming",
                properties = mapOf(
                    "timeTakenSeconds" to timeTakenMillis / 1000,
                    "assetsProcessed" to assetsProcessed,
                    "assetErrors" to assetErrors,
                )
            )

        class ProcessUriTiming(timeTakenMillis: Long, numberOfVideos: Int, averageVideoLengthMillis: Long)
            : GooglePhotosPicker(
                eventName = "ProcessUriTiming",
                properties = mapOf(
                    "timeTakenSeconds" to timeTakenMillis / 1000,
                    "numberOfVideos" to numberOfVideos,
                    "averageVideoLengthSeconds" to averageVideoLengthMillis,
                )
            )

        class NothingSelected(timeSpentSelectingMillis: Long)
            : GooglePhotosPicker(
                eventName = "NothingSelected",
                properties = mapOf(
                    "timeSpentSelectingSeconds" to timeSpentSelectingMillis / 1000,
                )
            )

        class AssetsSelected(timeSpentSelectingMillis: Long, selectedAssetCount: Int, selectedFrameCount: Int)
            : GooglePhotosPicker(
                eventName = "AssetsSelected",
                properties = mapOf(
                    "timeSpentSelectingSeconds" to timeSpentSelectingMillis / 1000,
                    "selectedAssetCount" to selectedAssetCount,
                    "selectedFrameCount" to selectedFrameCount,
                )
            )

        class AddClicked(isInstalled: Boolean)
            : GooglePhotosPicker(
                eventName = "AddClicked",
                properties = mapOf(
                    "isInstalled" to isInstalled
                ),
            )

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
         * These objects are single shared instances with no extra properties beyond type and
         * target.
         */
        object ReviewDismissDialogConfirm: GooglePhotosPicker("Review_DismissDialogConfirm")
        object ReviewDismissDialogCancel: GooglePhotosPicker("Review_DismissDialogCancel")
        object ReviewDismissDialogView: GooglePhotosPicker("Review_DismissDialogView")
        object ReviewAssetToggled: GooglePhotosPicker("Review_AssetToggled")
        object ReviewFrameToggled: GooglePhotosPicker("Review_FrameToggled")
        class ReviewReviewVideos(numberOfVideosForReview: Int, numberOfVideosLoaded: Int)
            : GooglePhotosPicker(
                eventName = "Review_ClipVideos",
                properties = mapOf(
                    "numberOfVideosForReview" to numberOfVideosForReview,
                    "numberOfVideosLoaded" to numberOfVideosLoaded,
                )
            )
    }

    sealed class GooglePhotosSunsetDialog(eventName: String, properties: Map<String, Any?>? = null): AEvent("GooglePhotosSunsetDialog", eventName, ATarget.UXEvent, properties) {
        object View: GooglePhotosSunsetDialog("View")
        object Keep: GooglePhotosSunsetDialog("Keep Clicked")
        object Remove: GooglePhotosSunsetDialog("Remove Clicked")
        object RemoveCancel: GooglePhotosSunsetDialog("Remove Cancelled")
        object RemoveConfirmed: GooglePhotosSunsetDialog("Remove Confirmed")
        /**
         * Any dismissal not made through the button is reported as "other".
         */
        class Dismiss(wasViaButton: Boolean): GooglePhotosSunsetDialog(
            "Dismiss",
            mapOf("action" to if (wasViaButton) "button" else "other")
        )
    }

    sealed class InboundShare(eventName: String, properties: Map<String, Any?>? = null): AEvent("InboundShare", eventName, ATarget.UXEvent, properties) {

        class ShowError(
            shareErrorType: String,
            shareErrorMessage: String,
            showErrorParams: ShowErrorParams? = null
        ): InboundShare(
            eventName = "Display Error",
            properties = buildMap<String, Any?> {
                /**
                 * Unlike the mapOf-based events, null optional fields are left out as keys rather
                 * than stored as null values.
                 */
                put("shareErrorType", shareErrorType)
                put("errorMessage", shareErrorMessage)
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
        open class ShowErrorParams(
            val count: Int? = null,
            val source: String? = null,
            val reason: String? = null, // Description of the failure
            val apiErrorMessage: String? = null, // API Error Message
            val apiErrorCause: String? = null, // API Exception Type
            val isOffline: Boolean? = null, // The device is offline.
        )
        /**
         * The cause string becomes the reason. Count, apiErrorMessage and isOffline stay null.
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

        class ShowErrorAPIParams(
            source: String,
            error: APIClient.APIException?,
        ) : ShowErrorParams(
            source = source,
            reason = error?.let{"http=${error.c()} body=${error.a()?.let { body -> StringUtils2.J0(body, 100) }}"},
            apiErrorMessage = error?.b(),
            apiErrorCause = error?.let { it.cause?.let { cause -> cause::class.simpleName } },
            isOffline = error?.e(),
        )
        class UploadSkipped: InboundShare("Upload Skipped")
        /**
         * The nullable values are stored even when null, so these keys are always present.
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
         * The seconds value is sent under both "elapsedTime" and "$duration". The backslash keeps
         * "$duration" a literal key rather than a string template.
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
        class UnsupportedFile(invalidMimeType: String) : InboundShare(
            eventName = "Unsupported File",
            properties = mapOf(
                    "invalidMimeType" to invalidMimeType,
            ),
        )
        class Start(assetCount: Int, frameCount: Int): InboundShare(
            eventName = "Start",
            properties =mapOf(
                    "asset_count" to assetCount,
                    "frame_count" to frameCount,
            )
        )
        /**
         * Float division keeps the fraction: 2500 ms gives 2.5.
         */
        class ConfirmShowNow(apiCallDurationMillis: Long, totalDurationMillis: Long): InboundShare(
            eventName = "Confirm Show Now",
            properties =mapOf(
                    "apiCallDurationMillis" to apiCallDurationMillis,
                    "elapsedTime" to totalDurationMillis/1000.0f,
            )
        )
        class ConfirmShowNowError(reason: String?): InboundShare(
            eventName = "Confirm Show Now Error",
            properties =mapOf(
                    "reason" to reason,
            )
        )
        class UserCancelled(): InboundShare(
            eventName = "User Cancel",
        )
    }
}
