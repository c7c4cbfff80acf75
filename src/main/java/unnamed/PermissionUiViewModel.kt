package unnamed

import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.ui.permissions.PermissionPrompt

/**
 * What a permission prompt shows (message and button) and the analytics it reports: guidance when
 * shown, opening when the request starts, then granted or denied.
 */
class PermissionUiViewModel(
    val useCase: PermissionPrompt,
    val message: CharSequence,
    val buttonText: CharSequence,
    val isViaSettings: Boolean,
    val aContext: AContext,
) {
    fun clickEvent(): AEvent? = useCase.guidanceEvent(aContext, isViaSettings)

    fun completionEvent(): AEvent? = useCase.openSettingsEvent(aContext, isViaSettings)

    fun resolveEvent(permissionStore: PermissionStore): AEvent? =
        useCase.grantedEvent(aContext, isViaSettings, with(permissionStore) { useCase.getGrantedPermissions() })

    fun impressionEvent(): AEvent? = useCase.deniedEvent(aContext, isViaSettings)
}
