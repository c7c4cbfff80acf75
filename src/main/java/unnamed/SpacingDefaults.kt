/*
 * Holds one zero-width Dp spacing value, shared internally as a default.
 */
package unnamed

import androidx.compose.ui.unit.Dp

internal object SpacingDefaults {
    val spacing = Dp(0f)
}
