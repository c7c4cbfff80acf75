/*
 * Compose buttons in four emphasis levels, each mapped to one Material 3 button type.
 * AuraButtonLabel builds its own content, a spinner or text with optional icons, and guards the
 * click while loading. AuraButtonWithContent takes the caller's content and passes clicks straight
 * on.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** Emphasis of a button, from the filled primary action down to a plain text button. */
enum class AuraButtonStyle { Primary, Secondary, Tertiary, Quaternary }

/**
 * In the shown code, size only picks the spinner diameter: 16 dp for Small and 20 dp for Default.
 */
enum class AuraButtonSize { Small, Default }

/**
 * A button showing a text label, optionally between icons; while loading it shows a spinner in
 * place of the label and ignores taps.
 */
@Composable
fun AuraButtonLabel(
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    style: AuraButtonStyle = AuraButtonStyle.Primary,
    size: AuraButtonSize = AuraButtonSize.Default,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
) {
    // Built once and placed inside whichever button the style picks, so all four styles share the
    // same label layout.
    val content: @Composable () -> Unit = {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(if (size == AuraButtonSize.Small) 16.dp else 20.dp), strokeWidth = 2.dp)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each 8 dp spacer sits on the side facing the label, so a missing icon leaves no
                // stray gap.
                leadingIcon?.let {
                    Icon(painter = it, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                }
                Text(text = label)
                trailingIcon?.let {
                    Spacer(Modifier.width(8.dp))
                    Icon(painter = it, contentDescription = null, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
    // Taps during loading are dropped here rather than by disabling the button, so the button
    // keeps its enabled look while the spinner shows.
    val click = { if (!loading) onClick() }
    // Primary is a filled Button, Secondary a tonal one, Tertiary an outlined one and Quaternary a
    // text button.
    when (style) {
        AuraButtonStyle.Primary -> Button(onClick = click, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Secondary -> FilledTonalButton(onClick = click, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Tertiary -> OutlinedButton(onClick = click, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Quaternary -> TextButton(onClick = click, modifier = modifier, enabled = enabled) { content() }
    }
}

/** A button of the given style around any content. */
@Composable
fun AuraButtonWithContent(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: AuraButtonStyle = AuraButtonStyle.Primary,
    content: @Composable () -> Unit,
) {
    // The same style mapping as above but with no loading state, so onClick reaches the button
    // unchanged.
    when (style) {
        AuraButtonStyle.Primary -> Button(onClick = onClick, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Secondary -> FilledTonalButton(onClick = onClick, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Tertiary -> OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) { content() }
        AuraButtonStyle.Quaternary -> TextButton(onClick = onClick, modifier = modifier, enabled = enabled) { content() }
    }
}
