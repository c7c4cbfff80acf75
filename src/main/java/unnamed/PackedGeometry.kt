package unnamed

/**
 * The raw bits of x fill the high 32 bits and y the low 32. The mask stops y's sign extension from
 * overwriting x.
 */
internal fun packOffset(x: Float, y: Float): Long = PackedOffset.pack(
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
)

internal fun packSize(width: Float, height: Float): Long = PackedSize.pack(
    (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
)

internal fun lerpFloat(start: Float, stop: Float, fraction: Float): Float =
    Dimension.of(Interpolation.lerp(start, stop, fraction))
