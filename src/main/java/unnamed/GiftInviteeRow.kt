/*
 * Composable row for one pending invite. It shows an avatar with a contacts icon, a text column,
 * and an options button whose dropdown holds a single cancel item. Its only local state is whether
 * the menu is open, kept by remember, so that flag resets if the row leaves the composition.
 * Tapping the options button sends an event through onEvent before the menu opens.
 */
package unnamed

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import java.util.Date

/**
 * A pending invite: the invited e-mail or phone number, when it was sent, and a menu that cancels
 * it.
 */
@Composable
fun GiftInviteeRow(
    email: String?,
    phone: String?,
    sentAt: Date?,
    onCancel: () -> Unit,
    onEvent: (AEvent) -> Unit,
) {
    // remember keeps this flag across recompositions of this row only; it starts closed.
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.gutter),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AvatarThumbnail(null, false, null, R.drawable.ic_contacts_v2, AppTheme.colors.background, false, 40.dp)
        // weight(1f) gives the text column all the width left after the avatar and the button.
        Column(modifier = Modifier.weight(1f)) {
            // The e-mail is preferred over the phone number. If both are null, the line shows an
            // empty string rather than being left out.
            Text(email ?: phone ?: "", style = MaterialTheme.typography.bodyLarge)
            if (sentAt != null) {
                Text(
                    stringResource(R.string.gift_invitee_sent, DateUtils.getRelativeTimeSpanString(sentAt.time).toString()),
                    style = MaterialTheme.typography.bodySmall,
                    color = AppTheme.colors.secondaryText,
                )
            }
        }
        Box {
            IconButton(onClick = {
                onEvent(AEvent.GiftInviteeRow.MoreTapped())
                menuOpen = true
            }) {
                Icon(painterResource(R.drawable.ic_options_v2), null)
            }
            // Besides the cancel item, onDismissRequest is the only way the menu closes, for
            // example after a tap outside it.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // The menu is closed before onCancel runs, so it does not stay open if the row
                // remains on screen.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.gift_invitee_cancel_invite)) },
                    onClick = {
                        menuOpen = false
                        onCancel()
                    },
                )
            }
        }
    }
}
