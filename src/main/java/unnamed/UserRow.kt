/*
 * Lays out one member row in Compose: an avatar thumbnail at the start, a column in the middle
 * with the name and a plural count of added media, and an optional leave label at the end.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * A frame member: avatar, name and how many photos and videos they added. showLeave marks the
 * row of the person looking at it.
 */
@Composable
fun UserRow(
    name: String?,
    avatar: Any?,
    mediaCount: Int,
    showLeave: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.gutter),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The initial is the name's first character, upper-cased, so a name starting with m gives
        // M; a null name gives a null initial.
        AvatarThumbnail(avatar, false, name?.take(1)?.uppercase(), null, AppTheme.colors.accent, true, 40.dp)
        // weight(1f) gives the text column whatever width the avatar and the leave label leave.
        Column(modifier = Modifier.weight(1f)) {
            Text(name ?: "", style = MaterialTheme.typography.bodyLarge)
            // mediaCount both picks the plural form and fills the format argument, so a count of 1
            // and a count of 3 read differently.
            Text(
                pluralStringResource(R.plurals.gift_member_media_count, mediaCount, mediaCount),
                style = MaterialTheme.typography.bodySmall,
                color = AppTheme.colors.secondaryText,
            )
        }
        if (showLeave) {
            Text(stringResource(R.string.gift_member_leave), style = MaterialTheme.typography.labelLarge, color = AppTheme.colors.secondaryText)
        }
    }
}
