package unnamed

import com.rendania.client.service.bluetooth.model.BTFrameDevice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The frames found over Bluetooth in this session. devices holds the frames seen by the current
 * discovery, in the order found; registeredDevices keeps every frame whose settings were read or
 * written, by address, also after it dropped out of devices. findAgain makes discovery run, so a
 * frame that is watched for is read again when it shows up.
 */
class BTFrameDeviceRegistry(private val findAgain: () -> Unit = {}) {
    private val devicesFlow = MutableStateFlow<List<BTFrameDevice>>(emptyList())
    val devices: StateFlow<List<BTFrameDevice>>
        get() = devicesFlow

    private val registered = LinkedHashMap<String, BTFrameDevice>()
    val registeredDevices: Map<String, BTFrameDevice>
        @Synchronized get() = LinkedHashMap(registered)

    /**
     * Adds a found frame, or replaces the entry with the same address in place.
     */
    @Synchronized
    fun add(device: BTFrameDevice) {
        val current = devicesFlow.value
        val index = current.indexOfFirst { it.address == device.address }
        devicesFlow.value = if (index < 0) current + device else current.toMutableList().also { it[index] = device }
    }

    @Synchronized
    fun contains(address: String): Boolean = devicesFlow.value.any { it.address == address }

    /**
     * Keeps the frame's latest values after a completed read/write.
     */
    @Synchronized
    fun updateFrame(device: BTFrameDevice) {
        registered[device.address] = device
        if (contains(device.address)) add(device)
    }

    /**
     * The frame drops out of devices and discovery runs, so the next time discovery finds it shows
     * that it came back.
     */
    fun watchFor(device: BTFrameDevice) {
        synchronized(this) {
            devicesFlow.value = devicesFlow.value.filter { it.address != device.address }
        }
        findAgain()
    }

    @Synchronized
    fun clear() {
        devicesFlow.value = emptyList()
    }
}
