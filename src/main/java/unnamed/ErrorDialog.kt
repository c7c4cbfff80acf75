/*
 * Compose dialogs built from DialogButton lists. DialogButtonView draws each button as a
 * TextButton: Action and Destructive run their own onClick, Destructive in the theme's error
 * colour, and Cancel calls onDismiss under the shared cancel label. ActionAlertDialog splits the
 * list between its confirm and dismiss slots. ActionSheet stacks all buttons full width in list
 * order.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/** One button of a dialog or action sheet. Cancel only dismisses. */
sealed class DialogButton {
    class Action(val label: String, val onClick: () -> Unit) : DialogButton()
    class Destructive(val label: String, val onClick: () -> Unit) : DialogButton()
    /**
     * Cancel is a single object, so the equality filters in ActionAlertDialog pick it out; Action
     * and Destructive compare by identity.
     */
    object Cancel : DialogButton()
}

@Composable
private fun DialogButtonView(button: DialogButton, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    when (button) {
        is DialogButton.Action -> TextButton(onClick = button.onClick, modifier = modifier) { Text(button.label) }
        is DialogButton.Destructive -> TextButton(onClick = button.onClick, modifier = modifier) {
            Text(button.label, color = MaterialTheme.colorScheme.error)
        }
        DialogButton.Cancel -> TextButton(onClick = onDismiss, modifier = modifier) { Text(stringResource(R.string.cancel)) }
    }
}

/** An alert with a title, a message and its buttons; a tap outside counts as dismissal. */
@Composable
fun ActionAlertDialog(
    onDismiss: () -> Unit,
    title: String?,
    message: String?,
    buttons: List<DialogButton>,
) {
    // Non-Cancel buttons go to the confirm slot and Cancel to the dismiss slot, each in list
    // order; with no Cancel the dismiss slot stays empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title?.let { { Text(it) } },
        text = message?.let { { Text(it) } },
        confirmButton = {
            buttons.filter { it != DialogButton.Cancel }.forEach { DialogButtonView(it, onDismiss) }
        },
        dismissButton = {
            buttons.filter { it == DialogButton.Cancel }.forEach { DialogButtonView(it, onDismiss) }
        },
    )
}

/** Shows the error's message, or a generic one when it has none. */
@Composable
fun ErrorAlertDialog(onDismissRequest: () -> Unit, error: Throwable?) {
    // There is no title, and OK only calls onDismissRequest, so the dialog stays until the caller
    // stops showing it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(error?.message ?: stringResource(R.string.error_generic)) },
        confirmButton = {
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.ok)) }
        },
    )
}

/** A bottom sheet listing its buttons under an optional title and message. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionSheet(
    onDismiss: () -> Unit,
    title: String?,
    message: String?,
    actions: List<DialogButton>,
) {
    // onDismiss also runs when the sheet is swiped away or tapped outside.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
            title?.let { Text(it, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 16.dp)) }
            message?.let { Text(it, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(16.dp)) }
            // A divider precedes every button, the first included, separating the buttons from the
            // title and message.
            actions.forEach {
                HorizontalDivider()
                DialogButtonView(it, onDismiss, Modifier.fillMaxWidth())
            }
        }
    }
}
