package unnamed

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

enum class ButtonStyle {
    Primary
}

/**
 * A button showing one line of text, drawn in the given style.
 */
@Composable
fun LabeledButton(text: String, onClick: () -> Unit, style: ButtonStyle, modifier: Modifier = Modifier) {
    when (style) {
        ButtonStyle.Primary -> Button(onClick = onClick, modifier = modifier) { Text(text) }
    }
}
