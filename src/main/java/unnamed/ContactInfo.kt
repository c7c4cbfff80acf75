/*
 * Shows one dialog row per contact entry, with the value above its label. Tapping a row hands that
 * entry to onSelect, and the cancel button or a dismiss request calls onDismiss.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.model.Contact

/** Lets the user pick which of a contact's phone numbers or e-mail addresses to invite. */
@Composable
fun ContactInfo(
    contact: Contact,
    onSelect: (Contact.Entry) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = contact.name?.let { { Text(it) } },
        text = {
            Column {
                // Selecting a row does not close the dialog; the caller decides whether to dismiss
                // it. Rows follow the order of the entries list.
                contact.entries.forEach { entry ->
                    Column(modifier = Modifier.fillMaxWidth().clickable { onSelect(entry) }.padding(vertical = 8.dp)) {
                        Text(entry.value, style = MaterialTheme.typography.bodyLarge)
                        Text(entry.label, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
