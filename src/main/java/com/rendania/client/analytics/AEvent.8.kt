package com.rendania.client.analytics

import com.rendania.client.ui.permissions.Permission
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import org.json.JSONObject

/**
 * Each nested sealed group fixes the category and target, and each leaf event fixes the name. A
 * name such as "ButtonTapped" can repeat within a group, and the properties then tell the events
 * apart.
 */
sealed class AEvent(
    val category: String,
    val name: String,
    val target: ATarget,
    properties: Map<String, Any?>?,
) {
    /**
     * A null properties argument becomes an empty map, so "no properties" and "empty properties"
     * look the same afterwards.
     */
    private val properties: Map<String, Any?> = properties.orEmpty()

    companion object {
        // Every gift event starts from this map. With `+` the right-hand map wins on a key clash,
        // so a leaf could override "feature". For example, this map + ("action" to "skip") gives
        // {feature=gift, action=skip}.
        private val commonGiftEventProperties: Map<String, Any> = mapOf<String, Any>(
            "feature" to "gift",
        )
    }

    // region Include Photos

    sealed class IncludePhotos(name: String, properties: Map<String, Any?>) : AEvent(
        "IncludePhotos", name, ATarget.UXEvent, properties
    ) {
        /**
         * Every property of BulkSelectProps becomes an event property named after the Kotlin
         * property. Properties that are null are dropped entirely rather than sent as null.
         */
        class View(props: BulkSelectProps) : IncludePhotos(
            "View", BulkSelectProps::class.memberProperties
                .associate { property ->
                    property.isAccessible = true
                    /**
                     * isAccessible lets the reflective read reach private properties as well as
                     * public ones.
                     */
                    property.name to property.get(props)
                }
                .filterValues { it != null }
                .toMutableMap()
                .also { map ->
                    // Values the analytics backend can't take as-is are sent as strings
                    map.map { (key, value) ->
                        if (value !is Number && value !is String && value !is Boolean && value !is JSONObject) {
                            // Only existing keys are overwritten here, so the key set never
                            // changes while the map is being walked. A List value, for instance,
                            // is sent as its toString() text, such as "[a, b]".
                            map[key] = value.toString()
                        }
                    }
                }
        )

        /**
         * Same property extraction as View; only the event name differs.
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
         * Same property extraction as View; only the event name differs.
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

        class View : InviteGiftMembers("View", commonGiftEventProperties)

        /**
         * The button events share the name "ButtonTapped" and differ only by "action".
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
         * These are singletons, so their property maps are built once and shared by every send.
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
        data class Params(
            val source: String,
            val count: Int,
            val phoneNumbers: List<String>,
            val isInstant: Boolean,
        )

        /**
         * The phone numbers go in as a List, not a string. "count" is passed as given and is not
         * derived from that list.
         */
        class Invite(params: Params) : Members("Invite", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

        class InviteSuccess(params: Params) : Members("InviteSuccess", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

        class InviteFailed(params: Params) : Members("InviteFailed", mapOf(
            "source" to params.source,
            "count" to params.count,
            "invite_phone_numbers" to params.phoneNumbers,
            "is_instant" to params.isInstant
        ))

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
             * With no collectionType the event carries no properties, and the base class turns
             * that into an empty map.
             */
            mapOf(
                "collection_type" to it
            )
        }
    ) {
        object StartBulkSelect: MembersAdded("StartBulkSelect", "FrameMember")
    }
    // endregion

    // region notification permission
    sealed class NotificationPermission(name: String, properties: Map<String, Any>? = null) : AEvent(
        "NotificationPermission", name, ATarget.UXEvent, properties
    ) {
        class View(context: AContext) : NotificationPermission(
            "View", mapOf( "context" to context.name )
        )

        class PromptShown(context: AContext) : NotificationPermission(
            "PromptShown", mapOf( "context" to context.name )
        )

        /**
         * joinToString uses ", " as the separator, so two permissions become "A, B" and an empty
         * list becomes "".
         */
        class Granted(context: AContext, permissions: List<Permission>) : NotificationPermission(
            "PermissionGranted", mapOf(
                "context" to context.name,
                "permissions" to permissions.joinToString(transform = { permission -> permission.toString() }),
            )
        )

        class Denied(context: AContext) : NotificationPermission(
            "PermissionDenied", mapOf( "context" to context.name)
        )

        class SettingsShown(context: AContext) : NotificationPermission(
            "SettingsShown", mapOf( "context" to context.name)
        )
    }
    // endregion

    // region offline events
    sealed class Offline(name: String, props: Map<String, Any?>? = null) : AEvent(
        "Offline", name, ATarget.UXEvent, props
    ) {
        /**
         * Unlike IncludePhotos, null error values are kept in the map as null keys rather than
         * filtered out.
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
}
