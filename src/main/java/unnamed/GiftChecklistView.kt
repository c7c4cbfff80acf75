/*
 * Builds a gift-creation checklist screen: a top bar whose back button calls onDismiss, a header
 * naming the recipient, then one row each for the message, photos and videos, and members. Each
 * row is a ChecklistButton whose label and checked state come straight from the caller's values.
 * hasMessage drives the message row, and a non-zero photoCount or memberCount drives the other
 * two. The screen keeps no state of its own, so a row only changes when the caller passes new
 * values after its callback runs.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * Draws one full-width checklist row. The checked flag decides three things together: the button
 * variant, the selected state passed to AuraButton, and whether the trailing icon is a check badge
 * or an add icon.
 */
@Composable
private fun ChecklistButton(
    text: String,
    icon: Painter,
    checked: Boolean,
    onClick: () -> Unit,
) {
    // A checked row uses the Tertiary variant and an unchecked one uses Secondary, so done items
    // look different from items still to add.
    val style = if (checked) {
        ButtonVariant.Tertiary
    } else {
        ButtonVariant.Secondary
    }
    AuraButton(
        modifier = Modifier.fillMaxWidth(),
        selected = checked,
        onClick = onClick,
        variant = style,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button's content colour for the container style picked above, so the icon and
            // label stay readable on either background.
            val tint = LocalContentColor.current
            Icon(
                painter = icon,
                contentDescription = null,
                tint = tint
            )
            // weight(1f) lets the label take all the width the two icons leave over, which pushes
            // the trailing badge or add icon to the row's end edge.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = tint,
                style = MaterialTheme.typography.labelLarge
            )
            if (checked) {
                // The check sits in a small circle filled with tertiaryContainer and tinted
                // primary, so the badge keeps its own colours whatever the button variant is.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.tertiaryContainer)
                        .padding(4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.check),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            } else {
                // With no tint given, the add icon uses the ambient content colour, which matches
                // the tint used for the leading icon and label.
                Icon(
                    painter = painterResource(R.drawable.add),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Stateless screen: every value it shows comes in as a parameter, and every tap is passed to the
 * matching callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftChecklistView(
    recipientName: String,
    hasMessage: Boolean,
    photoCount: Int,
    memberCount: Int,
    onEditMessage: () -> Unit,
    onEditPhotosAndVideos: () -> Unit,
    onEditMembers: () -> Unit,
    onDismiss: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(R.string.create_gift))
                },
                navigationIcon = {
                    IconButton(
                        onClick = onDismiss
                    ) {
                        // The back button is the only control here without visible text, so it
                        // alone gets a content description; the other icons are decorative and
                        // pass null.
                        Icon(
                            painter = painterResource(R.drawable.back),
                            contentDescription = stringResource(R.string.back)
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.padding(innerPadding).padding(Dimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            item {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Icon(
                        painter = painterResource(R.drawable.fact_check),
                        contentDescription = null,
                        modifier = Modifier.size(56.dp)
                    )
                    // recipientName is substituted into the format string, so the header reads
                    // differently for each recipient.
                    Text(
                        text = stringResource(R.string.select_gift_contents_fmt, recipientName),
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
            item {
                // The same row flips between an "edit" and an "add" label depending on whether a
                // message already exists.
                val text = if (hasMessage) {
                    stringResource(R.string.edit_message)
                } else {
                    stringResource(R.string.add_message)
                }
                ChecklistButton(
                    text = text,
                    icon = painterResource(R.drawable.sticky_note),
                    checked = hasMessage,
                    onClick = onEditMessage
                )
            }
            item {
                // The count is passed twice to pluralStringResource, once to pick the plural form
                // and once as the format argument. For example, photoCount 3 picks the plural form
                // for 3 and inserts 3. When the count is zero, a plain string with no number is
                // shown instead.
                val text = if (photoCount != 0) {
                    pluralStringResource(R.plurals.add_photos_and_videos_fmt, photoCount, photoCount)
                } else {
                    stringResource(R.string.add_photos_and_videos)
                }
                ChecklistButton(
                    text = text,
                    icon = painterResource(R.drawable.gallery),
                    checked = photoCount != 0,
                    onClick = onEditPhotosAndVideos
                )
            }
            item {
                // Member counts follow the same rule as photos: any non-zero count shows the
                // plural string with the number and marks the row checked, and zero falls back to
                // the plain "add users" label.
                val text = if (memberCount != 0) {
                    pluralStringResource(R.plurals.add_users_fmt, memberCount, memberCount)
                } else {
                    stringResource(R.string.add_users)
                }
                ChecklistButton(
                    text = text,
                    icon = painterResource(R.drawable.person_add),
                    checked = memberCount != 0,
                    onClick = onEditMembers
                )
            }
        }
    }
}
