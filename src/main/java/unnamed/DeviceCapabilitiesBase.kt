package unnamed

import com.rendania.frame.util.DeviceCapabilities
import com.rendania.frame.util.DeviceProfile

/** How a frame's panel makes its picture. */
enum class ScreenType { LCD, COLOR_LCD }

/** Display behaviours a panel may need switched on. */
enum class DisplayFlag { HOVER, PARTIAL_REFRESH, ERASE_ON_REFRESH }

/** How a person controls the frame. */
enum class InputMethod { DUAL_TOUCHBAR, GESTURE, TOUCH_SCREEN }

/** Sensors of a frame (the device-config family). */
enum class SensorKind { LIGHT, MOTION, MFI, GYRO, GESTURE, PROXIMITY }

/** Sensors of a frame (the screen-config family). */
enum class SensorType { LIGHT, MOTION, MFI, GYRO, GESTURE, PROXIMITY }

fun defaultSensors(): Set<SensorType> = setOf(SensorType.LIGHT, SensorType.MOTION, SensorType.MFI, SensorType.GYRO)

/** What the running device reports about itself, read once at start. */
data class DeviceContext(
    val serialNumber: String,
    val vendorPlatform: String?,
    val platformName: String?,
    val model: String?,
    val platformProfile: DeviceProfile,
    val hasBattery: Boolean,
)

/** A parsed serial such as "U20-10000051": letter U, code 20, generation 1, digit 51. */
data class SerialNumber(
    val letter: String,
    val code: Int,
    val generation: Int,
    val digit: Int,
) {
    /** Letter and two-digit code, e.g. "U20". */
    val prefix: String
        get() = letter + String.format("%02d", code)
}

/**
 * Capabilities settled per model and serial by DeviceCapabilities.createFor, which then switches
 * the per-unit flags on or off.
 */
abstract class DeviceCapabilitiesBase(
    private val modelId: Int = -1,
    private val screenType: ScreenType = ScreenType.LCD,
    private val penSupported: Boolean = false,
    private val rotationDegrees: Int = 0,
    private val lightSensor: Boolean = false,
) : DeviceCapabilities {
    var generation = 1
    var isHoverSupported = false
    var isFrontLitEnabled = false
    var isMirrorEnabled = false
    var isWarmEnabled = false
    var isReadyEnabled = true

    override fun getModelId(): Int = modelId

    override fun isPenSupported(): Boolean = penSupported

    override fun getRotationDegrees(): Int = rotationDegrees

    override fun getScreenType(): ScreenType = screenType

    override fun getPanelRevision(): Int = generation

    override fun isWarm(): Boolean = isWarmEnabled

    override fun isFrontLit(): Boolean = isFrontLitEnabled

    override fun isMirrored(): Boolean = isMirrorEnabled

    override fun isReady(): Boolean = isReadyEnabled

    override fun hasLightSensor(): Boolean = lightSensor
}

/** Configs that describe their screen and input (DeviceConfig). */
abstract class BaseDeviceConfig : DeviceCapabilitiesBase(lightSensor = true) {
    abstract val isAspect1610: Boolean
    abstract val inputMethod: InputMethod
    abstract val supportsRotation: Boolean
    abstract val screenWidth: Int
    abstract val screenHeight: Int
}

/** Configs that describe their screen and input (ScreenConfig). */
abstract class BaseScreenConfig : DeviceCapabilitiesBase(lightSensor = true) {
    abstract val isAspect1610: Boolean
    abstract val inputMethod: InputMethod
    abstract val supportsRotation: Boolean
    abstract val screenWidth: Int
    abstract val screenHeight: Int
}

class CarverConfig : DeviceCapabilitiesBase(DeviceProfile.Model.CARVERSF.ordinal)

class GalleriaConfig : DeviceCapabilitiesBase(DeviceProfile.Model.GALLERIE.ordinal)

class CarverLxConfig : DeviceCapabilitiesBase(DeviceProfile.Model.CARVERLX.ordinal)

class StandardConfig : DeviceCapabilitiesBase(DeviceProfile.Model.SMITH.ordinal)

class MasonLxConfig : DeviceCapabilitiesBase(DeviceProfile.Model.MASONLX.ordinal)

class MasonConfig : DeviceCapabilitiesBase(DeviceProfile.Model.MASON.ordinal)

class ModernConfig : DeviceCapabilitiesBase(DeviceProfile.Model.MODERN.ordinal)

class VSeriesOneConfig : DeviceCapabilitiesBase()

class MSeriesConfig : DeviceCapabilitiesBase()

class VSeriesConfig : DeviceCapabilitiesBase()

class ColorConfig : DeviceCapabilitiesBase(screenType = ScreenType.COLOR_LCD)

/** Used when neither the model nor the serial is known. */
class UnknownCapabilities : DeviceCapabilitiesBase()
