package com.rendania.client.analytics

import com.rendania.client.analytics.ATarget.TechAndQuietUXEvent
import com.rendania.client.analytics.ATarget.TechEvent
import com.rendania.client.analytics.ATarget.UXAndTechEvent
import com.rendania.client.analytics.ATarget.UXEvent

sealed class AEvent(val category: String, val name: String, val target: ATarget, val properties: Map<String, Any>?) {
    companion object {
        /**
         * Gift events read this when they are constructed, so it must be set first. Every gift
         * event that appends to it uses !!, so a null here throws NullPointerException. Changing
         * it later does not alter events already built.
         */
        internal var commonGiftEventProperties: Map<String, Any>? = null
    }

    sealed class About(name: String, properties: Map<String, Any>? = null) : AEvent("AboutView", name, UXEvent, properties) {
        class LicensesTapped() : About("FullSourceTapped")
        class TermsTapped() : About("TermsTapped")
        class PrivacyTapped() : About("PrivacyPolicyTapped")
        class WhatsNewShown() : About("WhatsNew")
        class View() : About("View")
    }

    sealed class AcceptContributor(name: String, properties: Map<String, Any>? = null) : AEvent("AcceptContributor", name, UXEvent, properties) {
        /**
         * A null message is sent as the string "null", so "description" is always present.
         */
        class AcceptError(message: String?) : AcceptContributor("AcceptError", mapOf("description" to (message ?: "null")))
        class AcceptSuccess() : AcceptContributor("AcceptSuccess")
        class AcceptTapped() : AcceptContributor("AcceptTapped")
        class Declined() : AcceptContributor("Declined")
        class View() : AcceptContributor("View")
    }

    /**
     * The reported category is "AddToAlbum", not the class name; renaming the class does not
     * change it.
     */
    sealed class AddToFrame(name: String, properties: Map<String, Any>? = null) : AEvent("AddToAlbum", name, UXEvent, properties) {
        class Abandoned() : AddToFrame(name = "Abandoned")
        /**
         * A missing uploadType is reported as "unknown" rather than being dropped.
         */
        class AddError(description: String?, uploadType: String?) : AddToFrame(
            name = "AddError",
            properties = mapOf("description" to (description ?: "null"), "uploadType" to (uploadType ?: "unknown"))
        )
        class AddSuccess(uploadType: String?) : AddToFrame(name = "AddSuccess", properties = mapOf("uploadType" to (uploadType ?: "unknown")))
        class DialogClosed() : AddToFrame(name = "DialogClosed")
        class DifferentFrame() : AddToFrame(name = "DifferentFrame")
        class TextEntryTapped(fromView: String, text: String) : AddToFrame(
            name = "TextEntryTapped",
            properties = mapOf("from" to fromView, "length" to text.length, "lines" to text.count { a -> a == '\n' })
        )
        class View(gifterIdentifier: Uuid?) : AddToFrame(
            name = "View",
            properties = mapOfNotNull("gifterIdentifier" to (gifterIdentifier ?: null))
        )
    }

    /**
     * The reported category is "AddToAlbumContributorInfo".
     */
    sealed class AddToFrameContributor(name: String, properties: Map<String, Any>? = null) : AEvent("AddToAlbumContributorInfo", name, UXEvent, properties) {
        class CreateTapped(fromView: String) : AddToFrameContributor(name = "CreateTapped", properties = mapOf("from" to fromView))
        class Paywalled() : AddToFrameContributor(name = "Paywalled")
        class View(isSuitableForCreation: Boolean) : AddToFrameContributor(name = "View", properties = mapOf("isSuitableForCreation" to isSuitableForCreation))
    }

    class AddToAnalyticsVariantProvider(initialVariant: Variant) : ABTestAnalyticsVariant("AddToAnalyticsVariant", initialVariant) {
        sealed class Variant(override val value: String) : ABTestAnalyticsVariant.Variant {
            class Unknown() : Variant(value = "unknown")
            class Group() : Variant(value = "group")
            class Groupless() : Variant(value = "groupless")
        }
    }

    class AlwaysASActivityAnalyticsProvider : AEvent("AA", "ASActivity", TechAndQuietUXEvent, null)

    sealed class Upload(name: String, properties: Map<String, Any>? = null) : AEvent("UploadEvent", name, UXAndTechEvent, properties) {
        class Action(name: String, uploadType: Int, description: String? = null, elapsed: Long = -1, count: Int = 1) : Upload(name)
        class UploadAnalyticsProvider(val action: String, val uploadType: Int = 0, val description: String? = null, val elapsed: Long = -1, val count: Int = 1) :
            AEvent("A", name, UXAndTechEvent, properties)
    }

    sealed class Asset(name: String, mInfo: String? = null, properties: Map<String, Any>? = null, action: String? = null) : AEvent("Asset", name, UXAndTechEvent, properties) {
        companion object {
            /**
             * This returns the lowercased text after the last '.', or "" when there is no dot.
             * "clip.MP4" gives "mp4", and "dir.v1/clip" gives "v1/clip".
             */
            fun parseVideoInfo(url: String) = url.substringAfterLast('.', "").lowercase()
        }

