package unnamed

/** Linearly interpolate between two sizes. */
fun lerpSize(start: LayoutSize, stop: LayoutSize, fraction: Float): LayoutSize {
    // The result is clamped to 1..1000, even for fractions outside 0..1.
    val value = lerp(start.value, stop.value, fraction).coerceIn(1, 1000)
    return LayoutSize(value)
}
