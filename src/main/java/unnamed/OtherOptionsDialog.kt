package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.rendania.client.R
import com.rendania.client.ui.permissions.PermissionPromptController

/**
 * For users who do not want to grant photo access from the prompt: access can be given later in
 * the app's system settings.
 */
class OtherOptionsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_other_options)
            .setMessage(R.string.other_options_message)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.other_options_open_settings) { _, _ ->
                startActivity(PermissionPromptController.settingsIntent(requireContext()))
            }
            .create()
}