        /**
         * "type" is present only for mInfo with the "preVideo=" prefix and takes the text after
         * the first '=', so "preVideo=true" gives "true". playTime and asset_time are present only
         * when positive.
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
            // When neither duration nor total is positive, a positive endAt stands in as the
            // total. For example, duration 0, total 0, endAt 4200 gives asset_time 4200 and no
            // playTime.
            class View(mInfo: String, duration: Long, total: Long, endAt: Long) : Video(
                mInfo, "View",
                duration = duration,
                total = (if (duration < 1 && total < 1 && endAt > 0) endAt else total)
            )

            // For PlayPause, the end position is reported as the total.
            class PlayPause(mInfo: String, duration: Long, endAt: Long) :
                Video(mInfo, "PlayPause", duration = duration, total = endAt)
        }

        /**
         * A value of -1 in start, lastEnd or endAtOverride means "not set".
         */
        internal class ActiveVideoInfo(private val mInfo: String, private var start: Long = -1, private var lastEnd: Long = -1, private var endAtOverride: Long = -1) {
            /**
             * This is "preVideo=true" only when mInfo begins with exactly that text, and null
             * otherwise.
             */
            val pre = if (mInfo.startsWith("preVideo=true")) "preVideo=true" else null

            @NonRestartable
            fun start(atPosition: Long? = null) {
                start = (atPosition ?: 0)
                // lastEnd is kept across restarts only while an end override is set (endAtOverride
                // >= 0).
                if (endAtOverride < 0) {
                    lastEnd = -1
                }
            }

            /**
             * This returns null if start was never called. The first end after a start only
             * records lastEnd and returns null. A final end clears start so that later calls
             * return null.
             */
            fun endEvent(atPosition: Long, final: Boolean): AEvent? {
                val sa = start
                if (sa < 0) return null
                start = if (final) -1 else (atPosition ?: 0).coerceAtLeast(0)
                val last = lastEnd
                if (last < 0) {
                    // lastEnd is never below the segment start. For example, after start(100),
                    // endEvent(50, false) sets start to 50 and lastEnd to 100.
                    lastEnd = (atPosition ?: 0).coerceAtLeast(0).coerceAtLeast(sa)
                    return null
                }
                return View(mInfo, endAt = atPosition, pastDuration = (atPosition ?: last) - sa, pastTotalDuration = null)
            }
        }
    }

    sealed class BlockUser(name: String, properties: Map<String, Any>? = null) : AEvent("BlockUser", name, UXEvent, properties) {
        class Confirm() : BlockUser(name = "Confirm")
        class Open() : BlockUser(name = "Open")
        class OpenGlobal() : BlockUser(name = "OpenGlobal")
        class OpenLegacy() : BlockUser(name = "OpenLegacy")
        class View() : BlockUser(name = "View")
    }

    sealed class CreateAlbum(name: String, mInfo: String?) : AEvent(
        category = "CreateAlbum",
        name = name,
        target = UXEvent,
        properties = mapOfNotNull("from" to mInfo)
    )

    sealed class CreateAnnouncementAlbum(name: String, mInfo: String?) : AEvent(
        category = "CreateAnnouncementAlbum",
        name = name,
        target = UXEvent,
        properties = mapOfNotNull("from" to mInfo)
    )

    sealed class Debug(name: String) : AEvent(
        category = "Debug",
        name = name,
        target = UXEvent,
        properties = null
    ) {
        class FrameSetupComplete() : Debug(name = "FrameSetupComplete")
    }

    sealed class Database(name: String, properties: Map<String, Any>? = null) : AEvent(
        category = "Database",
        name = name,
        target = TechEvent,
        properties = properties
    ) {
        class UpgradeFailure(from: Int, to: Int, exception: Exception) : Upload(
            name = "UpgradeFailure",
            properties = mapOf(
                "from" to from,
                "to" to to,
                "exception" to exception
            )
        )
    }

    sealed class DedicatedPhoneNumberDialog(name: String, properties: Map<String, Any>? = null) : AEvent("TextToFrameDedicatedFrameNumberIntro", name, UXEvent, properties) {
        /**
         * Any dismissal that is not via the button is reported as "other".
         */
        class Dismiss(wasViaButton: Boolean) : DedicatedPhoneNumberDialog(name = "CancelTapped", properties = mapOf("action" to if (wasViaButton) "button" else "other"))
        class LearnMore() : DedicatedPhoneNumberDialog(name = "Learn More")
        class View() : DedicatedPhoneNumberDialog(name = "View")
    }

