/*
 * Turns an Android BLE scan into a Flow of DiscoveryEvent values. Each collection starts an
 * unfiltered scan with the given settings, wraps every non-null result in a BTFrameDevice, and
 * emits it as Found or Filtered according to DeviceNameFilter. Scan failures become Error events
 * with a mapped message. When collection ends, the scan is stopped with the same callback object.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

class BTDiscoveryPublisher(
    private val scanner: BluetoothLeScanner?,
    private val settings: ScanSettings,
    private val deviceFilter : DeviceNameFilter
) {
    class DeviceNameFilter {
        /**
         * The name is lowercased before the prefix check, so "AURA-12" matches while
         * "Speaker-aura-1" does not.
         */
        fun isAuraDevice(bluetoothDevice: BTFrameDevice): Boolean {
            val deviceName = bluetoothDevice.name.lowercase()
            return deviceName.startsWith("aura-")
        }
    }

    private val tag = "BTDiscoveryPublisher"

    @SuppressLint("MissingPermission")
    fun startDeviceDiscovery(): Flow<DiscoveryEvent> {
        AppLog.debug(tag, "startDeviceDiscovery")
        // Without a scanner, the flow emits one Error and completes, and no callback is ever
        // registered.
        if (scanner == null) {
            return flowOf(DiscoveryEvent.Error("No Scanner"))
        }

        return callbackFlow {
            AppLog.debug(tag, "new discovery flow")
            val callback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult?) {
                    if (result != null) {
                        val resolvedDeviceName = resolveDeviceName(result)
                        val bTFrameDevice = BTFrameDevice(name = resolvedDeviceName,
                            address = result.device.address ?: "",
                            bluetoothDevice = result.device)
                        if (deviceFilter.isAuraDevice(bTFrameDevice)) {
                            // trySend never suspends inside the platform callback. An event the
                            // channel cannot accept is dropped rather than blocking the scan
                            // thread.
                            trySend(DiscoveryEvent.Found(bTFrameDevice, result.rssi))
                        } else {
                            trySend(DiscoveryEvent.Filtered(bTFrameDevice))
                        }
                    }
                }

                override fun onScanFailed(errorCode: Int) {
                    AppLog.debug(tag, "onScanFailed $errorCode")
                    super.onScanFailed(errorCode)
                    // Failure is only reported as an event and the channel stays open, so the
                    // collector decides whether to stop.
                    val message = ScanErrorMessages.messageFor(errorCode)
                    trySend(DiscoveryEvent.Error(message))
                }

                override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                    AppLog.debug(tag, "onBatchScanResults")
                    super.onBatchScanResults(results)
                }
            }
            AppLog.debug(tag, "startScan")
            // Null filters for discovery
            scanner.startScan(null, settings, callback)
            // Suspends until the collector cancels. stopScan needs the exact callback instance
            // given to startScan, and its exceptions are logged, not rethrown.
            awaitClose {
                AppLog.debug(tag, "stopScan")
                try {
                    scanner.stopScan(callback)
                } catch (e: Exception) {
                    AppLog.errorThrowable(tag, "stopScan failed", e)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    // A result may provide the name in 2 ways: device.getName() and the scan record.
    // The device name is preferred; the scan record is the fallback when it is empty.
    private fun resolveDeviceName(result: ScanResult): String {
        val preferredName = result.device.name
        // A null or empty device name falls through to the name advertised in the scan record.
        if (!preferredName.isNullOrEmpty()) return preferredName

        val fallbackFromScanRecord = result.scanRecord?.deviceName

        return fallbackFromScanRecord ?: ""
    }

}
