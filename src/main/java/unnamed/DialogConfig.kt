package unnamed

import android.app.Activity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/** What an alert dialog asked for by a view model shows, and what its buttons do. */
data class DialogConfig(
    val title: TextResource? = null,
    val message: TextResource? = null,
    val positiveButtonTitle: TextResource? = null,
    val positiveButtonCallback: (() -> Unit)? = null,
    val negativeButtonTitle: TextResource? = null,
    val negativeButtonCallback: (() -> Unit)? = null,
)

/** Builds the dialog of config; a button title with a colour is drawn in that colour. */
fun createDialog(config: DialogConfig, activity: Activity): AlertDialog {
    fun text(resource: TextResource): CharSequence {
        val value = resource.resolve(activity.resources)
        val color = resource.color ?: return value
        return SpannableString(value).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, color)), 0, length, 0)
        }
    }
    val builder = AlertDialog.Builder(activity)
    config.title?.let { builder.setTitle(text(it)) }
    config.message?.let { builder.setMessage(text(it)) }
    config.positiveButtonTitle?.let { title ->
        builder.setPositiveButton(text(title)) { _, _ -> config.positiveButtonCallback?.invoke() }
    }
    config.negativeButtonTitle?.let { title ->
        builder.setNegativeButton(text(title)) { _, _ -> config.negativeButtonCallback?.invoke() }
    }
    return builder.create()
}
