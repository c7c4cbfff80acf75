package com.rendania.frame.util

/**
 * Gives access to the shared capabilities of the running device.
 */
class DeviceProvider {
    companion object {
        /**
         * Static so Java callers can read the lazily detected capabilities without going through
         * the companion.
         */
        @JvmStatic
        fun getCapabilities(): DeviceCapabilities = DeviceCapabilities.default
    }
}
