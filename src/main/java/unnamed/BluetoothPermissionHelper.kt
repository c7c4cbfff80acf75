package unnamed

import com.rendania.client.ui.permissions.PermissionPrompt

/**
 * Whether the phone can talk to a frame over Bluetooth right now: the adapter exists, the
 * Bluetooth permissions are granted and the adapter is on.
 */
class BluetoothPermissionHelper(
    private val permissionStore: PermissionStore,
    private val access: BluetoothAccess
) {
    enum class Status {
        Available,
        PremissionNotGranted,
        NotTurnedOn,
        NotSupported
    }

    fun isSupported(): Boolean = access.isSupported()

    fun isAdapterEnabled(): Boolean = access.isAdapterEnabled()

    fun needsPermission(): Boolean = with(permissionStore) { PermissionPrompt.AlarmPrompt.instance.isMissing() }

    /**
     * The permission or the adapter still has to be set up before a frame can be found.
     */
    fun needsSetup(): Boolean = needsPermission() || !isAdapterEnabled()

    fun status(): Status = when {
        !isSupported() -> Status.NotSupported
        needsPermission() -> Status.PremissionNotGranted
        !isAdapterEnabled() -> Status.NotTurnedOn
        else -> Status.Available
    }
}
