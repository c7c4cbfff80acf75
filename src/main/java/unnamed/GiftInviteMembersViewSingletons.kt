/*
 * Holds fixed composable lambdas for the invite-members screen as object-level values, so each
 * lambda is created once and reused rather than rebuilt on every recomposition. The lambdas
 * without a receiver fill plain slots. disclaimer and sentOverlay take an AnimatedVisibilityScope
 * receiver, so they can be passed as AnimatedVisibility content.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

internal object GiftInviteMembersViewSingletons {
    val emptyContent: @Composable () -> Unit = {}
    /**
     * A null contentDescription makes accessibility services skip the icon, so the surrounding
     * control must describe the action.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
    val pickContactContent: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(R.drawable.ic_contacts_v2), contentDescription = null)
            Text(stringResource(R.string.invite_members_pick_contact), style = MaterialTheme.typography.bodySmall)
        }
    }
    val disclaimer: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(stringResource(R.string.invite_members_disclaimer), style = MaterialTheme.typography.bodyMedium)
    }
    val sentOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
        SuccessOverlay(stringResource(R.string.invite_members_sent))
    }
}
