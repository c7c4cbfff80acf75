/*
 * Decides which capability configuration applies to the running device and exposes it as one
 * lazily built instance. System properties, the serial number and the device profile go into a
 * DeviceContext. createFor picks a DeviceCapabilitiesBase subclass by profile model, then by
 * serial number, sets shared flags on it, and falls back to UnknownCapabilities. On the emulator
 * the result is wrapped in a DeviceCapabilitiesSnapshot.
 */
package com.rendania.frame.util

import com.rendania.frame.util.DeviceProfile.Model
import java.io.File
import unnamed.*

interface DeviceCapabilities {
    fun getModelId(): Int

    fun isPenSupported(): Boolean

    fun getRotationDegrees(): Int

    fun getScreenType(): ScreenType

    fun getPanelRevision(): Int

    fun isWarm(): Boolean

    fun isFrontLit(): Boolean

    fun isMirrored(): Boolean

    fun isReady(): Boolean

    fun hasLightSensor(): Boolean

    /**
     * Detects the capabilities of the running device from its profile, serial number and system properties.
     */
    companion object DeviceCapabilitiesFactory {
        /**
         * Each entry is matched against either the serial's letter or its prefix, and only when no
         * profile model already chose a configuration.
         */
        private val standardPrefixes = setOf(
            "U", "G", "L", "P",
            "R01", "S01", "T01",
            "R11", "S11", "T11",
            "T90",
            "T91",
            "T92",
            "T93",
            "T94",
            "T95",
            "T96",
            "T97",
            "T98",
            "T99",
        )

        private val carverFamily = setOf(
            Model.CARVER,
            Model.GALLERIE,
        )

        private val carverSfFamily = setOf(
            Model.CARVERSF,
            Model.GRIFFIN,
            Model.SUTTON,
            Model.COOPER,
        )

        private val carverLxModels = setOf(
            Model.CARVERLX,
        )

        private val colorPanelModels = setOf(
            Model.IVORY,
            Model.JABLUE,
            Model.QUARTZ,
            Model.BLACK,
            Model.BLUE,
        )

        private val woodFinishModels = setOf(
            Model.SAWYER,
            Model.WALNUT,
            Model.GRAY,
            Model.IRIDESCENT,
            Model.SLATE,
        )

        private val modernModels = setOf(
            Model.MODERN,
        )

        private val masonModels = setOf(
            Model.MASON,
            Model.HARPER,
        )

        private val vPrefixes = setOf("V")
        private val wPrefixes = setOf("W")

        /**
         * Capabilities of this device, detected once; wrapped in a snapshot on the emulator.
         */
        val default: DeviceCapabilities by lazy { maybeWrap(detectCapabilities()) }

        private const val HOVERSUPPORT_SYSFS_PATH = "/sys/devices/virtual/disp/disp/attr/ctrl_lcd"

        private fun detectCapabilities(): DeviceCapabilities {
            val serialNumber = Config.getSerialNumber()
            val vendorPlatform = Config.getSystemProperty("ro.board.platform", null)
            val platformName = Config.getSystemProperty("ro.product.vendor.name", null)
            val modelName = Config.getSystemProperty("ro.product.model", null)
            val profile = DeviceProfile.getInstance()
            // Only the exact string "true" counts as a battery, and a missing property falls back
            // to "false".
            val isPresent = Config.getSystemProperty("battery.present", "false") == "true"

            return createFor(
                DeviceContext(
                    serialNumber,
                    vendorPlatform,
                    platformName,
                    modelName,
                    profile,
                    isPresent,
                ),
            )
        }

        private fun maybeWrap(
            capabilities: DeviceCapabilities,
        ): DeviceCapabilities {
            return if (Config.isEmulator()) {
                wrap(capabilities)
            } else {
                capabilities
            }
        }

        private fun wrap(device: DeviceCapabilities): DeviceCapabilities {
            return DeviceCapabilitiesSnapshot(device)
        }

        fun createFor(
            deviceContext: DeviceContext,
        ): DeviceCapabilities {
            var configs: DeviceCapabilitiesBase? = null
            val serialNumber = parseSerial(deviceContext.serialNumber)
            val platformProfile = deviceContext.platformProfile

            // Model sets are checked in this fixed order and the first hit wins; a model in none
            // of them leaves configs null for the serial checks.
            if (platformProfile.model in carverSfFamily) {
                configs = CarverConfig()
            } else if (platformProfile.model in carverFamily) {
                configs = GalleriaConfig()
            } else if (platformProfile.model in carverLxModels) {
                configs = CarverLxConfig()
            } else if (platformProfile.model in colorPanelModels) {
                configs = DeviceConfig()
            } else if (platformProfile.model == Model.SMITH) {
                configs = StandardConfig()
            } else if (platformProfile.model == Model.MASONLX) {
                configs = MasonLxConfig()
            } else if (platformProfile.model in masonModels) {
                configs = MasonConfig()
            } else if (platformProfile.model in woodFinishModels) {
                configs = ScreenConfig()
            } else if (platformProfile.model in modernModels) {
                configs = ModernConfig()
            }

            // A serial that does not fit the expected pattern skips every serial-based step,
            // including generation and hover.
            if (serialNumber != null) {
                // Shared prefixes apply only when no model matched
                if (configs == null && serialNumber.matchesPrefix(standardPrefixes)) {
                    configs = StandardConfig()

                    // Prefixes with configurations of their own
                } else if (serialNumber.letter == "V" && serialNumber.prefix.indexOf('1', 0) == 2) {
                    configs = VSeriesOneConfig()
                } else if (serialNumber.letter == "M" && serialNumber.digit !in listOf(1, 2)) {
                    configs = MSeriesConfig()
                } else if (serialNumber.matchesPrefix(vPrefixes)) {
                    configs = VSeriesConfig()
                } else if (serialNumber.matchesPrefix(wPrefixes)) {
                    configs = ColorConfig()
                }

                // Generation comes from the digit after the dash, e.g. 1 for "U20-10003916".
                configs?.generation = serialNumber.generation

                if (configs != null) {
                    val hoverCtrlFile = File(HOVERSUPPORT_SYSFS_PATH)
                    // String ranges compare lexicographically on the raw serial, so "U20-10001000"
                    // falls inside and turns hover off; hover also needs the sysfs control file to
                    // be writable.
                    val hoverFlagUnstable = !(
                        "U20-10000051"
                            .."U20-10003916"
                        ).contains(deviceContext.serialNumber)
                    configs.isHoverSupported =
                        hoverCtrlFile.canWrite() && hoverFlagUnstable
                }
            }

            // Per-model display settings
            if (configs != null) {
                // These model checks are exact, case-sensitive string comparisons.
                configs.isFrontLitEnabled = deviceContext.model != "aura-a63"
            }

            if (configs != null) {
                configs.isMirrorEnabled = deviceContext.model == "aura-a33"
            }

            if (configs != null) {
                configs.isWarmEnabled = deviceContext.model != "AURA-A133"
            }

            if (configs != null) {
                configs.isReadyEnabled = deviceContext.hasBattery
            }

            // The emulator always uses the M-series configuration
            if (Config.isEmulator()) {
                // Replacing configs here discards the generation, hover and display flags set
                // above.
                configs = MSeriesConfig()
            }

            if (configs == null) {
                // Reached when neither model nor serial selected a configuration; if assertFail
                // returns, UnknownCapabilities is used.
                AppLog.assertFail("Unknown device type: $deviceContext")
            }

            return configs ?: UnknownCapabilities()
        }

        internal fun parseSerial(serialNumber: String): SerialNumber? {
            // Expects a letter A–W, two digits, a dash, one generation digit and seven more
            // digits, with nothing after. For example, "U20-10003916" yields letter U, code 20,
            // generation 1 and digit 3916. Any other input yields null.
            val pattern = "^([A-W])([0-9]{2})-([0-9])([0-9]{7})\\z".toRegex()
            return pattern.find(serialNumber)?.groupValues?.let {
                SerialNumber(
                    letter = it[1],
                    code = it[2].toInt(),
                    generation = it[3].toInt(),
                    digit = it[4].toInt(),
                )
            }
        }

        /**
         * Single-letter entries such as "U" thus cover every serial starting with that letter.
         */
        private fun SerialNumber.matchesPrefix(prefixes: Set<String>): Boolean = letter in prefixes || prefix in prefixes
    }
}
