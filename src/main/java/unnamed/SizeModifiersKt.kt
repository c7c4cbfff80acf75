/*
 * Appends a SizeSpec to this collector; the minimum width and height default to 10.
 */
package unnamed

public fun SpecCollector.size(
    size: Size,
    minWidth: Int = 10,
    minHeight: Int = 10,
) {
    this.add(
        SizeSpec(
            size,
            minWidth,
            minHeight,
        ),
    )
}
