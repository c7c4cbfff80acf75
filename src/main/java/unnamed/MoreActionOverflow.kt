/*
 * Draws a three-dot icon button whose dropdown holds a single remove-album entry. The open or
 * closed state lives in a remembered flag inside this composable, so the caller supplies only what
 * happens when the entry is chosen.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.rendania.client.R

/** An overflow button whose menu offers removing the album; choosing it calls [onClick]. */
@Composable
fun MoreActionOverflow(onClick: () -> Unit) {
    // Remembered so the menu keeps its open or closed state across recompositions; it starts
    // closed.
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) {
            Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.more_options))
        }
        // A tap outside the menu or a back press only closes it; onClick is not called.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Closes the menu first, then calls onClick.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.remove_album)) },
                onClick = {
                    expanded = false
                    onClick()
                }
            )
        }
    }
}
