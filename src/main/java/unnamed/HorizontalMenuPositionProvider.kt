/*
 * Computes the horizontal position of a menu from an anchor's bounds. The anchor's alignment point
 * is added, the menu's own alignment point is taken away, and the offset is mirrored in
 * right-to-left layouts. equals and hashCode compare all three constructor values, so two
 * providers built with the same arguments count as equal.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection

class HorizontalMenuPositionProvider(
    val menuAlignment: Alignment.Horizontal,
    val anchorAlignment: Alignment.Horizontal,
    val offset: Int
) : MenuPlacement.Horizontal {

    /**
     * Example in Ltr: anchor left 100 and width 40, both alignments End, menu width 60 and offset
     * 8. The anchor part is 40 and the menu part is -60, so the result is 100 + 40 - 60 + 8 = 88.
     */
    override fun calculatePositionX(
        anchorBounds: IntRect,
        windowSize: Long,
        menuWidth: Int,
        layoutDirection: LayoutDirection
    ): Int {
        val anchorAlignmentOffset =
            anchorAlignment.align(
                0,
                anchorBounds.width,
                layoutDirection
            )
        val menuAlignmentOffset =
            -menuAlignment.align(
                0,
                menuWidth,
                layoutDirection
            )
        // In Rtl the offset is negated, so a positive offset moves the menu toward the layout's
        // end in both directions.
        val offsetWithDirection = if (layoutDirection == LayoutDirection.Ltr) offset else -offset
        return (anchorBounds.left + anchorAlignmentOffset + menuAlignmentOffset + offsetWithDirection)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HorizontalMenuPositionProvider) return false

        if (menuAlignment != other.menuAlignment) return false
        if (anchorAlignment != other.anchorAlignment) return false
        return offset == other.offset
    }

    override fun hashCode(): Int {
        var result = menuAlignment.hashCode()
        result = 31 * result + anchorAlignment.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }

    override fun toString(): String {
        return "Horizontal(" +
                "menuAlignment=$menuAlignment, " +
                "anchorAlignment=$anchorAlignment, " +
                "offset=$offset)"
    }
}
