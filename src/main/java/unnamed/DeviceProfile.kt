/*
 * Concrete device profile whose constructor defaults describe a 1920×440 touch-screen device with
 * battery, rotation, four sensors, volume buttons and multi-network 5 GHz Wi-Fi.
 */
package unnamed

class DeviceProfile(
    override val isAspect1610: Boolean = false,
    override val inputMethod: InputMethod = InputMethod.TOUCH_SCREEN,
    override val supportsRotation: Boolean = true,
    override var hasBattery: Boolean = true,
    override val screenWidth: Int = 1920,
    override val screenHeight: Int = 440,
    val sensors: Set<SensorType> = setOf(SensorType.LIGHT, SensorType.MOTION, SensorType.MFI, SensorType.GYRO),
    override val supportsMultipleWiFiNetworks: Boolean = true,
    val hasVolumeButtons: Boolean = true,
    val needsAudioInit: Boolean = false,
    val applyFontScale: Boolean = false,
    val supports5GHzWiFi: Boolean = true
) : BaseDeviceProfile() {

    /**
     * Mirrors supportsMultipleWiFiNetworks.
     */
    override val canSwitchWiFiNetworks: Boolean
        get() = supportsMultipleWiFiNetworks

    /**
     * Reads the mutable hasBattery on each access, so changing hasBattery later changes this
     * result.
     */
    override val isBatteryPowered: Boolean
        get() = hasBattery
}
