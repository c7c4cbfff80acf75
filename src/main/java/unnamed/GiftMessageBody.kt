/*
 * Draws the gift icon and the gift line side by side, 8dp apart and vertically centred, from
 * resource ids. The caller's modifier is applied to the row.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The gift sender's icon and line in the gift message bar. An id of 0 leaves that part out.
 */
@Composable
fun GiftMessageBody(modifier: Modifier, giftSenderIconIds: Int, sendGiftText: Int) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 0 is Android's null resource id (Resources.ID_NULL), so it can mark a part as absent
        // without colliding with a real resource.
        if (giftSenderIconIds != 0) {
            Icon(painter = painterResource(giftSenderIconIds), contentDescription = null)
        }
        if (sendGiftText != 0) {
            Text(text = stringResource(sendGiftText))
        }
    }
}
