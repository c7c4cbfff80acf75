package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.rendania.client.R

/**
 * Tells that a Google Photos album no longer syncs, and asks whether to keep it or remove it. The
 * answer goes back as a fragment result under [REQUEST_KEY]: keep, remove, or neither when the
 * dialog is dismissed.
 */
class GooglePhotosSunsetDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sunset_dialog_title)
            .setMessage(R.string.sunset_dialog_message)
            .setPositiveButton(R.string.sunset_dialog_keep) { _, _ -> sendResult(keep = true, remove = false) }
            .setNegativeButton(R.string.sunset_dialog_remove) { _, _ -> sendResult(keep = false, remove = true) }
            .create()

    private fun sendResult(keep: Boolean, remove: Boolean) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_KEY_BOOLEAN_KEEP to keep, RESULT_KEY_BOOLEAN_REMOVE to remove)
        )
    }

    companion object {
        const val REQUEST_KEY = "GooglePhotosSunsetDialogFragmentRequestKey"
        const val RESULT_KEY_BOOLEAN_KEEP = "RESULT_KEY_BOOLEAN_KEEP"
        const val RESULT_KEY_BOOLEAN_REMOVE = "RESULT_KEY_BOOLEAN_REMOVE"
    }
}
