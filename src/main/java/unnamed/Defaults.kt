package unnamed

import androidx.compose.ui.platform.InspectorInfo

/**
 * Top-level mutable flag shared by every caller, false at start.
 */
var enabled = false

/**
 * Shared action that ignores its InspectorInfo, usable as a default.
 */
val noOpAction: (InspectorInfo) -> Unit = object : (InspectorInfo) -> Unit {
    override fun invoke(info: InspectorInfo) {
        // Do nothing
    }
}
