package unnamed

/**
 * Convenience infinity values.
 */
internal val posInfinity1D = vector1DOf(Float.POSITIVE_INFINITY)
/**
 * Every component is positive infinity; there is one value for each vector size.
 */
internal val posInfinity2D = vector2DOf(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
internal val posInfinity3D = vector3DOf(
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
)
internal val posInfinity4D = vector4DOf(
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
)

/**
 * Every component is negative infinity, matching the positive set above.
 */
internal val negInfinity1D = vector1DOf(Float.NEGATIVE_INFINITY)
internal val negInfinity2D = vector2DOf(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
internal val negInfinity3D = vector3DOf(
    Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
)
internal val negInfinity4D = vector4DOf(
    Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
)

/**
 * The threshold defaults to 0.01f; the suppression covers callers that all pass the same value.
 */
@Suppress("SameParameterValue")
internal fun createFloatAnimatable(initialValue: Float, visibilityThreshold: Float = 0.01f):
    AnimatedValue<Float, Vector1D> =
    AnimatedValue(initialValue, Float.vectorConverter, visibilityThreshold)
