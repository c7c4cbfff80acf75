package com.rendania.client.analytics

import com.rendania.client.ui.permissions.Permission2
import com.rendania.frame.model.Playlist
import com.rendania.frame.model.Source

/**
 * This class contains objects that express analytic events that can be tracked.
 */
sealed class AEvent private constructor(
  val name: String,
  event: String,
  val target: ATarget = ATarget.UXEvent,
  private val properties: Map<String, Any>? = null,
) {

  /**
   * The companion holds one shared gift-properties map for the whole process, and each call
   * replaces the previous map entirely.
   */
  companion object {
    private var commonGiftEventProperties: Map<String, Any>? = null

    fun setCommonGiftEventProperties(
      analyticsSource: String, isUsed: Boolean, hasKnownSerial: Boolean
    ) {
      // is_brand_new is the inverse of isUsed. For example, isUsed=false and hasKnownSerial=true
      // give is_brand_new=true and gift_type "frame_with_known_serial".
      commonGiftEventProperties = mapOf(
        "analytics_source" to analyticsSource,
        "is_brand_new" to !isUsed,
        "gift_type" to (if (hasKnownSerial) "frame_with_known_serial" else "virtual_frame"),
      )
    }

  }

  /**
   * Each BulkSelect event converts its BulkSelectProps to a map before passing it up, so the base
   * class only ever receives a plain map or null.
   */
  sealed class BulkSelect(
    event: String,
    props: Map<String, Any>?,
  ) : AEvent(
    name = "BulkSelect",
    event = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {
    class Exclude(props: BulkSelectProps):
        BulkSelect("Exclude", props.toMapNullFilteredToLiterals())

    class Include(props: BulkSelectProps):
        BulkSelect("Include", props.toMapNullFilteredToLiterals())

    class Remove(props: BulkSelectProps):
        BulkSelect("Remove", props.toMapNullFilteredToLiterals())

    class View(props: BulkSelectProps):
        BulkSelect("View", props.toMapNullFilteredToLiterals())

  }

  sealed class CameraPermission(
    event: String,
    properties: Map<String, Any>? = null
  ) : AEvent(
    name = "CameraPermission",
    event = event,
    target = ATarget.UXEvent,
    properties = properties,
  ) {

    /**
     * joinToString uses Kotlin's default ", " separator, so two permissions become "A, B" and an
     * empty list becomes an empty string.
     */
    class Allow(context: AContext, permissions: List<Permission2>)
        : CameraPermission(
      "Allow",
      mapOf(
        "context" to context.name,
        "permissions" to permissions.joinToString(transform = ::permissionToString),
      )
    )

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

  sealed class CameraPermissionDenied(
    event: String,
    properties: Map<String, Any>? = null,
  ) : AEvent(
    name = "CameraPermissionDenied",
    event = event,
    target = ATarget.UXEvent,
    properties = properties,
  ) {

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
   * The tracked name "EducationModal" is a fixed string unrelated to the class name, so renaming
   * this class does not change what is reported.
   */
  sealed class CaptionEducation(
    event: String,
    properties: Map<String, Any>? = null,
  ) : AEvent(
    name = "EducationModal",
    event = event,
    target = ATarget.UXEvent,
    properties = properties
  ) {

    /**
     * Any dismissal that is not through the button is reported as "other", so separate non-button
     * paths cannot be told apart.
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

  sealed class CaptionField(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    name = "Caption Field",
    event = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {

    class Cancelled(characterCount: Int, cancelLocation: String) : Attachment(
      event = "Cancelled",
      properties = mapOf(
        "character_count" to characterCount,
        "location" to cancelLocation,
      )
    )

    object BeganEditing : Attachment(event = "Began Editing")

    object EndedEditing : Attachment(event = "Ended Editing")
  }

  sealed class ChangeWifi(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    name = "ChangeWifi",
    event = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {

    class FrameOnline(context: AContext, details: String)
        : ChangeWifi("FrameOnline", mapOf("context" to context.name, "details" to details))

    class NoBluetoothSupport(context: AContext)
        : ChangeWifi("NoBluetoothSupport", mapOf("context" to context.name))

    class NoFrame(context: AContext)
        : ChangeWifi("NoFrame", mapOf("context" to context.name))

    class OnlineConnectionError(context: AContext, message: String)
        : ChangeWifi("OnlineConnectionError", mapOf("context" to context.name, "message" to message))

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

    class View(context: AContext)
        : ChangeWifi("View", props = mapOf("context" to context.name))

    class ViewCheckFrame(context: AContext)
        : ChangeWifi("ViewCheckFrame", mapOf("context" to context.name))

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
   * The props are passed by position, and the fourth base-constructor parameter is properties, so
   * reordering AEvent's parameters would silently misroute them.
   */
  sealed class ChangeWifiInfo(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    name = "ChangeWifiInfo",
    event = event,
    target = ATarget.UXEvent,
    props,
  ) {

    /**
     * fatal is stored as a Boolean value, not as a string.
     */
    class NoFrame(fatal: Boolean)
        : ChangeWifiInfo("NoFrame", mapOf("fatal" to fatal))

    /**
     * View is a class rather than an object, so each use creates a new instance with no
     * properties.
     */
    class View : ChangeWifiInfo("View")
  }

  sealed class Collection(
    event: String,
    props: Map<String, Any>? = null,
  ) : AEvent(
    name = "Collection",
    event = event,
    target = ATarget.UXEvent,
    properties = props,
  ) {

    /**
     * source and playlist stay reachable as properties of the event, while the map holds only the
     * strings derived from them at construction.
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
   * Collections passes only the name and event, so its subclasses use the default UXEvent target
   * and carry no properties.
   */
  sealed class Collections(event: String) : AEvent("Collections", event ){

    object View : Collections("View")
  }

}
