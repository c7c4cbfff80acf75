/*
 * Maps the current MaterialTheme onto the colours and text style of text fields. Each getter reads
 * the theme where it is called, so the values follow whichever MaterialTheme encloses the caller.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Colours and text styles of the app's text fields, read from the current Material theme.
 */
object Theme {
    class Colors(
        val container: Color,
        val focusedOutline: Color,
        val outline: Color,
        val content: Color,
        val cursor: Color,
    )

    class Typography(val textFieldStyle: TextStyle)

    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.colorScheme.let {
            // The focused outline and the cursor both use the primary colour. The resting outline
            // uses the outline colour.
            Colors(
                container = it.surface,
                focusedOutline = it.primary,
                outline = it.outline,
                content = it.onSurface,
                cursor = it.primary,
            )
        }

    val typography: Typography
        /**
         * Text fields use the bodyLarge style.
         */
        @Composable
        @ReadOnlyComposable
        get() = Typography(MaterialTheme.typography.bodyLarge)
}
