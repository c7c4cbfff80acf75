package unnamed

import androidx.compose.runtime.Composable

internal object GiftMessageViewSingletons {
    /**
     * Each lambda is a mutable var; reassigning one changes it for every caller.
     */
    var lambda1: @Composable () -> Unit = { }
    var lambda2: @Composable () -> Unit = {
        IconImage(IconStyles.defaultStyle.giftIcon, null)
    }
    var lambda3: @Composable () -> Unit = {
        GiftMessageView(3, 0, "Joe", {}, {})
    }
    var lambda4: @Composable () -> Unit = {
        GiftMessageDialog("Joe", {}, {})
    }
}
