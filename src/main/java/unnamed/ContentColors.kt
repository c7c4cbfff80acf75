package unnamed

import androidx.compose.runtime.Composable

@ThemeApi
interface ContentColors {
    @ThemeApi
    @Composable
    fun contentColor(): Long

    @ThemeApi
    @Composable
    fun colorScheme(): RippleAlpha

    companion object ContentColorDefaults {

        /**
         * Picks the alpha set for the theme; in a light theme it depends on the
         * luminance of the content color.
         */
        @ThemeApi
        fun colorsFor(contentColor: Long, lightTheme: Boolean): RippleAlpha {
            // A dark theme ignores the content color entirely.
            return if (lightTheme) {
                // A luminance of exactly 0.5 still counts as low contrast.
                if (contentColor.luminance() > 0.5f) {
                    LightThemeHighContrastRippleAlpha
                } else {
                    LightThemeLowContrastRippleAlpha
                }
            } else {
                DarkThemeRippleAlpha
            }
        }

        /**
         * In a dark theme, a content color with low luminance is replaced by white;
         * otherwise the content color is returned unchanged.
         */
        @ThemeApi
        fun adjustedContentColor(contentColor: Long, lightTheme: Boolean): Long {
            val contrast = contentColor.luminance()
            // Light themes always keep the content color. A luminance of exactly 0.5 is not below
            // the threshold, so it is kept too.
            val adjustedContentColor = if (!lightTheme && contrast < 0.5f) {
                Color.White
            } else {
                contentColor
            }
            return adjustedContentColor
        }
    }
}
