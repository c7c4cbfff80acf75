/*
 * Models each kind of runtime permission request the app makes as a subclass of a sealed base
 * class. Each subclass fixes its required, alternative and optional permissions from the running
 * SDK level, picks the string resource for its explanation, and maps prompt outcomes to analytics
 * events. The base class builds default events from allPermissions, and subclasses override them
 * with their own events or with null. Each subclass keeps one shared instance in its companion
 * object, so its lists are computed once, when that class is first loaded.
 */
package com.rendania.client.ui.permissions

import android.os.Build
import androidx.annotation.StringRes
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent

/**
 * A permission request: the permissions it asks for, the message it shows and
 * the analytics events it reports.
 */
public sealed class PermissionPrompt(
    public val requiredPermissions: List<Permission2>,
    public val alternativePermissions: List<Permission2> = listOf(),
    public val optionalPermissions: List<Permission2> = listOf(),
) {

    /**
     * Default success event. It reports only the permissions passed in, while the other defaults
     * report allPermissions. The nullable return lets a subclass opt out of an outcome.
     */
    internal open fun grantedEvent(
        aContext: AContext,
        viaSettings: Boolean,
        grantedPermissions: List<Permission2>,
    ): AEvent? = AEvent.PermissionPrompt.Allow(
        permissionList = grantedPermissions,
        isViaSettings = viaSettings,
    )

    /**
     * Default denial event. It covers every permission of the prompt, not just the ones still
     * missing.
     */
    internal open fun deniedEvent(
        aContext: AContext,
        viaSettings: Boolean,
    ): AEvent? = AEvent.PermissionPrompt.Denied(
        permissionList = allPermissions,
        isViaSettings = viaSettings,
    )

    internal open fun guidanceEvent(
        aContext: AContext,
        viaSettings: Boolean,
    ): AEvent? = AEvent.PermissionPrompt.GuidanceShown(
        permissionList = allPermissions,
        isViaSettings = viaSettings,
    )

    /**
     * Default open-settings event. PhotoPrompt replaces it with null, and CameraPrompt reports it
     * only when viaSettings is true.
     */
    internal open fun openSettingsEvent(
        aContext: AContext,
        viaSettings: Boolean,
    ): AEvent? = AEvent.PermissionPrompt.Open(
        permissionList = allPermissions,
        isViaSettings = viaSettings,
    )

    /**
     * Returns the string resource for the explanation text. ungrantedPermissions lets a subclass
     * word the text around what is still missing, and viaSettings selects the wording for the
     * settings path over the OS dialog.
     */
    @StringRes
    abstract fun getMessageRes(
        ungrantedPermissions: List<Permission2>,
        viaSettings: Boolean,
    ): Int

    /**
     * Built in the order required, alternative, optional, with duplicates kept. It is initialized
     * in the base constructor from the lists the subclass passed, so it is set before any event
     * method can read it.
     */
    internal val allPermissions: List<Permission2> =
        (this.requiredPermissions + this.alternativePermissions + this.optionalPermissions)

    /**
     * Asks only for contact read access, and shows the same text whatever is ungranted and whether
     * or not settings are needed.
     */
    public class BasicPrompt : PermissionPrompt(
        requiredPermissions = listOf(
            Permission2.ReadContacts
        )
    ) {
        companion object {
            val instance = BasicPrompt()
        }

        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean
        ): Int {
            return R.string.permissions_basic
        }
    }

    /**
     * API 33 and up requires the image and video media permissions, and older versions require
     * external storage. API 34 and up adds user-selected visual media as an alternative. API 29
     * and up adds media location as optional.
     */
    public class PhotoPrompt : PermissionPrompt(
        requiredPermissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(
                Permission2.ReadMediaImages,
                Permission2.ReadMediaVideo,
            )
            else -> listOf(
                Permission2.ReadExternalStorage,
            )
        },
        alternativePermissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> listOf(
                Permission2.ReadMediaVisualUserSelected,
            )
            else -> listOf()
        },
        optionalPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(Permission2.AccessMediaLocation)
        } else listOf()
    ) {
        companion object {
            val instance = PhotoPrompt()
        }

        override fun openSettingsEvent(
            aContext: AContext,
            viaSettings: Boolean
        ): AEvent? {
            return null
        }

        // Branch order matters, because the SDK checks are reached only when viaSettings is true.
        // For example, viaSettings false gives permissions_media on any version, while viaSettings
        // true gives the _34 text on API 33 and up, the _29 text on 30 to 32, and the _28 text
        // below 30.
        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean
        ): Int {
            return when {
                !viaSettings -> R.string.permissions_media
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> R.string.permissions_media_settings_34
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> R.string.permissions_media_settings_29
                else -> R.string.permissions_media_settings_28
            }
        }

        // Narrows the return type to the photo-specific event, which carries aContext and drops
        // viaSettings.
        override fun grantedEvent(
            aContext: AContext,
            viaSettings: Boolean,
            grantedPermissions: List<Permission2>,
        ): AEvent.PhotoPermissions.Granted = AEvent.PhotoPermissions.Granted(
            aContext = aContext,
            permissionList = grantedPermissions,
        )

        // Guidance and denial ignore viaSettings here, so the OS prompt and settings paths report
        // the same event.
        override fun guidanceEvent(aContext: AContext, viaSettings: Boolean) =
            AEvent.PhotoPermissions.View(
                aContext = aContext
            )

        override fun deniedEvent(aContext: AContext, viaSettings: Boolean) =
            AEvent.PhotoPermissions.Denied(
                aContext = aContext
            )
    }

    /**
     * On API 31 and up, Bluetooth scan and connect are required and fine location is optional.
     * Below 31, fine location is the only required permission and nothing is optional.
     */
    public class AlarmPrompt : PermissionPrompt(
        requiredPermissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> listOf(
                Permission2.BluetoothScan,
                Permission2.BluetoothConnect,
            )
            else -> listOf(Permission2.FineLocation)
        },
        optionalPermissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> listOf(Permission2.FineLocation)
            else -> listOf()
        }
    ) {
        companion object {
            val instance = AlarmPrompt()
        }

        // The text varies on two axes, SDK 31 and up or not, and viaSettings. For example, API 30
        // with viaSettings true gives permissions_alarm_settings_no_s.
        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean,
        ): Int {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> when {
                    viaSettings -> R.string.permissions_notifications_settings
                    else -> R.string.permissions_notifications
                }
                else -> when {
                    viaSettings -> R.string.permissions_alarm_settings_no_s
                    else -> R.string.permissions_alarm_no_s
                }
            }
        }
    }

    /**
     * Camera is always paired with image read access: the media-images permission on API 33 and
     * up, external storage below.
     */
    public class CameraPrompt : PermissionPrompt(
        requiredPermissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(
                Permission2.ReadMediaImages,
                Permission2.Camera,
            )
            else -> listOf(
                Permission2.ReadExternalStorage,
                Permission2.Camera,
            )
        }
    ) {
        companion object {
            val instance = CameraPrompt()
        }

        // Grant and denial are reported only on the OS prompt path. With viaSettings true both
        // return null, and the settings path is covered by guidanceEvent and openSettingsEvent.
        override fun grantedEvent(
            aContext: AContext,
            viaSettings: Boolean,
            grantedPermissions: List<Permission2>,
        ): AEvent? {
            return when {
                viaSettings -> null
                else -> AEvent.CameraPermission.Allow(
                    aContext = aContext,
                    permissionList = grantedPermissions,
                )
            }
        }

        override fun deniedEvent(
            aContext: AContext,
            viaSettings: Boolean,
        ): AEvent? {
            return when {
                viaSettings -> null
                else -> AEvent.CameraPermission.Deny(aContext)
            }
        }

        // Uses a separate event family on the settings path, so the two paths can be told apart.
        override fun guidanceEvent(aContext: AContext, viaSettings: Boolean): AEvent {
            return when {
                viaSettings -> AEvent.CameraPermissionDenied.Show(aContext)
                else -> AEvent.CameraPermission.Show(aContext)
            }
        }

        override fun openSettingsEvent(aContext: AContext, viaSettings: Boolean): AEvent? {
            return when {
                viaSettings -> AEvent.CameraPermissionDenied.OpenSettings(aContext)
                else -> null
            }
        }

        // Decided from the ungranted list, each case then taking its settings variant when
        // viaSettings is true. Camera absent gives the media text. Camera plus anything else gives
        // the all text. Camera alone gives the camera text. For example, [ReadMediaImages, Camera]
        // has size 2 and gives permissions_all, while [Camera] gives permissions_camera.
        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean,
        ): Int {
            val hasCameraDenied = ungrantedPermissions.contains(Permission2.Camera)

            return when {
                !hasCameraDenied -> when {
                    viaSettings -> R.string.permissions_media_settings
                    else -> R.string.permissions_media
                }

                ungrantedPermissions.size != 1 -> when {
                    viaSettings -> R.string.permissions_all_settings
                    else -> R.string.permissions_all
                }

                else -> when {
                    viaSettings -> R.string.permissions_camera_settings
                    else -> R.string.permissions_camera
                }
            }
        }
    }

    public class StoragePrompt : PermissionPrompt(
        requiredPermissions = listOf(Permission2.FineLocation)
    ) {
        companion object {
            val instance = StoragePrompt()
        }

        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean,
        ): Int {
            return 0
        }
    }

    /**
     * Below API 29 the required list is empty, so allPermissions is empty too.
     */
    public class MediaLocationPrompt : PermissionPrompt(
        requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(Permission2.AccessMediaLocation)
        } else listOf()
    ) {

        companion object {
            val instance = MediaLocationPrompt()
        }

        // These events ignore aContext and viaSettings, and the denial event carries no permission
        // list.
        override fun grantedEvent(
            aContext: AContext,
            viaSettings: Boolean,
            grantedPermissions: List<Permission2>,
        ): AEvent.Background.AccessMediaLocationGranted {
            return AEvent.Background.AccessMediaLocationGranted(
                grantedPermissions,
            )
        }

        override fun deniedEvent(aContext: AContext, viaSettings: Boolean): AEvent.Background.AccessMediaLocationDenied {
            return AEvent.Background.AccessMediaLocationDenied()
        }

        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean,
        ): Int {
            return R.string.permissions_media_location
        }
    }

    /**
     * Below API 33 the required list is empty.
     */
    public class NotificationPrompt : PermissionPrompt(
        requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Permission2.PostNotifications)
        } else listOf()
    ) {
        companion object {
            val instance = NotificationPrompt()
        }

        override fun grantedEvent(
            aContext: AContext,
            viaSettings: Boolean,
            grantedPermissions: List<Permission2>,
        ): AEvent.NotificationPermission.Granted {
            return AEvent.NotificationPermission.Granted(
                aContext = aContext,
                permissionList = grantedPermissions,
            )
        }

        override fun deniedEvent(
            aContext: AContext,
            viaSettings: Boolean,
        ): AEvent.NotificationPermission.Denied {
            return AEvent.NotificationPermission.Denied(
                aContext = aContext,
            )
        }

        override fun guidanceEvent(aContext: AContext, viaSettings: Boolean): AEvent.NotificationPermission.View {
            return AEvent.NotificationPermission.View(
                aContext = aContext,
            )
        }

        // Unlike the base version this never returns null: viaSettings picks between the
        // settings-shown and prompt-shown events.
        override fun openSettingsEvent(aContext: AContext, viaSettings: Boolean): AEvent.NotificationPermission {
            return if (viaSettings) {
                AEvent.NotificationPermission.SettingsShown(
                    aContext = aContext,
                )
            } else {
                AEvent.NotificationPermission.PromptShown(
                    aContext = aContext,
                )
            }
        }

        override fun getMessageRes(
            ungrantedPermissions: List<Permission2>,
            viaSettings: Boolean,
        ): Int {
            return R.string.permissions_notifications_settings
        }
    }
}
