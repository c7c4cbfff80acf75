package unnamed

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

/** Running text of the Compose screens. */
val Typography.bodyText: TextStyle
    get() = bodyMedium

/** Row and item titles of the Compose screens. */
val Typography.titleText: TextStyle
    get() = titleMedium
