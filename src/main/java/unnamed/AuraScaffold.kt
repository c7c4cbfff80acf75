/*
 * Shared pieces for the full-screen forms: fixed spacing values, a Scaffold and a Checkbox passed
 * through to Material 3, a helper that restyles the links in annotated text, and Typography
 * extensions that name text roles after existing Material styles.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** Paddings of the full-screen forms. */
object AuraDimensions {
    val PADDING_BIG = 24.dp
    val PADDING_VERTICAL = 16.dp
}

object AuraSpacing {
    val DEFAULT = 8.dp
}

/** A Scaffold on the screen background of the current theme. */
@Composable
fun AuraScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // Only the container colour is set here; the content lambda still receives the Scaffold's
    // inner padding for the top bar.
    Scaffold(
        modifier = modifier,
        topBar = topBar,
        containerColor = MaterialTheme.colorScheme.background,
        content = content,
    )
}

@Composable
fun AuraCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier)
}

/** Underlines every link of the text in the theme's primary colour. */
@Composable
fun styleLinks(text: AnnotatedString): AnnotatedString {
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline)
    )
    // The copy holds the text, its span styles and its links; nothing else from the input is
    // carried over.
    return AnnotatedString.Builder().apply {
        append(text.text)
        text.spanStyles.forEach { addStyle(it.item, it.start, it.end) }
        // Each Url or Clickable link is rebuilt with the same url or tag and the same listener but
        // with linkStyles, so any styles the link had before are replaced.
        text.getLinkAnnotations(0, text.length).forEach { range ->
            when (val link = range.item) {
                is LinkAnnotation.Url -> addLink(LinkAnnotation.Url(link.url, linkStyles, link.linkInteractionListener), range.start, range.end)
                is LinkAnnotation.Clickable -> addLink(LinkAnnotation.Clickable(link.tag, linkStyles, link.linkInteractionListener), range.start, range.end)
            }
        }
    }.toAnnotatedString()
}

/**
 * A bold form of headlineSmall. The other roles below reuse Material styles as they are, and
 * auraError and auraDisclaimer are both bodySmall.
 */
val Typography.auraTitle: TextStyle
    get() = headlineSmall.copy(fontWeight = FontWeight.Bold)

val Typography.auraSubtitle: TextStyle
    get() = bodyLarge

val Typography.auraError: TextStyle
    get() = bodySmall

val Typography.auraDisclaimer: TextStyle
    get() = bodySmall

val Typography.auraFieldPrefix: TextStyle
    get() = bodyLarge

val Typography.auraCheckboxLabel: TextStyle
    get() = bodyMedium
