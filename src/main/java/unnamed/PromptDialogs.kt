package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Builds the dialog a ConfirmationPrompt describes. */
object PromptDialogs {
    /**
     * The confirm button runs the prompt's tapListener. Without a confirm label the button reads
     * OK; a cancel button is shown only when the prompt names one.
     */
    @JvmStatic
    fun createDialog(prompt: ConfirmationPrompt, activity: Activity): AlertDialog {
        val resources = activity.resources
        val builder = AlertDialog.Builder(activity)
            .setTitle(prompt.title.resolve(resources))
            .setCancelable(prompt.cancelable)
            .setPositiveButton(
                prompt.confirmButtonLabel?.resolve(resources) ?: resources.getString(android.R.string.ok)
            ) { _, _ -> prompt.tapListener?.invoke() }
        prompt.description?.let { builder.setMessage(it.resolve(resources)) }
        prompt.cancelButtonLabel?.let { builder.setNegativeButton(it.resolve(resources), null) }
        return builder.create()
    }
}
