/*
 * Turns an index into a measured LazyItem for a lazy layout. The provider gives the key and
 * content type, the measure scope gives the placeables, and the constraints give the cross-axis
 * size. Subclasses finish the item in buildItem, which receives all of these values.
 */
package unnamed

abstract class LazyItemMeasurer(
    @JvmField val itemProvider: ItemProvider,
    @JvmField val measureScope: hl4,
    @JvmField val defaultMainAxisSpacing: Int,
) : ItemMeasurer<LazyItem> {

    /**
     * Uses defaultMainAxisSpacing, and callers that need other spacing call measureItem directly.
     */
    override fun createItem(index: Int, lane: Int, span: Int, constraints: Long): LazyItem = measureItem(
        index,
        constraints,
        lane,
        span,
        defaultMainAxisSpacing
    )

    fun measureItem(
        index: Int,
        constraints: Long,
        lane: Int,
        span: Int,
        mainAxisSpacing: Int
    ): LazyItem {
        val key = itemProvider.key(index)
        val contentType = itemProvider.contentType(index)
        val placeables = measureScope.J0(index, constraints)
        // The first pb1 check that holds picks the size, and if neither holds, measuring fails
        // with an IllegalArgumentException.
        val crossAxisSize: Int = when {
            pb1.j(constraints) -> {
                pb1.n(constraints)
            }

            pb1.i(constraints) -> {
                pb1.m(constraints)
            }

            else -> throw IllegalArgumentException("does not have fixed height".toString())
        }

        return buildItem(
            index,
            key,
            contentType,
            crossAxisSize,
            mainAxisSpacing,
            placeables,
            constraints,
            lane,
            span
        )
    }

    abstract fun buildItem(
        index: Int,
        key: Any,
        contentType: Any?,
        crossAxisSize: Int,
        mainAxisSpacing: Int,
        placeables: List<j36>,
        constraints: Long,
        lane: Int,
        span: Int
    ): LazyItem

    /**
     * Delegates to the provider, so a null result is passed through to the caller.
     */
    fun getItemScope(): androidx.compose.foundation.lazy.layout.b? {
        return itemProvider.itemScope()
    }
}
