/*
 * Draws one suggestion as a 140 dp card. Inside it is a centred column with 4 dp between the
 * items: the name, then two text buttons. The composable keeps no state, and each button only
 * calls the lambda it was given.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.model.InviteSuggestion

/** A suggested person to invite: their name, an invite button and a button to hide them. */
@Composable
fun SuggestionItem(
    suggestion: InviteSuggestion,
    onInvite: () -> Unit,
    onSelect: () -> Unit,
) {
    Card(modifier = Modifier.width(140.dp)) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The name is limited to one line and ends with an ellipsis when it does not fit. It
            // is built from the resources of the current context.
            Text(
                text = suggestion.getDisplayName(LocalContext.current.resources),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            TextButton(onClick = onInvite) { Text(stringResource(R.string.invite_members_invite)) }
            // This button is labelled with the cancel string but calls onSelect.
            TextButton(onClick = onSelect) { Text(stringResource(R.string.cancel)) }
        }
    }
}
