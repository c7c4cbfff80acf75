package unnamed

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.rendania.client.R

internal object GiftMessageViewSingletons {
    /**
     * Each lambda is a mutable var; reassigning one changes it for every caller.
     */
    var lambda1: @Composable () -> Unit = { }
    var lambda2: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.gift_line), null)
    }
    var lambda3: @Composable () -> Unit = {
        GiftMessageView(3, 0, "Joe", {}, {})
    }
    var lambda4: @Composable () -> Unit = {
        GiftMessageView("Joe", {}, {})
    }
}
