/*
 * Shows a Compose dialog in a dialog fragment and reports the outcome to an optional listener. The
 * continue action calls listener.onContinue and leaves the dialog open. The other button sets
 * confirmed and dismisses the dialog. onDismiss then passes confirmed to the listener. It is false
 * for any other way of closing, such as back or an outside tap.
 */
package com.rendania.client.ui.main_nav

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import unnamed.AppTheme
import unnamed.GooglePhotosChangesDialog

class GooglePhotosChangesDialogFragment : DialogFragment() {
    interface DismissListener {
        fun onDismissed(confirmed: Boolean)
        fun onContinue()
    }

    private var confirmed = false

    var listener: DismissListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = GooglePhotosChangesDialogFragment()
    }

    private fun buttonTapped() {
        confirmed = true
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the Compose content visible, not the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    GooglePhotosChangesDialog(
                        { listener?.onContinue() },
                        ::buttonTapped
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.also {
            // Nothing is reported when there is no host activity or it is destroyed. The listener
            // is not called twice for one dismissal.
            if (!it.isDestroyed) listener?.onDismissed(confirmed)
        }
    }
}
