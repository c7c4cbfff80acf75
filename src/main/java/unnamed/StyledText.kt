package unnamed

import androidx.compose.ui.text.AnnotatedString

/** Text that may carry spans (bold parts, links); plain strings become it with [toStyledText]. */
typealias StyledText = AnnotatedString

fun String.toStyledText(): StyledText = AnnotatedString(this)
