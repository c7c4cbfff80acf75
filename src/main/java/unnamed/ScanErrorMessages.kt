/*
 * Maps a Bluetooth LE ScanCallback failure code to short readable text. A code without its own
 * case keeps its number, so 99 gives "scan failed (99)".
 */
package unnamed

import android.bluetooth.le.ScanCallback

object ScanErrorMessages {
    fun messageFor(errorCode: Int): String = when (errorCode) {
        ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "scan already started"
        ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "application registration failed"
        ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "internal error"
        ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "feature unsupported"
        else -> "scan failed ($errorCode)"
    }
}
