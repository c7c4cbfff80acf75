/*
 * Holds shared AnimationVector constants filled with positive or negative infinity for one to four
 * dimensions. A helper builds a Float Animatable with a default visibility threshold.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter

/**
 * Convenience infinity values.
 */
internal val posInfinity1D = AnimationVector(Float.POSITIVE_INFINITY)
internal val posInfinity2D = AnimationVector(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
internal val posInfinity3D = AnimationVector(
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
)
internal val posInfinity4D = AnimationVector(
    Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
)

internal val negInfinity1D = AnimationVector(Float.NEGATIVE_INFINITY)
internal val negInfinity2D = AnimationVector(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
internal val negInfinity3D = AnimationVector(
    Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
)
internal val negInfinity4D = AnimationVector(
    Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
)

/**
 * Float.VectorConverter makes the value animate as an AnimationVector1D. The default threshold of
 * 0.01f is the distance within which the value counts as close enough to its target.
 */
@Suppress("SameParameterValue")
internal fun createFloatAnimatable(initialValue: Float, visibilityThreshold: Float = 0.01f):
    Animatable<Float, AnimationVector1D> =
    Animatable(initialValue, Float.VectorConverter, visibilityThreshold)
