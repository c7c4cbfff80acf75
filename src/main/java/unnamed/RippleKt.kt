/*
 * Chooses how a ripple indication is made. When LocalUseFallbackRippleImplementation is true,
 * rememberRipple builds one during composition; otherwise createRipple returns a RippleFactory,
 * reusing one of two shared instances when both radius and color are unspecified.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Defaults to false through FalseSupplier, so the RippleFactory path is taken unless a provider
 * sets the value to true.
 */
val LocalUseFallbackRippleImplementation = staticCompositionLocalOf(FalseSupplier)

val LocalRippleConfiguration = compositionLocalOf(defaultFactory = RippleConfigDefault)

private val BoundedRipple = RippleFactory(
    bounded = true,
    radius = Dimension.unspecified(),
    color = ColorValue.unspecified(),
)

private val UnboundedRipple = RippleFactory(
    bounded = false,
    radius = Dimension.unspecified(),
    color = ColorValue.unspecified(),
)

/**
 * Example: bounded=true with unspecified radius and color returns BoundedRipple, while any
 * specified radius or color allocates a new RippleFactory.
 */
private fun createRipple(
    bounded: Boolean,
    radius: Float,
    color: Long
) = if (Dimension.areEqual(radius, Dimension.unspecified()) &&
    ColorValue.areEqual(color, ColorValue.unspecified())
) {
    if (bounded) BoundedRipple else UnboundedRipple
} else RippleFactory(
    bounded,
    radius,
    color
)

@Composable
fun rippleOrFallbackImplementation(
    bounded: Boolean = true,
    radius: Float = Dimension.unspecified(),
    color: Long = ColorValue.unspecified()
): IndicationSource =
    if (LocalUseFallbackRippleImplementation.current) {
        rememberRipple(
            bounded = bounded,
            radius = radius,
            color = color
        )
    } else {
        createRipple(
            bounded = bounded,
            radius = radius,
            color = color
        )
    }
