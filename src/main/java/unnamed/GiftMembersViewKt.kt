/*
 * Renders a gift's member screen: the current user and contributors with their media counts, then
 * any pending invitees, then an invite prompt with a share button and an optional continue button.
 * Both public overloads delegate to one private composable. The first passes an avatar, a skip
 * handler and the continue settings, and no dismiss handler. The second passes a dismiss handler
 * and zeroes or nulls the avatar, skip and continue inputs. The private body decides which top-bar
 * action and footer buttons appear from which callbacks are non-null, and reports taps only
 * through the passed callbacks.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import com.rendania.client.R
import androidx.compose.ui.unit.dp
import com.rendania.client.analytics.AEvent
import com.rendania.frame.model.ContributorToken
import com.rendania.frame.model.User
import java.util.UUID

/**
 * Always passes null for onDismiss, so the top bar shows the skip button instead of a close icon
 * and keeps its 12dp horizontal padding.
 */
@Composable
fun GiftMembersView(
    avatarId: Int,
    avatarSize: Int,
    recipientName: String,
    user: User?,
    contributors: List<User>,
    invitees: List<ContributorToken>,
    assetCounts: Map<UUID, Int>,
    showContinue: Boolean,
    onContinue: () -> Unit,
    onPrepare: () -> Unit,
    onSkip: () -> Unit,
    onCancelInvite: (ContributorToken) -> Unit,
    onEvent: (AEvent) -> Unit,
) = GiftMembersView(
    avatarId = avatarId, avatarSize = avatarSize, recipientName = recipientName,
    user = user, contributors = contributors, invitees = invitees, assetCounts = assetCounts,
    showContinue = showContinue, onContinue = onContinue, onPrepare = onPrepare,
    onSkip = onSkip, onDismiss = null, onCancelInvite = onCancelInvite,
    onEvent = onEvent,
)

/**
 * An avatarId of 0 is turned into null by the takeIf in the top bar, and avatarSize 0 gives a 0.dp
 * thumbnail. A null onContinue with showContinue false hides the continue button, and a null
 * onSkip lets the close icon appear.
 */
@Composable
fun GiftMembersView(
    recipientName: String,
    user: User?,
    contributors: List<User>,
    invitees: List<ContributorToken>,
    assetCounts: Map<UUID, Int>,
    onPrepare: () -> Unit,
    onDismiss: () -> Unit,
    onCancelInvite: (ContributorToken) -> Unit,
    onEvent: (AEvent) -> Unit,
) = GiftMembersView(
    avatarId = 0, avatarSize = 0, recipientName = recipientName,
    user = user, contributors = contributors, invitees = invitees, assetCounts = assetCounts,
    showContinue = false, onContinue = null, onPrepare = onPrepare,
    onSkip = null, onDismiss = onDismiss, onCancelInvite = onCancelInvite,
    onEvent = onEvent,
)

/**
 * Nullable callbacks act as switches: each control is shown only when its handler is present.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GiftMembersView(
    avatarId: Int,
    avatarSize: Int,
    recipientName: String,
    user: User?,
    contributors: List<User>,
    invitees: List<ContributorToken>,
    assetCounts: Map<UUID, Int>,
    showContinue: Boolean,
    onContinue: (() -> Unit)?,
    onPrepare: () -> Unit,
    onSkip: (() -> Unit)?,
    onDismiss: (() -> Unit)?,
    onCancelInvite: (ContributorToken) -> Unit,
    onEvent: (AEvent) -> Unit,
) {
    // The top bar's horizontal padding is 0dp when a dismiss handler exists and 12dp otherwise.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier
                    .padding(horizontal = (if (onDismiss != null) 0 else 12).dp),
                navigationIcon = {
                    AvatarThumbnail(null, false, null, avatarId.takeIf { it != 0 }, null, false, avatarSize.dp)
                },
                actions = {
                    if (onSkip != null) {
                        // Skip is checked before dismiss, so if both handlers were non-null only
                        // the skip button would show. Each public overload passes exactly one of
                        // them.
                        AuraButtonLabel(
                            label = stringResource(R.string.button_skip),
                            onClick = onSkip,
                            size = AuraButtonSize.Small,
                        )
                    } else if (onDismiss != null) {
                        IconButton(onClick = onDismiss) {
                            // The close icon is given no content description.
                            Icon(Icons.Default.Close, contentDescription = null)
                        }
                    }
                },
            )
        },
    ) { innerPadding: PaddingValues ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(vertical = Dimens.gutter),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the list whatever height is left in the Column, keeping the text
            // and buttons below it at the bottom.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The empty item adds no content, but spacedBy(8.dp) still puts an 8dp gap after
                // it, so the first row is pushed down.
                item {}
                // The current user is listed first, ahead of the other contributors
                val allUsers = listOfNotNull(user).toMutableList() + contributors
                // Members missing from assetCounts show a count of 0. showLeave is true only for
                // the row equal to user, so with a null user no row gets it.
                items(allUsers) { member ->
                    UserRow(
                        name = member.name,
                        avatar = ImageItem(null, member.avatarFileName),
                        mediaCount = assetCounts[member.id] ?: 0,
                        showLeave = member == user,
                    )
                }
                // The invitee block is added only when there are invitees. For 2 members and 1
                // invitee the items are: empty, member, member, empty, invitee.
                if (invitees.isNotEmpty()) {
                    // An empty item that separates members from invitees with an extra spaced gap.
                    item {}
                    // Each cancel lambda captures its own invitee, so onCancelInvite receives the
                    // token of the row that was tapped.
                    items(invitees) { invitee ->
                        GiftInviteeRow(
                            email = invitee.email,
                            phone = invitee.phoneNumber,
                            sentAt = invitee.createdAt,
                            onCancel = { onCancelInvite(invitee) },
                            onEvent = onEvent,
                        )
                    }
                }
            }
            // The footer sits outside the list, so it does not scroll with the rows.
            Column(
                Modifier.padding(horizontal = Dimens.gutter),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.invite_switch_gift_modify_not_static, recipientName),
                    style = MaterialTheme.typography.titleLarge,
                )
                // The formatted string is parsed as HTML into an AnnotatedString, so markup in the
                // resource becomes styled text rather than literal tags.
                Text(
                    AnnotatedString.fromHtml(
                        stringResource(R.string.invite_with_friends, recipientName),
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The share button only forwards the tap to onPrepare.
                AuraButtonLabel(
                    label = stringResource(R.string.share_video_button),
                    leadingIcon = painterResource(R.drawable.symbol_ic_share),
                    trailingIcon = painterResource(R.drawable.symbol_link_copy),
                    onClick = onPrepare,
                    style = AuraButtonStyle.Secondary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                )
                // Both checks are needed: showContinue alone cannot show the button without a
                // handler, and the dismissable overload never shows it.
                if (showContinue && onContinue != null) {
                    AuraButtonLabel(
                        label = stringResource(R.string.button_continue),
                        onClick = onContinue,
                        style = AuraButtonStyle.Primary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                    )
                }
            }
        }
    }
}
