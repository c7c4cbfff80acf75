/*
 * A DialogFragment that draws its content in Compose from optional string and drawable resource
 * IDs, where each null ID leaves out its icon, title, body, button or footer. Tapping a button
 * first asks that button's optional guard, and only on approval records that an action was taken
 * and dismisses. On dismissal the listener learns whether a button caused it, but only while the
 * host activity still exists. onStart sizes the window to the screen less side margins, capped at
 * a maximum width.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.fragment.app.DialogFragment

abstract class InformationalDialogFragment(
    private val iconResID: Int? = null,
    private val titleResID: Int? = null,
    private val bodyResID: Int? = null,
    private val mainActionResID: Int? = null,
    private val secondaryActionResID: Int? = null,
    private val footerTextResID: Int? = null
) : DialogFragment() {

    private var mainActionGuard: MainActionGuard? = null
    private var secondaryActionGuard: SecondaryActionGuard? = null
    private var dismissListener: DismissListener? = null
    /**
     * Set only by an approved button tap, so any other dismissal reports false to the listener.
     */
    private var actionTaken = false

    interface MainActionGuard{
        fun isAllowed(): Boolean
    }

    interface SecondaryActionGuard{
        fun isAllowed(): Boolean
    }

    interface DismissListener{
        fun onDismissed(actionTaken: Boolean)
    }

    fun setMainActionGuard(guard: MainActionGuard?) {
        this.mainActionGuard = guard
    }

    fun setSecondaryActionGuard(guard: SecondaryActionGuard?) {
        this.secondaryActionGuard = guard
    }

    fun setDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // A button appears only when its label resource is set, and the main action
                    // comes first in the list.
                    val mainAction = mainActionResID?.let { getString(it) }?.let {
                        DialogButton.Action(it) { mainActionTapped() }
                    }

                    val secondaryAction = secondaryActionResID?.let { getString(it) }?.let {
                        DialogButton.Action(it) { secondaryActionTapped() }
                    }

                    val buttons = listOfNotNull(mainAction, secondaryAction)

                    InformationalDialogContent(
                        iconContent = { IconContent() },
                        title = titleResID?.let { getString(it) },
                        body = createBodyText(),
                        buttons = buttons,
                        footerText = footerTextResID?.let { getString(it) }
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Skips the callback when there is no activity or the activity has been destroyed.
        activity?.run {
            if (!isDestroyed) {
                dismissListener?.onDismissed(actionTaken)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val metrics = resources.displayMetrics
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            metrics
        ).toInt()

        val maxDialogWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            400f,
            metrics
        ).toInt()

        // Example: a 1080 px wide screen at density 2.625 gives a 42 px margin and a 1050 px cap,
        // so the width is 1080 - 84 = 996 px.
        val currentWidth = metrics.widthPixels - (2 * marginPx)
        val dialogWidth = minOf(currentWidth, maxDialogWidth)

        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets only the Compose content's own shape and colors
        // show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @Composable
    open fun IconContent() {
        iconResID?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                tint = ThemeTokens.colors.iconTint
            )
        }
    }

    /**
     * Subclasses can override this to style the body; by default it wraps the plain body string,
     * or returns null when no body ID is set.
     */
    open fun createBodyText(): StyledText? {
        return bodyResID?.let { resId ->
            StyledText(getString(resId))
        }
    }

    private fun mainActionTapped() {
        // A missing guard counts as allowed because null != false is true, so only an explicit
        // false blocks the tap.
        if (mainActionGuard?.isAllowed() != false) {
            actionTaken = true
            dismiss()
        }
    }

    private fun secondaryActionTapped() {
        if (secondaryActionGuard?.isAllowed() != false) {
            actionTaken = true
            dismiss()
        }
    }
}