    sealed class DedicatedPhoneNumber(name: String, properties: Map<String, Any>? = null) : AEvent("TextToFrameDedicatedFrameNumber", name, UXEvent, properties) {
        class ActivateError(message: String?) : DedicatedPhoneNumber("ActivateError", mapOf("description" to (message ?: "null")))
        class ActivateSuccess() : DedicatedPhoneNumber("ActivateSuccess")
        class ActivateTapped() : DedicatedPhoneNumber("ActivateTapped")
        class Copied() : DedicatedPhoneNumber("Copied")
        class DeactivateError(message: String?) : DedicatedPhoneNumber("DeactivateError", mapOf("description" to (message ?: "null")))
        class DeactivateSuccess() : DedicatedPhoneNumber("DeactivateSuccess")
        class DeactivateTapped() : DedicatedPhoneNumber("DeactivateTapped")
        class Shared() : DedicatedPhoneNumber("Shared")
    }

    /**
     * Deeplinks events go to UXAndTechEvent unless a subclass overrides that; InitComplete goes to
     * TechEvent.
     */
    sealed class Deeplinks(name: String, properties: Map<String, Any>? = null, target: ATarget = ATarget.UXAndTechEvent) : AEvent(
        category = "Deeplinks",
        name = name,
        target = target,
        properties = properties
    ) {
        data class Recieved(val props: Map<String, Any>) : Deeplinks(name = "Recieved", properties = props)
        object NoContributorTokenError : Deeplinks(name = "NoContributorTokenError")
        object InitComplete : Deeplinks(name = "InitComplete", target = ATarget.TechEvent)
        /**
         * Because "error" is added last, it overrides any "error" key already in props.
         */
        data class InitError(val error: Any, val props: Map<String, Any>) : Deeplinks(name = "InitError", properties = (props + ("error" to error)))
        data class ParamParsingError(val key: String) : Deeplinks(name = "ParamParsingError", properties = mapOf("key" to key))
        object InitTimeout : Deeplinks(name = "InitTimeout")
        /**
         * Event names are sent exactly as written, so editing the string starts a separate event
         * series.
         */
        data class UnknownAction(val action: String) : Deeplinks(name = "UnkownAction", properties = mapOf("action" to action))
    }

    sealed class DeleteAccount(name: String) : AEvent("DeleteAccount", name, UXEvent, null) {
        object View : DeleteAccount("View")
        object PerformDelete : DeleteAccount("PerformDelete")
    }

    sealed class EditAssetDate(name: String, properties: Map<String, Any>? = null) : AEvent("EditAssetDate", name, UXEvent, properties) {
        object View : EditAssetDate("View")
        object Cancel : EditAssetDate("Cancel")
        /**
         * The property key is is_approximate, in snake case, unlike most keys here.
         */
        class SaveSuccess(isApproximate: Boolean) : EditAssetDate("SaveSuccess", mapOf("is_approximate" to isApproximate))
        class SaveError(isApproximate: Boolean) : EditAssetDate("SaveError", mapOf("is_approximate" to isApproximate))
        class AttemptSave(isApproximate: Boolean) : EditAssetDate("AttemptSave", mapOf("is_approximate" to isApproximate))
    }

    sealed class CreateGift(name: String, properties: Map<String, Any>? = null) :
        AEvent("PreloadGiftInfoView", name, UXEvent, properties) {

        /**
         * Passed through unchanged, so View carries null properties when no common gift properties
         * are set, unlike the other gift events, which throw.
         */
        class View : CreateGift(name = "View", properties = commonGiftEventProperties)

        /**
         * Map plus lets the right side win on a key clash, so this "action" replaces any "action"
         * already in the common gift properties.
         */
        class ContinueTapped : CreateGift("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "get_started"))
    }

    sealed class EnterGiftRecipient(name: String, properties: Map<String, Any>? = null) :
        AEvent("PreloadGiftRecipientNameView", name, UXEvent, properties) {

        class View : EnterGiftRecipient(name = "View", properties = commonGiftEventProperties)

        class ContinueTapped : EnterGiftRecipient("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "continue"))

        class RecipientNameUpdateError(errorMessage: String) :
            EnterGiftRecipient("RecipientNameUpdateError", commonGiftEventProperties!! + mapOf("error" to errorMessage))

        class RecipientNameUpdateSuccess : EnterGiftRecipient(name = "RecipientNameUpdateSuccess", properties = commonGiftEventProperties)
    }

    sealed class EnterGiftMessage(name: String, properties: Map<String, Any>? = null) :
        AEvent(category = "PreloadGiftCreatePhotoMessageView", name = name, target = UXEvent, properties = properties) {

        class View : EnterGiftMessage(name = "View", properties = commonGiftEventProperties)

        class SkipTapped : EnterGiftMessage("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "skip"))
        /**
         * SkipTapped and PrepareTapped share the event name "ButtonTapped" and differ only in
         * their "action" property.
         */
        class PrepareTapped : EnterGiftMessage("ButtonTapped", commonGiftEventProperties!! + mapOf("action" to "prepare"))

        class UpdateError(errorMessage: String) :
            EnterGiftMessage("UpdateError", commonGiftEventProperties!! + mapOf("error" to errorMessage))
    }
}
