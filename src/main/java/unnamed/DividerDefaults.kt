/*
 * Default divider thickness and color, both read from DividerTokens; the color is resolved through
 * ColorTokens during composition.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object DividerDefaults {
    val thickness = DividerTokens.thickness()

    val color
        @Composable
        @ReadOnlyComposable
        get() = ColorTokens.toColor(DividerTokens.color())
}
