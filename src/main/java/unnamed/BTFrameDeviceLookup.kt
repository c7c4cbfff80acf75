/*
 * Looks up a device among the registry's current devices, then its registered ones, by one key
 * only: address if given, else registration code, else frame id; the first match wins, and null
 * comes back when nothing matches or no key is given.
 */
@file:JvmName("BTFrameDeviceLookup")

package unnamed

import com.rendania.client.service.bluetooth.model.BTFrameDevice
import java.util.UUID

fun BTFrameDeviceRegistry.findDevice(
    address: String? = null,
    registrationCode: String? = null,
    frameId: UUID? = null
): BTFrameDevice? {
    val candidates = (devices.value + registeredDevices.values)

    if (address != null) {
        return candidates.filter { it.address == address }.firstOrNull()
    } else if (registrationCode != null) {
        return candidates.filter { it.registrationCode() == registrationCode }.firstOrNull()
    } else if (frameId != null) {
        return candidates.filter { it.id() == frameId }.firstOrNull()
    }

    return null
}
