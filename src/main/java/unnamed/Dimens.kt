/*
 * Fixed dp values named by role rather than size: several names share 8 dp, several share 16 dp.
 */
package unnamed

import androidx.compose.ui.unit.dp

/**
 * Spacing shared by the Compose screens.
 */
object Dimens {
    val spacing = 8.dp
    val topSpacing = 32.dp
    val itemSpacing = 8.dp
    val paddingSmall = 8.dp
    val paddingLarge = 24.dp
    val contentPadding = 16.dp
    val screenPadding = 16.dp
    val horizontalMargin = 16.dp
    val gutter = 16.dp
    val iconBottomPadding = 16.dp
}
