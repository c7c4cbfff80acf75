/*
 * Declares the screen, input, rotation, battery and Wi-Fi traits that each concrete profile must
 * supply, on top of DeviceCapabilitiesBase created with lightSensor set. Of these, only hasBattery
 * can be reassigned.
 */
package unnamed

/** Profiles that describe their screen, input, battery and Wi-Fi (DeviceProfile). */
abstract class BaseDeviceProfile : DeviceCapabilitiesBase(lightSensor = true) {
    abstract val isAspect1610: Boolean
    abstract val inputMethod: InputMethod
    abstract val supportsRotation: Boolean
    abstract var hasBattery: Boolean
    abstract val screenWidth: Int
    abstract val screenHeight: Int
    abstract val supportsMultipleWiFiNetworks: Boolean
    abstract val canSwitchWiFiNetworks: Boolean
    abstract val isBatteryPowered: Boolean
}
