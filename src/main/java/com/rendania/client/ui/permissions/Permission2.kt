/*
 * Fixed set of permission values, each a singleton that wraps the Android manifest permission
 * string in osPermission. Because the class is sealed, a when over Permission2 can be exhaustive
 * without an else branch.
 */
package com.rendania.client.ui.permissions

sealed class Permission2(
    val osPermission: String
) {
    object Camera : Permission2(
        android.Manifest.permission.CAMERA,
    )
    object BluetoothConnect : Permission2(
        android.Manifest.permission.BLUETOOTH_CONNECT,
    )
    object FineLocation : Permission2(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
    )
    object PostNotifications : Permission2(
        android.Manifest.permission.POST_NOTIFICATIONS,
    )
    object ReadContacts : Permission2(
        android.Manifest.permission.READ_CONTACTS
    )
    object ReadExternalStorage : Permission2(
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    object ReadMediaImages : Permission2(
        android.Manifest.permission.READ_MEDIA_IMAGES
    )
    object AccessMediaLocation : Permission2(
        android.Manifest.permission.ACCESS_MEDIA_LOCATION
    )
    object ReadMediaVideo : Permission2(
        android.Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * This constant, like POST_NOTIFICATIONS and the READ_MEDIA ones, exists only on newer Android
     * API levels. On older devices the system does not know the permission.
     */
    object ReadMediaVisualUserSelected : Permission2(
        android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )
    object BluetoothScan : Permission2(
        android.Manifest.permission.BLUETOOTH_SCAN
    )
}
