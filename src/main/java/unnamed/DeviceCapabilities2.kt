/*
 * Device capability profile whose defaults describe a 1600x1200, rotatable, dual-touchbar device;
 * hasMultipleWiFiNetworks simply mirrors supportsMultipleWiFiNetworks.
 */
package unnamed

class DeviceCapabilities2(
    override val maxCarouselBitmaps: Int = 3,
    override val supportsMultipleWiFiNetworks: Boolean = false,
    override val screenWidth: Int = 1600,
    override val screenHeight: Int = 1200,
    override val supportsRotation: Boolean = true,
    override val inputMethod: InputMethod = InputMethod.DUAL_TOUCHBAR,
    val sensors: Set<Sensor> = Sensors.defaultSet(),
    val supports5GHzWiFi: Boolean = true,
    val supportsPowerButton: Boolean = true,
) : DeviceCapabilities(

) {

    override val hasMultipleWiFiNetworks: Boolean
        get() = supportsMultipleWiFiNetworks
}
