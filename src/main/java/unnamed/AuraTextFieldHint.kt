package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable

@Composable
internal fun renderPlaceholder(placeholder: String, textAlign: TextAlign) {
    // The full width gives textAlign room to centre the hint.
    Text(
        text = placeholder,
        modifier = Modifier.fillMaxWidth(),
        color = Theme.colors.outline,
        style = Theme.typography.textFieldStyle.copy(
            textAlign = textAlign
        )
    )
}
