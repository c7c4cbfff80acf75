/*
 * Every property is a composable getter that reads the theme where it is called. Nothing is
 * cached, so each read follows the surrounding theme.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Colour and text roles of the caption screens, taken from the app theme ([AppTheme]) and the
 * Material colour scheme it sets up.
 */
object ThemeTokens {

    /**
     * Background, both text colours and the icon tint come from AppTheme. The icon background,
     * error, scrim and divider come from the Material colour scheme.
     */
    object colors {
        val background: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.background
        val iconBackground: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.surfaceVariant
        val textPrimary: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.primaryText
        val textSecondary: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.secondaryText
        val error: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.error
        val scrim: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.scrim
        /**
         * Icons are tinted with the app's accent colour.
         */
        val iconTint: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.accent
        val divider: Color @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.outlineVariant
    }

    /**
     * Body text uses AppTheme's body style, and labels use its caption style.
     */
    object typography {
        val bodyStyle: TextStyle @Composable @ReadOnlyComposable get() = AppTheme.typography.body
        val labelStyle: TextStyle @Composable @ReadOnlyComposable get() = AppTheme.typography.caption
    }
}
