package unnamed

import android.bluetooth.le.ScanSettings
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.BTTracking

/**
 * Makes the Bluetooth pieces that each discovery, update and transfer uses fresh: scans, GATT
 * connections and inactivity timers.
 */
class BluetoothScanner(val access: BluetoothAccess, private val tracking: BTTracking) {

    fun createTimer(name: String, timeoutMillis: Long): Watchdog = Watchdog(name, timeoutMillis)

    fun createPublisher(device: BTFrameDevice): BTGattConnectionPublisher =
        BTGattConnectionPublisher(access, device, tracking)

    fun discoveryPublisher(filter: BTDiscoveryPublisher.DeviceNameFilter): BTDiscoveryPublisher =
        BTDiscoveryPublisher(
            access.leScanner(),
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            filter
        )
}
