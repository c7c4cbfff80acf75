package com.rendania.client.analytics

import java.util.UUID

/// APP EVENTS ///////////////////////////////////////////////////////////////////////////////////////////

abstract class AEvent private constructor(category: String, name: String, target: ATarget, properties: Map<String, Any?>? = null) {

    companion object {
        /**
         * Uninitialised until assigned; reading it first throws
         * UninitializedPropertyAccessException, so it must be set before any
         * GiftInviteeRow.MoreTapped is built.
         */
        private lateinit var commonGiftEventProperties: Map<String, Any?>
    }

    private lateinit var properties: Map<String, Any?>

    /**
     * Each group's private constructor fixes its category string and target, so a nested event
     * supplies only its event name and properties.
     */
    abstract class FrameReg private constructor(eventName: String, props: Map<String, Any?>? = null) : AEvent("FrameReg", eventName, ATarget.UXEvent, props) {
        // A null frameId or giftConnectType keeps its key with a null value instead of dropping
        // it. For example, frameId = null gives "frameId" to null.
        class Registered(frameId: UUID?, giftSetup: Boolean, giftConnectType: Int?, rma: Boolean) : FrameReg(
            eventName = "Registered",
            props = mapOf(
                "frameId" to frameId?.toString(),
                "giftSetup" to giftSetup,
                "giftConnectType" to giftConnectType,
                "rma" to rma
            )
        )
        class StartBluetoothSetup(giftSetup: Boolean, giftConnectType: Int?, rma: Boolean) : FrameReg(
            eventName = "StartBluetoothSetup",
            props = mapOf(
                "giftSetup" to giftSetup,
                "giftConnectType" to giftConnectType,
                "rma" to rma
            )
        )
    }

    abstract class GiftBanner private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("FrameGiftStatusBanner", eventName, ATarget.UXEvent, properties) {
        class Tapped(giftType: String) : GiftBanner("Tapped", mapOf("giftType" to giftType))
    }
    
    abstract class GiftChecklist private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PreloadGiftFrameChecklist", eventName, ATarget.UXEvent, properties) {

        /**
         * Objects are built once on first access, so their property maps are fixed. Events that
         * carry arguments are classes instead.
         */
        object View : GiftChecklist(eventName = "View")
        object Dismiss : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
        object EditMembers : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "invite"))
        object EditPhotos : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "addPhotos"))
        object EditMessage : GiftChecklist(eventName = "ButtonTapped", properties = mapOf("action" to "createMessage"))
    }

    abstract class GiftClaimCode private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("ClaimCodeGiftReadyVC", eventName, ATarget.UXEvent, properties) {
        object View : GiftClaimCode(eventName = "View")
        object HelpTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "help"))
        object CopyCodeTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "copyClaimCode"))
        object RemindMeTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "showDatePicker"))
        object DismissTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "dismiss"))
        object ShareMessageTapped : GiftClaimCode(eventName = "ButtonTapped", properties = mapOf("action" to "shareMessage"))
    }

    /**
     * This group takes no properties and always passes null.
     */
    abstract class GiftClaimCodeReady private constructor(eventName: String) : AEvent("GiftClaimCodeInfoCardView", eventName, ATarget.UXEvent, null) {
        class View : GiftClaimCodeReady("View")
        class Dismiss : GiftClaimCodeReady("Dismiss")
    }

    abstract class GiftClaimCodeReminderDatePicker private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("ClaimCodeReminderDatePickerOverlay", eventName, ATarget.UXEvent, properties) {
        object View : GiftClaimCodeReminderDatePicker(eventName = "View")
        /**
         * This event records its state under "toggle" rather than "action": true gives
         * "reminderOn" and false gives "reminderOff".
         */
        class ToggleTapped(enabled: Boolean) : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("toggle" to if (enabled) "reminderOn" else "reminderOff"))
        object SaveTapped : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "save"))
        object CancelTapped : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "cancel"))
        object ReminderSaveSuccess : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "reminderSaved"))
        class ReminderSaveError(errorMessage: String) : GiftClaimCodeReminderDatePicker("ButtonTapped", mapOf("action" to "reminderSaveFailed", "error" to errorMessage))
    }

    abstract class GiftInviteeRow private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("MemberRowView", eventName, ATarget.UXEvent, properties) {
        /**
         * The common properties are read at construction. With map +, the right-hand side wins, so
         * "action" here replaces any "action" key in the common map.
         */
        class MoreTapped : GiftInviteeRow("ButtonTapped", properties = commonGiftEventProperties + mapOf("action" to "more_button_tapped"))
    }

    abstract class GiftMessageEditor private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PersonalizeGiftMessageView", eventName, ATarget.UXEvent, properties) {
        object View : GiftMessageEditor(eventName = "View")
        object ChangeAssetTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "changeAsset"))
        object CropAssetTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "cropAsset"))
        object SaveTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "save"))
        object DismissTapped : GiftMessageEditor(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
        object SaveSucceeded : GiftMessageEditor(eventName = "PhotoGiftMessageSaveSuccess")
        object SaveFailed : GiftMessageEditor(eventName = "PhotoGiftMessageSaveFailed")
    }

    abstract class GiftReady private constructor(eventName: String) : AEvent("GiftReadyVC", eventName, ATarget.UXEvent, null) {
        object View : GiftReady(eventName = "View")
    }

    abstract class GiftWiFiSetup private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("PreloadGiftSetupWiFi", eventName, ATarget.UXEvent, properties) {
        object View : GiftWiFiSetup(eventName = "View")
        object ConnectWiFiTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "addFrame"))
        object PresetWiFiTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "presetWifi"))
        object DismissTapped : GiftWiFiSetup(eventName = "ButtonTapped", properties = mapOf("action" to "close"))
    }

    /**
     * This is the only group sent to ATarget.TechEvent rather than UXEvent. It uses the default of
     * null properties.
     */
    abstract class GooglePhotos private constructor(eventName: String) : AEvent("GooglePhotos", eventName, ATarget.TechEvent) {
        class AddPhotosAccessTokenRefresh : GooglePhotos("AddPhotosAccessTokenRefresh")
    }

    abstract class GooglePhotosChanges private constructor(eventName: String, properties: Map<String, Any?>? = null) : AEvent("GooglePhotosChanges", eventName, ATarget.UXEvent, properties) {
        class View : GooglePhotosChanges(eventName = "View")
        class ViewLink : GooglePhotosChanges(eventName = "ViewLink")
        /**
         * Any dismissal that was not made with the button is recorded as "other".
         */
        class Dismiss(wasViaButton: Boolean) : GooglePhotosChanges(eventName = "Dismiss", properties = mapOf("action" to if (wasViaButton) "button" else "other"))
    }

}
