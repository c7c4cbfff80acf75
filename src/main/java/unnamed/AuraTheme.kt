/*
 * A theme object for the Aura components that exposes a fixed colour set and two text styles
 * through composition locals read at composition time.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The colour and text roles of the app's Aura components (AuraButton and its relatives).
 */
object AuraTheme {

    /**
     * Immutable lets Compose treat the colour set as stable when it is passed to composables.
     */
    @Immutable
    data class Colors(
        val primaryButtonContainer: Color,
        val primaryButtonContent: Color,
        val secondaryContainer: Color,
        val onSecondaryContainer: Color,
        val selectedButtonContainer: Color,
        val selectedButtonContent: Color,
        val selectedButtonBorder: Color,
        val surface: Color,
        val onSurface: Color,
        val outline: Color,
        val errorContainer: Color,
        val onErrorContainer: Color,
    )

    @Immutable
    data class Typography(
        val caption: TextStyle,
        val bodyXs: TextStyle,
    )

    /**
     * current returns this default when no provider sets the local. The local is private to this
     * object and the object sets no provider, so colors always yields these values.
     */
    private val LocalColors = staticCompositionLocalOf {
        Colors(
            primaryButtonContainer = Color(0xFF1B1B1F),
            primaryButtonContent = Color(0xFFFFFFFF),
            secondaryContainer = Color(0xFFE8EAED),
            onSecondaryContainer = Color(0xFF1B1B1F),
            selectedButtonContainer = Color(0xFFE3EEFD),
            selectedButtonContent = Color(0xFF2F80ED),
            selectedButtonBorder = Color(0xFF2F80ED),
            surface = Color(0xFFFFFFFF),
            onSurface = Color(0xFF1B1B1F),
            outline = Color(0xFFB0B4BA),
            errorContainer = Color(0xFFFCE8E6),
            onErrorContainer = Color(0xFFB3261E),
        )
    }

    private val LocalTypography = staticCompositionLocalOf {
        // Both styles are medium weight: caption is 15 sp on a 20 sp line, and bodyXs is 13 sp on
        // an 18 sp line.
        Typography(
            caption = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp),
            bodyXs = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp),
        )
    }

    /**
     * Marked ReadOnlyComposable because the getter only reads a local and emits no UI.
     */
    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
}
