/*
 * Interpolates the numeric weights and clamps the result to 1..1000, so fractions outside 0..1
 * still yield a valid FontWeight.
 */
package unnamed

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.util.lerp

/** Linearly interpolate between two font weights. */
fun lerpSize(start: FontWeight, stop: FontWeight, fraction: Float): FontWeight {
    val value = lerp(start.weight, stop.weight, fraction).coerceIn(1, 1000)
    return FontWeight(value)
}
