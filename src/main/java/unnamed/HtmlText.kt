package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Styled text from a string resource that holds HTML markup (bold counts and the like).
 */
fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
