/*
 * Holds one permission prompt's text and settings flag, and builds its analytics events by passing
 * aContext and viaSettings to matching methods on useCase; any event may be null.
 */
package unnamed

import android.text.Spanned
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.ui.permissions.PermissionPrompt

data class PermissionUIViewModel(
	val useCase: PermissionPrompt,
	val guidance: Spanned,
	val ctaPrompt: Spanned,
	val viaSettings: Boolean,
	val aContext: AContext
) {

	val impressionEvent: AEvent?
		get() = useCase.deniedEvent(aContext, viaSettings)

	fun clickEvent(): AEvent? = useCase.guidanceEvent(aContext, viaSettings)

	fun completionEvent(): AEvent? = useCase.openSettingsEvent(aContext, viaSettings)

	fun resolveEvent(permissionManager: PermissionStore): AEvent? {
		// getGrantedPermissions needs the store as its receiver, so the with block supplies it.
		val granted = with(permissionManager) { useCase.getGrantedPermissions() }
		return useCase.grantedEvent(aContext, viaSettings, granted)
	}

}
