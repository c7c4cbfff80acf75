/*
 * Stateless composable: a Surface with a title, a message and a row of two buttons. It opens no
 * window of its own and closes nothing itself. Showing it, and acting on either button, is left to
 * the caller through the two callbacks.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * Tells the person that Google Photos changed how albums are shared with the app. [onContinue]
 * follows the "learn more" link; [onButton] closes the dialog as confirmed.
 */
@Composable
fun GooglePhotosChangesDialog(onContinue: () -> Unit, onButton: () -> Unit) {
    // Surface gives the content the theme's large shape and surface colour.
    Surface(shape = MaterialTheme.shapes.large) {
        // spacedBy puts 16dp between the title, the message and the button row.
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = stringResource(R.string.google_photos_changes_title), style = MaterialTheme.typography.titleLarge)
            Text(text = stringResource(R.string.google_photos_changes_message), style = MaterialTheme.typography.bodyMedium)
            // Arrangement.End pushes both buttons to the end of the row, with learn-more first and
            // the confirming button last.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onContinue) {
                    Text(stringResource(R.string.google_photos_changes_learn_more))
                }
                Button(onClick = onButton) {
                    Text(stringResource(R.string.google_photos_changes_ok))
                }
            }
        }
    }
}
