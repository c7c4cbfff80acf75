package unnamed

import android.content.Context
import com.zynksoftware.documentscanner.DocumentScanner

/**
 * The document scanner library as the scan flow sees it: set up before each scan, and usable
 * only once set up.
 */
class ScanImageStore(private val context: Context) {
    fun initialize() {
        DocumentScanner.init(context)
    }

    fun isAvailable(): Boolean = DocumentScanner.isInitialized()
}
