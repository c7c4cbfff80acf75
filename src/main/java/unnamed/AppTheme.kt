/*
 * Only one palette exists, lightColors. It feeds the Material colour scheme and is also provided
 * through LocalColors, so Material components and AppTheme.colors read the same accent and text
 * colours. The static composition locals default to that same palette and typography. As a result,
 * reading AppTheme.colors or typography outside AppTheme { } still yields these values and does
 * not fail.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's Compose theme: Material 3 with the app's colours, plus the app's own colour and text
 * roles, read as AppTheme.colors and AppTheme.typography inside AppTheme { }.
 */
object AppTheme {

    @Immutable
    data class Colors(
        val accent: Color,
        val primaryText: Color,
        val secondaryText: Color,
        val background: Color,
    )

    @Immutable
    data class Typography(
        val headline: TextStyle,
        val body: TextStyle,
        val caption: TextStyle,
    )

    private val lightColors = Colors(
        accent = Color(0xFF2F80ED),
        primaryText = Color(0xFF1B1B1F),
        secondaryText = Color(0xFF5F6368),
        background = Color(0xFFFFFFFF),
    )

    private val appTypography = Typography(
        headline = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold, lineHeight = 30.sp),
        body = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
        caption = TextStyle(fontSize = 13.sp, lineHeight = 18.sp),
    )

    /**
     * staticCompositionLocalOf suits values set once: changing a provided value recomposes the
     * whole subtree rather than only its readers.
     */
    private val LocalColors = staticCompositionLocalOf { lightColors }
    private val LocalTypography = staticCompositionLocalOf { appTypography }

    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current

    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        // Accent maps to Material primary, background to both background and surface, and
        // primaryText to both on-colours. secondaryText has no Material role here.
        MaterialTheme(
            colorScheme = lightColorScheme(
                primary = lightColors.accent,
                background = lightColors.background,
                surface = lightColors.background,
                onBackground = lightColors.primaryText,
                onSurface = lightColors.primaryText,
            ),
        ) {
            // Provides the same palette and typography instances that the locals default to,
            // inside the Material theme.
            CompositionLocalProvider(
                LocalColors provides lightColors,
                LocalTypography provides appTypography,
                content = content,
            )
        }
    }
}
