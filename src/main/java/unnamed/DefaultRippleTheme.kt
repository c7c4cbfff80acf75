package unnamed

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * [RippleTheme] that uses the current content color and the default ripple alpha.
 */
object DefaultRippleTheme : RippleTheme {
    /**
     * Read during composition, so ripples follow whatever LocalContentColor surrounds them.
     */
    @Composable
    override fun defaultColor(): Color = LocalContentColor.current

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleDefaults.RippleAlpha
}
