/*
 * Holds shared composable lambdas for gift message UI, including icon and preview content. All are
 * mutable vars, so any caller can swap them globally.
 */
package unnamed

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.rendania.client.R

internal object GiftMessageViewSingletons {
    var emptyContent: @Composable () -> Unit = { }
    var giftIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.gift_line), null)
    }
    var countsPreview: @Composable () -> Unit = {
        GiftMessageView(3, 0, "Joe", {}, {})
    }
    var defaultPreview: @Composable () -> Unit = {
        GiftMessageView("Joe", {}, {})
    }
}
