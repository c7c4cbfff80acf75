/*
 * Runs a permission request for the UI. buildViewModel checks which permissions of a
 * PermissionPrompt are still denied and builds a view model with message and button text. request
 * then launches either the OS permission dialog or a settings flow. Both result callbacks re-check
 * the grant state and publish Granted or NotGranted through results. register must run first to
 * create the two launchers, and currentViewModel, set by request, is the shared state the
 * callbacks read.
 */
package com.rendania.client.ui.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import com.rendania.client.R
import com.rendania.client.analytics.AContext
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.util.AppLog
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import unnamed.MutableLiveValue
import unnamed.PermissionStore
import unnamed.PermissionUIViewModel
import unnamed.parseHtml
import unnamed.toNameArray

public class PermissionPromptController(
    private val permissionManager: PermissionStore,
    private val activity: ComponentActivity,
    private val analytics: ClientAnalytics,
) {

    /**
     * Read-only view of promptResult, which only publishResult sets.
     */
    public val results: LiveData<PermissionPromptResult>
        get() = promptResult

    private val promptResult = MutableLiveValue<PermissionPromptResult>()

    private var currentViewModel: PermissionUIViewModel? = null

    private var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null
    private var settingsLauncher: ActivityResultLauncher<Unit>? = null

    public fun buildViewModel(
        useCase: PermissionPrompt,
        aContext: AContext,
        fireAnalytics: Boolean = true
    ): PermissionUIViewModel? {
        val res = activity.resources
        val onSnapPermissions = with(permissionManager) { useCase.getDeniedPermissions() }
        // With no denied permissions there is nothing to ask, so no view model is built.
        if (onSnapPermissions.isEmpty()) {
            return null
        }
        // Any permanently denied permission moves the whole prompt to the settings path: settings
        // wording, the settings button, and viaSettings set on the view model.
        val hasAnySpecialCaseDenied =
            permissionManager.getPermanentlyDeniedPermissions(activity, useCase).isNotEmpty()
        val message = res.getString(useCase.getMessageRes(onSnapPermissions, hasAnySpecialCaseDenied))
            .parseHtml()
        val buttonText = res.getString(
            if (hasAnySpecialCaseDenied) {
                R.string.button_settings
            } else {
                R.string.button_show_os_prompt
            }
        ).parseHtml()

        val viewModel = PermissionUIViewModel(
            useCase = useCase,
            guidance = message,
            ctaPrompt = buttonText,
            viaSettings = hasAnySpecialCaseDenied,
            aContext = aContext,
        )
        if (fireAnalytics) {
            viewModel.clickEvent()?.let { analytics.track(it) }
        }
        return viewModel
    }

    public fun publishResult(isActionCompleted: Boolean) {
        if (isActionCompleted) {
            // With a null currentViewModel no event is tracked, but a result is still published.
            currentViewModel?.resolveEvent(permissionManager)?.let { analytics.track(it) }
            promptResult.setValue(PermissionPromptResult.Granted)
        } else {
            currentViewModel?.impressionEvent?.let { analytics.track(it) }
            promptResult.setValue(PermissionPromptResult.NotGranted)
        }
    }

    public fun register(fragment: ActivityResultCaller) {
        permissionsLauncher = fragment.registerForActivityResult(
            RequestMultiplePermissions()
        ) { results -> onPermissionsResult(results) }
        // The callback ignores the contract's own result and re-checks whether the current use
        // case is granted. With no current view model it reports false.
        settingsLauncher = fragment.registerForActivityResult(
            PermissionRequestContract(
                permissionManager = this.permissionManager,
                useCase = PermissionPrompt.CameraPrompt.instance,
            )
        ) { _ ->
            onSettingsResult(
                currentViewModel?.let { with(permissionManager) { it.useCase.isGranted() } } ?: false
            )
        }
    }

    /**
     * viaSettingsOverride true forces settings, false forces the OS dialog, and null follows
     * viewModel.viaSettings.
     */
    public fun request(viewModel: PermissionUIViewModel, viaSettingsOverride: Boolean? = null) {
        // Throws IllegalStateException if register has not run.
        checkNotNull(permissionsLauncher) { "must call initOnCreate first" }
        with(permissionManager) { viewModel.useCase.markPermissionsAsked() }
        // Set before launching, so the result callbacks re-check this same use case.
        currentViewModel = viewModel
        viewModel.completionEvent()?.let { analytics.track(it) }

        if (viaSettingsOverride == true || (viaSettingsOverride == null && viewModel.viaSettings)) {
            // A failed launch is logged through AppLog.assertFail and not rethrown, so no result
            // is published for it.
            try {
                settingsLauncher?.launch(Unit)
            } catch (e: IllegalStateException) {
                AppLog.assertFail("viaSettingsLauncher launch failure")
            }
        } else {
            try {
                permissionsLauncher?.launch(viewModel.useCase.toNameArray())
            } catch (e: IllegalStateException) {
                AppLog.assertFail("viaOsPromptsLauncher launch failure")
            }
        }
    }

    private fun onPermissionsResult(results: Map<String, @JvmSuppressWildcards Boolean>) {
        // The per-permission map is not read; the grant state of the whole use case decides the
        // outcome.
        val isActionComplete = currentViewModel?.let {
            with(permissionManager) { it.useCase.isGranted() }
        } ?: false
        publishResult(isActionComplete)
    }

    private fun onSettingsResult(isActionComplete: Boolean) {
        publishResult(isActionComplete)
    }

    public companion object {
        /**
         * Will redirect to settings screen
         */
        fun settingsIntent(context: Context): Intent {
            return Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a URI of the form package:<packageName>, which points the app-details
                // settings screen at this app.
                data = Uri.fromParts("package", context.packageName, null)
            }
        }
    }
}
