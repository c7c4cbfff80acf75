/*
 * Supplies a corner radius in Dp that converts to pixels through the given Density. The shape's
 * own size plays no part, and two instances with the same Dp compare equal.
 */
package unnamed

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * A [CornerSize] implementation that uses Dp as the unit for the corner radius.
 */
class CornerSizeDp(private val size: Dp) : CornerSize {

    /**
     * For example, 4.dp at density 2 gives 8 pixels, whatever shapeSize is.
     */
    override fun toPx(shapeSize: Size, density: Density): Float {
        return with(density) { size.toPx() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CornerSizeDp) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }
}
