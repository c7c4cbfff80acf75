package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R

/**
 * The home feed's banner for a gift frame that waits to be claimed. A gift bought with an order
 * (provideSerial) is given by its serial; any other through its claim code. A tap calls onTap.
 */
object GiftBannerBinder {
    @JvmStatic
    fun bind(view: ComposeView, provideSerial: Boolean, recipientName: String?, onTap: () -> Unit) {
        view.setContent {
            AppTheme {
                Card(modifier = Modifier.fillMaxWidth().padding(12.dp).clickable(onClick = onTap)) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = if (recipientName.isNullOrEmpty()) stringResource(R.string.claimable_code_gift_msg)
                            else stringResource(R.string.home_gift_banner_title, recipientName),
                            style = AppTheme.typography.body,
                            color = AppTheme.colors.primaryText,
                        )
                        Text(
                            text = stringResource(if (provideSerial) R.string.home_gift_banner_serial else R.string.home_gift_banner_claim_code),
                            style = AppTheme.typography.caption,
                            color = AppTheme.colors.accent,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                }
            }
        }
    }
}
