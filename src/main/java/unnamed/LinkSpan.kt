package unnamed

import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(private val link: TextLink) : ClickableSpan() {
	override fun onClick(view: View) {
		// A click does nothing when the link has no interaction listener.
		link.interactionListener()?.onLinkClicked(link)
	}
}
