package com.rendania.client.analytics

sealed class AEvent(
    section: String,
    name: String,
    val target: ATarget,
    val properties: Map<String, Any>? = null,
) {
    /**
     * Builds names like "AccountData: View". An empty section leaves the bare name, with no ": "
     * prefix.
     */
    val name = if (section.isNotEmpty()) "$section: $name" else name

    companion object {
        /**
         * Shared by all AddGiftPhotos events and empty until the setter runs. Events built before
         * the setter is called carry none of these keys.
         */
        private var commonGiftEventProperties = mapOf<String, Any>()

        fun setCommonGiftEventProperties(
            analyticsSource: String,
            isExistingGift: Boolean,
            hasKnownSerial: Boolean
        ) {
            // Each call replaces the whole map. Events already built keep the map they read.
            // "is_brand_new" is the inverse of isExistingGift.
            commonGiftEventProperties = mapOf(
                "analytics_source" to analyticsSource,
                "is_brand_new" to !isExistingGift,
                "gift_type" to if (hasKnownSerial) "frame_with_known_serial" else "virtual_frame"
            )
        }
    }

    sealed class AccountData(name: String) : AEvent("AccountData", name, ATarget.UXEvent) {
        object View : AccountData("View")
        object TapLogOut : AccountData("TapLogOut")
    }

    sealed class Activity(
        name: String, properties: Map<String, Any>? = null
    ) : AEvent("Activity", name, ATarget.UXEvent, properties) {
        class ViewLowBattery : Activity("Low Battery Alert")
        class DismissLowBattery(wasViaButton: Boolean) :
            Activity("Dismiss Low Battery Alert", mapOf("action" to if (wasViaButton) "button" else "other"))
    }

    sealed class AddGiftPhotos(
        action: String, properties: Map<String, Any>? = null
    ) : AEvent(
        "PreloadGiftAddPhotosAndVideosView", action, ATarget.UXEvent, properties
    ) {
        /**
         * These are classes rather than objects because each instance reads the shared gift
         * properties when it is constructed. An object would read them once, on first access, and
         * keep that snapshot.
         */
        class View : AddGiftPhotos("View", commonGiftEventProperties)
        /**
         * With map plus, the right-hand entry wins on a duplicate key, so "action" overrides any
         * same-named common property.
         */
        class PrepareTapped : AddGiftPhotos("ButtonTapped", commonGiftEventProperties + mapOf("action" to "prepare"))
        class SkipTapped : AddGiftPhotos("ButtonTapped", commonGiftEventProperties + mapOf("action" to "skip"))
        class UpdateError(errorMessage: String) : AddGiftPhotos("UpdateError", commonGiftEventProperties + mapOf("error" to errorMessage))
    }

    /**
     * With no collectionType, properties stay null rather than becoming an empty map.
     */
    sealed class Added(
        name: String, collectionType: String? = null
    ) : AEvent(
        "Added", name, ATarget.UXEvent, collectionType?.let { mapOf("collection_type" to it) }
    ) {
        object View : Added("View")
        object StartBulkSelect : Added("StartBulkSelect", "Frame")
    }

    sealed class AddedAlbum(name: String, collectionType: String? = null) : AEvent("AddedAlbum", name, ATarget.UXEvent, collectionType?.let { mapOf("collection_type" to it) }) {
        object StartBulkSelect : AddedAlbum("StartBulkSelect", "Album")
    }

    sealed class AmazonPostCheckoutPrompt(name: String) : AEvent("AmazonPostCheckoutPrompt", name, ATarget.TechEvent) {
        class PromptNext : AmazonPostCheckoutPrompt("Next")
        class PromptView : AmazonPostCheckoutPrompt("View")
        class PromptCancel : AmazonPostCheckoutPrompt("Cancel")
    }

    sealed class App(
        action: String, properties: Map<String, Any>? = null
    ) : AEvent("App", action, ATarget.UXEvent, properties) {
        object Background : App("Background")
        class Foreground(isDarkModeEnabled: Boolean) : App("Foreground", mapOf("darkMode" to isDarkModeEnabled))
    }

    sealed class AppHealth(
        name: String, properties: Map<String, Any>? = null, target: ATarget = ATarget.UXAndTechEvent
    ) : AEvent("AppHealth", name, target, properties) {
        object Crash : AppHealth("Crash")
        /**
         * The explicit target equals the constructor default, so the event goes to both UX and
         * tech tracking.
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
        object AssetSettingsNull : AssetList("AssetSettingsNull")
        object AssetListNotFound : AssetList("AssetListNotFound")
    }

// MARK: Attachment
    sealed class Attachment(
        name: String, properties: Map<String, Any>? = null
    ) : AEvent("Attachment", name, ATarget.UXEvent, properties) {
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
        class Deleted(type: String) : Attachment("Deleted", mapOf("attachment_type" to type))
    }
}
