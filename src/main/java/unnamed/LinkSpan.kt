/*
 * Adapts a Compose LinkAnnotation into an Android ClickableSpan, forwarding each click to the
 * annotation's listener when one is set.
 */
package unnamed

import android.text.style.ClickableSpan
import android.view.View
import androidx.compose.ui.text.LinkAnnotation

class LinkSpan(private val link: LinkAnnotation) : ClickableSpan() {
	override fun onClick(view: View) {
		link.linkInteractionListener?.onClick(link)
	}
}
