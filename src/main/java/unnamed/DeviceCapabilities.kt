/*
 * Frame capabilities built from constructor values, with each override returning its matching
 * property. Network selection is reported exactly when multiple WiFi networks are supported.
 */
package unnamed

/**
 * Defaults describe a rotatable 1600 by 1200 display with dual touchbar input, no sensors, 5GHz
 * WiFi and three carousel bitmaps.
 */
class DeviceCapabilities(
        val maxCarouselBitmaps: Int = 3,
        val supportsMultipleWiFiNetworks: Boolean = false,
        val screenWidth: Int = 1600,
        val screenHeight: Int = 1200,
        val supportsRotation: Boolean = true,
        val inputMethod: InputMethodType = InputMethodType.DUAL_TOUCHBAR,
        val sensors: Set<SensorType> = setOf(),
        val supports5GHzWiFi: Boolean = true
) : FrameCapabilities() {
    override fun displayWidth(): Int = screenWidth

    override fun displayHeight(): Int = screenHeight

    override fun canRotate(): Boolean = supportsRotation

    override fun frameInputMethod(): InputMethodType = inputMethod

    override fun hasMultipleWiFiNetworks(): Boolean = supportsMultipleWiFiNetworks

    override fun carouselBitmapLimit(): Int = maxCarouselBitmaps

    override fun supportsNetworkSelection(): Boolean = hasMultipleWiFiNetworks()
}
