package com.rendania.client.analytics

import com.rendania.client.ui.permissions.Permission

// Analytics event with a category, a name, a target and optional properties.
sealed class AEvent(
    private val category: String,
    val name: String,
    private val target: ATarget,
    private val properties: Map<String, Any>? = null
) {
    companion object {
        /**
         * Shared gift properties, null until setCommonGiftEventProperties is first called. Each
         * call replaces the whole map rather than merging into it.
         */
        private var commonGiftEventProperties: Map<String, Any>? = null

        /**
         * Stores the inverse of isExisting as "is_brand_new". For example, isExisting = false and
         * hasKnownSerial = true give is_brand_new = true and gift_type =
         * "frame_with_known_serial".
         */
        fun setCommonGiftEventProperties(analyticsSource: String, isExisting: Boolean, hasKnownSerial: Boolean) {
            commonGiftEventProperties = mapOf(
                "analytics_source" to analyticsSource,
                "is_brand_new" to !isExisting,
                "gift_type" to (if (hasKnownSerial) "frame_with_known_serial" else "virtual_frame")
            )
        }
    }

    /**
     * The only event here sent to ATarget.TechEvent. Every other group goes to ATarget.UXEvent.
     */
    sealed class GooglePhotos(event: String) : AEvent("GooglePhotos", event, ATarget.TechEvent) {
        class AddPhotosAccessTokenRefresh : GooglePhotos("AddPhotosAccessTokenRefresh")
    }

    /**
     * Passing no properties leaves the map null rather than empty.
     */
    sealed class PeopleSearch(event: String, props: Map<String, Any>? = null) :
        AEvent("PeopleSearch", event, ATarget.UXEvent, props) {
        class BarExpanded : PeopleSearch("BarExpanded")

        class BarSelectionChanged(action: Action, selectionSize: Int) :
            PeopleSearch("BarSelectionChanged", mapOf("action" to action.name, "selectionSize" to selectionSize)) {
            enum class Action(val value: String) {
                SELECT("select"), DESELECT("deselect"), CLEAR("clear")
            }
        }

        class EducationDismissed(usingButton: Boolean) :
            PeopleSearch("EducationDismissed", mapOf("action" to if (usingButton) "button" else "other"))

        class EducationShown(usingTap: Boolean) :
            PeopleSearch("EducationShown", mapOf("action" to if (usingTap) "tap" else "automatic"))

        /**
         * The counts are passed through unchanged, and no relation between them is checked here.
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

        class AssetsRemoved(assetCount: Int, faceCount: Int, personCount: Int) :
            PeopleSearch(
                "AssetsRemoved",
                mapOf("assetCount" to assetCount, "faceCount" to faceCount, "personCount" to personCount)
            )
    }

    sealed class PermissionPrompt(event: String, props: Map<String, Any>? = null) :
        AEvent("PermissionPrompt", event, ATarget.UXEvent, props) {
        companion object {
            /**
             * Permissions are flattened to one string with joinToString's default ", " separator,
             * so two permissions "a" and "b" become "a, b". An empty list gives "".
             */
            fun mapParams(permissions: List<Permission>, viaSettings: Boolean): Map<String, Any> = mapOf(
                "permissions" to permissions
                    .map { it.permission }
                    .joinToString(),
                "viaSettings" to viaSettings
            )
        }

        class Allow(permissions: List<Permission>, viaSettings: Boolean) :
            PermissionPrompt("Allow", mapParams(permissions, viaSettings))

        class Denied(permissions: List<Permission>, viaSettings: Boolean) :
            PermissionPrompt("Denied", mapParams(permissions, viaSettings))

        class GuidanceShown(permissions: List<Permission>, viaSettings: Boolean) :
            PermissionPrompt("GuidanceShown", mapParams(permissions, viaSettings))

        class Open(permissions: List<Permission>, viaSettings: Boolean) :
            PermissionPrompt("Open", mapParams(permissions, viaSettings))
    }

    /**
     * The category is "PhoneNumberEntryView", which differs from the class name. Several event
     * names here contain spaces, so keep these strings exactly as they are.
     */
    sealed class PhoneNumberEntry(event: String, props: Map<String, Any>? = null) :
        AEvent("PhoneNumberEntryView", event, ATarget.UXEvent, props) {
        class ContinueButtonTapped(step: String) :
            PhoneNumberEntry("Continue Button Tapped", mapOf("step" to step))

        class Dismissed(step: String) : PhoneNumberEntry("Dismissed", mapOf("step" to step))

        /**
         * A null message is sent as "" because every property value must be a non-null Any.
         */
        class Error(message: String?, step: String) : PhoneNumberEntry(
            "Error",
            mapOf("error_message" to (message ?: ""), "step" to step)
        )

        class MarketingOptInTapped(isChecked: Boolean) :
            PhoneNumberEntry("Marketing Opt In Tapped", mapOf("is_checked" to isChecked))

        class ModeChanged(step: String) :
            PhoneNumberEntry("Mode Changed", mapOf("step" to step))

        /**
         * Events without properties are singleton objects with a null property map, so one
         * instance is reused for every log.
         */
        object PrivacyPolicyTapped : PhoneNumberEntry("Privacy Policy Tapped")
        object ResendButtonTapped : PhoneNumberEntry("Resend Button Tapped")

        class Showed(isOnboarding: Boolean) : PhoneNumberEntry(
            "Showed",
            mapOf("is_onboarding" to isOnboarding)
        )

        object Skipped : PhoneNumberEntry("Verification Tapped Skip")
        object Success : PhoneNumberEntry("Success")
        object TermsTapped : PhoneNumberEntry("Terms Tapped")
    }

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
         * The reported name is "SlideshowHelp", not the class name. Dashboards match on the
         * string, so renaming the class changes nothing they see.
         */
        object TapTooltip : PhotoDetail("SlideshowHelp")
    }

    sealed class PhotoPermissions(event: String, props: Map<String, Any>? = null) :
        AEvent("PhotoPermissions", event, ATarget.UXEvent, props) {
        class Denied(context: AContext) :
            PhotoPermissions("PermissionDenied", mapOf("context" to context.name))

        /**
         * Permissions are joined in the same ", " format used by PermissionPrompt.mapParams, so
         * both events report matching strings.
         */
        class Granted(context: AContext, permissions: List<Permission>) :
            PhotoPermissions(
                "PermissionGranted", mapOf(
                    "context" to context.name,
                    "permissions" to permissions.joinToString(transform = Permission::permission)
                )
            )

        object GooglePhotos : PhotoPermissions("GooglePhotos")
        object OtherOptions : PhotoPermissions("OtherOptions")

        class SettingOptionShown(context: AContext) :
            PhotoPermissions("SettingOptionShown", mapOf("context" to context.name))

        class View(context: AContext) :
            PhotoPermissions("View", mapOf("context" to context.name))

        object WebUpload : PhotoPermissions("WebUpload")
    }

}
