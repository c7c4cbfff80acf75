/*
 * Draws a full-width card with rounded corners that holds two centred groups, separated by large
 * padding: first the icon, title and body text, then the buttons and footer, with small padding
 * inside each group. Buttons are handled in list order. Each one takes its label and click handler
 * from its variant, and only the entry at index 0 is drawn as a filled button. The others are
 * outlined.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The body of an informational dialog: icon, title and body text, then its buttons (the first one
 * is the primary action) and a footer. Each part is left out when it is null or empty.
 */
@Composable
fun InformationalDialogContent(
    iconContent: (@Composable () -> Unit)?,
    title: String?,
    body: StyledText?,
    buttons: List<DialogButton>,
    footerText: String?
) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(
            modifier = Modifier.padding(Dimens.paddingLarge),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingLarge),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                iconContent?.invoke()
                title?.let { Text(text = it, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge) }
                body?.let { Text(text = it, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium) }
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingSmall),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                buttons.forEachIndexed { index, button ->
                    val label = when (button) {
                        is DialogButton.Action -> button.label
                        is DialogButton.Destructive -> button.label
                        // Cancel has no label, so the elvis return skips it and no button is drawn
                        // for it, but it still takes up its index in the list.
                        DialogButton.Cancel -> null
                    } ?: return@forEachIndexed
                    val onClick = when (button) {
                        is DialogButton.Action -> button.onClick
                        is DialogButton.Destructive -> button.onClick
                        // This branch is never reached for Cancel, because the label step already
                        // skipped it. It is there so the when covers every case and can be used as
                        // a value.
                        DialogButton.Cancel -> ({})
                    }
                    // The index counts every entry, skipped ones included. For [Cancel, Action],
                    // the Action sits at index 1 and is drawn outlined, so the dialog then has no
                    // filled button.
                    if (index == 0) {
                        Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(label) }
                    } else {
                        OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(label) }
                    }
                }
                // The footer goes below the last button and uses the button group's small spacing.
                footerText?.let {
                    Text(text = it, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
