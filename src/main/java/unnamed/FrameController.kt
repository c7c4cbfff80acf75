package unnamed

import com.rendania.client.analytics.AContext
import com.rendania.client.service.bluetooth.model.BTFrameDevice
import com.rendania.client.service.bluetooth.model.WifiInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * Finds frames over Bluetooth and changes their Wi-Fi settings.
 */
interface FrameController {
    val discoveryState: StateFlow<DiscoveryState>
    val updateState: StateFlow<LoadState>

    /**
     * The frames found so far.
     */
    val scopeMutex: BTFrameDeviceRegistry
    val isRunning: Boolean

    fun startFindingFrames(aContext: AContext)

    fun startUpdateWifiSettings(device: BTFrameDevice, wifiInfo: WifiInfo, force: Boolean): Boolean

    fun stop()
}
