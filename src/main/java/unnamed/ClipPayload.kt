/*
 * Mutable holder for an index, optional ClipData and an untyped extra.
 */
package unnamed

import android.content.ClipData

class ClipPayload {
    var index: Int = 0
    var clipData: ClipData? = null
    var extra: Any? = null
}
