/*
 * Launches the intent built by PermissionPromptController.settingsIntent, then turns its return
 * into a Boolean by asking the PermissionPrompt whether it is granted, with the PermissionStore as
 * receiver.
 */
package com.rendania.client.ui.permissions

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import unnamed.PermissionStore

class PermissionRequestContract(
    private val permissionManager: PermissionStore,
    private val useCase: PermissionPrompt
) : ActivityResultContract<Unit, Boolean>() {
    /**
     * Takes no input, so the same kind of intent is built on every launch.
     */
    override fun createIntent(context: Context, input: Unit): Intent {
        return PermissionPromptController.settingsIntent(context)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // the result code is ignored; the permission state is checked again instead
        return with(permissionManager) { useCase.isGranted() }
    }
}
