/*
 * Mutable per-child layout data: weight, fill flag, cross-axis alignment and flow data.
 */
package unnamed

import androidx.compose.foundation.layout.d

internal data class RowColumnParentData(
    var weight: Float = 0f,
    var fill: Boolean = true,
    var crossAxisAlignment: d? = null,
    val flowLayoutData: ns2? = null,
)
