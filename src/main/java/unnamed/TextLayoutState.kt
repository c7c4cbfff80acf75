/*
 * Declares a read-only view over a layout of LayoutItem entries: counts, boundary items and
 * indices, status, a snapshot and a layout comparison.
 */
package unnamed

/**
 * Read-only view of a layout made of [LayoutItem]s.
 */
interface TextLayoutState {
    val itemCount: Int

    val isPrimary: Boolean

    val firstItem: LayoutItem

    val status: LayoutStatus

    val startItem: LayoutItem

    fun forEachItem(block: (LayoutItem) -> Unit)

    val startIndex: Int

    val endItem: LayoutItem

    val snapshot: LayoutSnapshot

    val lastItem: LayoutItem

    val endIndex: Int

    fun isSameLayout(other: TextLayoutState?): Boolean
}
