/*
 * Screen settings defaulting to a rotatable 2048 by 1536 display with dual touchbar input and the
 * default sensors.
 */
package unnamed

class ScreenConfig(
    override val isAspect1610: Boolean = false,
    override val inputMethod: InputMethod = InputMethod.DUAL_TOUCHBAR,
    override val supportsRotation: Boolean = true,
    override val screenWidth: Int = 2048,
    override val screenHeight: Int = 1536,
    val sensors: Set<SensorType> = defaultSensors()
) : BaseScreenConfig()
