package unnamed

import com.rendania.client.service.bluetooth.model.BTFrameDevice

/**
 * What a Bluetooth scan for frames reports.
 */
sealed class DiscoveryEvent {
    data class Found(val device: BTFrameDevice, val rssi: Int) : DiscoveryEvent()

    /**
     * A device whose name is not a frame's.
     */
    data class Filtered(val device: BTFrameDevice) : DiscoveryEvent()

    /**
     * The scan itself failed.
     */
    data class Error(val message: String) : DiscoveryEvent()

    /**
     * The discovery ended, e.g. after its inactivity timeout.
     */
    data class Failure(val message: String) : DiscoveryEvent()
}
