/*
 * Shows phone-number education content in the app theme as a frame dialog, and lets a caller set
 * one listener that hears when that content asks to close.
 */
package unnamed

import androidx.compose.runtime.Composable

class FramePhoneNumberEducationDialogFragment : FrameDialogFragment(background = py.a.a()) {

    companion object Factory {

        @JvmStatic
        fun newInstance(): FramePhoneNumberEducationDialogFragment {
            return FramePhoneNumberEducationDialogFragment()
        }
    }

    private var listener: DismissListener? = null

    fun interface DismissListener {
        fun onDismiss()
    }

    fun getListener(): DismissListener? {
        return this.listener
    }

    fun setListener(listener: DismissListener?) {
        this.listener = listener
    }

    override  @Composable
    fun onSetContent(innerPadding: mu5) {
        AppTheme {
            PhoneNumberEducationContent(
                {
                    // The listener is told first, then dismiss() runs; with no listener set the
                    // dialog simply dismisses.
                    getListener()?.onDismiss();
                    dismiss();
                },
                innerPadding
            );
        }
    }
}
