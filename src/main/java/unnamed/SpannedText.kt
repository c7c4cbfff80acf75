package unnamed

import android.text.Spanned
import android.text.SpannedString

object SpannedText {
    /** Wraps plain text as a Spanned; null stays null so an unset attribute leaves the view hidden. */
    @JvmStatic
    fun from(text: CharSequence?): Spanned? = text?.let { SpannedString(it) }
}
