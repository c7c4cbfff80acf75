/*
 * Draws the placeholder across the full width in the outline colour, reusing the field's text
 * style and alignment so it lines up with typed text.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

@Composable
internal fun renderPlaceholder(placeholder: String, textAlign: TextAlign) {
    Text(
        text = placeholder,
        modifier = Modifier.fillMaxWidth(),
        color = Theme.colors.outline,
        style = Theme.typography.textFieldStyle.copy(
            textAlign = textAlign
        )
    )
}
