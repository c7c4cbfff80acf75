/*
 * Device profile whose defaults are a 2048 by 1536 screen, gesture input, rotation support and six
 * sensor kinds, each overridable through the constructor.
 */
package unnamed

class DeviceConfig(
    override val isAspect1610: Boolean = false,
    override val inputMethod: InputMethod = InputMethod.GESTURE,
    override val supportsRotation: Boolean = true,
    override val screenWidth: Int = 2048,
    override val screenHeight: Int = 1536,
    val sensors: Set<SensorKind> = setOfNotNull(SensorKind.LIGHT, SensorKind.MOTION, SensorKind.MFI,  SensorKind.GYRO, SensorKind.GESTURE, SensorKind.PROXIMITY)
) : BaseDeviceConfig()
