/*
 * Packs two floats into the 64-bit form that Compose's Offset and Size use: the raw bits of the
 * first float go in the high 32 bits and those of the second in the low 32.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp

internal fun packOffset(x: Float, y: Float): Long = Offset(
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
).packedValue

internal fun packSize(width: Float, height: Float): Long = Size(
    (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
).packedValue

/**
 * Plain linear interpolation; wrapping the result in Dp and reading value back returns the same
 * float.
 */
internal fun lerpFloat(start: Float, stop: Float, fraction: Float): Float =
    Dp(lerp(start, stop, fraction)).value
