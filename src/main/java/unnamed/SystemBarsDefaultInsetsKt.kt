/*
 * Gives composables the system bars insets under a visual-components name, returning systemBars
 * unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable

val WindowInsets.Companion.systemBarsForVisualComponents: WindowInsets
    @Composable
    get() {
        return systemBars
    }
