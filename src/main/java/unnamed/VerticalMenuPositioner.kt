/*
 * Computes a menu's vertical position in the window. It places the menu with the configured
 * alignment, then clamps the result so it stays margin away from the top and bottom edges.
 * Equality and hashing depend on alignment and margin only.
 */
package unnamed

class VerticalMenuPositioner(
	val alignment: LayoutAlignment.VerticalAlignment,
	val margin: Int
) : MenuPlacement.VerticalPlacement {
	override fun calculatePosition(
		anchorBounds: PixelBounds,
		windowSize: Long,
		menuHeight: Int
	): Int {
		// a menu that does not fit between the margins ignores them
		if (menuHeight >= PackedSize.height(windowSize) - margin * 2) {
			return LayoutAlignment.CenterVertically.align(menuHeight, PackedSize.height(windowSize))
		}
		val minEdge = margin
		val maxEdge = (PackedSize.height(windowSize) - margin - menuHeight)
		val tentativeAlignedPosition = alignment.align(menuHeight, PackedSize.height(windowSize))
		// For example, with a window height of 1000, a margin of 16 and a menu height of 200,
		// maxEdge is 784, so an aligned value of 900 becomes 784 and an aligned value of 5 becomes
		// 16.
		return tentativeAlignedPosition.coerceIn(minEdge, maxEdge)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is VerticalMenuPositioner) return false

		if (alignment != other.alignment) return false
		if (margin != other.margin) return false

		return true
	}

	override fun hashCode(): Int {
		var result = alignment.hashCode()
		result = 31 * result + margin.hashCode()
		return result
	}

	override fun toString(): String {
		return "Vertical(alignment=$alignment, margin=$margin)"
	}
}
