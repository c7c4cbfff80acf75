/*
 * Picks ripple alpha animation specs by interaction type and remembers a ripple in Compose. The
 * enter and exit functions match so3, zs2 and q42 and fall back to a shared 15 ms default spec.
 * rememberRipple holds the color in state, so only changes to bounded or radius build a new
 * ripple.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private val defaultRippleAlphaSpec = qi8<Float>(
    durationMillis = 15,
    easing = h82.e()
)

fun enterAlphaFor(
    interaction: o14
) = enterAnimationSpec(interaction)

fun exitAlphaFor(
    interaction: o14
) = exitAnimationSpec(interaction)

fun createRippleIndication(
    interactionSource: p14,
    bounded: Boolean,
    radius: Float,
    color: z01,
    rippleAlpha: d63<yv6>
): ku1 = pw6.d(
    interactionSource,
    bounded,
    radius,
    color,
    rippleAlpha
)

/**
 * For example, a q42 interaction enters over 45 ms and exits over 150 ms, while zs2 enters over 45
 * ms but exits with the 15 ms default.
 */
fun enterAnimationSpec(interaction: o14): fm<Float> = when (interaction) {
    is so3 -> defaultRippleAlphaSpec
    is zs2 -> qi8(durationMillis = 45, easing = h82.e())
    is q42 -> qi8(durationMillis = 45, easing = h82.e())
    else -> defaultRippleAlphaSpec
}

fun exitAnimationSpec(interaction: o14): fm<Float> = when (interaction) {
    is so3 -> defaultRippleAlphaSpec
    is zs2 -> defaultRippleAlphaSpec
    is q42 -> qi8(durationMillis = 150, easing = h82.e())
    else -> defaultRippleAlphaSpec
}

@Composable
fun rememberRipple(
    bounded: Boolean = true,
    radius: Float = b42.c.c(),
    color: Long = o01.b.f()
): sw3 {
    // The color is tracked as state so a changed color does not recreate the ripple
    val colorState = wn7.n(o01.h(color))
    return remember(bounded, radius) {
        p46(bounded, radius, colorState)
    }
}
