/*
 * Shows phone-number actions in a dialog fragment and adds a confirmation step before removal. The
 * verification flag read from the arguments decides whether the sheet gets a title, a message and
 * a verify action. A Compose state flag created in onCreateView switches the content from the
 * action sheet to the removal confirmation when the destructive action is tapped. Each final
 * choice records an analytics event, calls the listener if one is set, and dismisses the fragment.
 * onStart sizes the dialog window and clears its background.
 */
package com.rendania.client.ui.settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import javax.inject.Inject
import unnamed.ActionAlertDialog
import unnamed.ActionSheet
import unnamed.DialogButton
import unnamed.FragmentComponent
import unnamed.InjectedDialogFragment
import unnamed.ThemedSurface

/**
 * The empty primary constructor is the one the fragment framework calls when it recreates the
 * fragment; callers pass the flag through the secondary one.
 */
class PhoneNumberUpdateDialogFragment() : InjectedDialogFragment() {
    // The flag goes in the arguments, so a fragment that the system recreates keeps it.
    constructor(isPhoneNumberVerificationRequired: Boolean) : this() {
        arguments = Bundle().apply {
            putBoolean("EXTRA_BOOLEAN_VERIFICATION_REQUIRED", isPhoneNumberVerificationRequired)
        }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if no arguments were set,
     * and a missing key reads as false.
     */
    private val isPhoneNumberVerificationRequired: Boolean
        get() = requireArguments().getBoolean("EXTRA_BOOLEAN_VERIFICATION_REQUIRED")

    /**
     * One callback for each choice that ends the dialog; choosing removal reaches the listener
     * only after confirmation.
     */
    interface PhoneNumberUpdateListener {
        fun onPhoneNumberRemoved()
        fun onUpdatePhoneNumber()

        fun onVerifyPhoneNumber()
    }

    /**
     * Not kept in the arguments, so after recreation it stays null until set again; taps then
     * still track and dismiss but notify no one.
     */
    var listener: PhoneNumberUpdateListener? = null

    @Inject
    lateinit var analytics: ClientAnalytics

    override fun injectMembers(component: FragmentComponent) {
        component.injectPhoneNumberUpdateDialogFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Starts false, which shows the sheet, and true shows the confirmation. It uses
                // remember, so a recreated fragment starts again at the sheet.
                val showDialog = remember { mutableStateOf(false) }

                ThemedSurface {
                    PhoneNumberOptionsContent(showDialog)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val displayMetrics = resources.displayMetrics
        // 16dp padding on each side translated to pixels
        val horizontalMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics
        ).toInt()
        // 400dp max width translated to pixels
        val maxDialogWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 400f, displayMetrics
        ).toInt()
        
        // Calculate the desired width: screen width minus margins, but not wider than 400dp
        val desiredWidth = minOf(displayMetrics.widthPixels - (horizontalMargin * 2), maxDialogWidth)
        
        // For example, a 1080 px wide screen at density 2.625 gives a 42 px margin and a 1050 px
        // cap; 1080 − 84 = 996 is under the cap, so the width is 996.
        dialog?.window?.setLayout(
            desiredWidth,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Replaces the window's own background with a transparent one, leaving the visible
        // background to the composed content.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
    }

    @Composable
    private fun PhoneNumberOptionsContent(showDialog: MutableState<Boolean>) {
        if (showDialog.value) {
            // Dismissing the confirmation closes the whole fragment instead of returning to the
            // sheet, and logs the cancel.
            ActionAlertDialog(
                onDismiss = {
                    dismiss()
                    analytics.track(AEvent.UserSettings.RemovePhoneNumberCancelled())
                },
                title = stringResource(R.string.remove_phone_number_confirmation_title),
                message = stringResource(R.string.remove_phone_number_confirmation_message),
                buttons = listOf(
                    DialogButton.Action(stringResource(R.string.remove_phone_number_confirm)) {
                        // The event is tracked and the listener told before dismiss runs.
                        analytics.track(AEvent.UserSettings.PhoneNumberRemoved())
                        listener?.onPhoneNumberRemoved()
                        dismiss()
                    },
                    DialogButton.Cancel
                )
            )
        } else {
            // Dismissing the sheet only closes the fragment and tracks no event.
            ActionSheet(
                onDismiss = {
                    dismiss()
                },
                title = if (isPhoneNumberVerificationRequired) {
                    stringResource(R.string.verify_phone_number)
                } else {
                    null
                },
                message = if (isPhoneNumberVerificationRequired) {
                    stringResource(R.string.phone_number_needs_verification_message)
                } else {
                    null
                },
                actions = buildList {
                    // The verify action is added first, and only when verification is required.
                    if (isPhoneNumberVerificationRequired) {
                        add(
                            DialogButton.Action(stringResource(R.string.verify)) {
                                analytics.track(AEvent.UserSettings.VerifyPhoneNumberTapped())
                                listener?.onVerifyPhoneNumber()
                                dismiss()
                            }
                        )
                    }
                    add(
                        DialogButton.Action(stringResource(R.string.update_phone_number)) {
                            analytics.track(AEvent.UserSettings.UpdatePhoneNumberTapped())
                            listener?.onUpdatePhoneNumber()
                            dismiss()
                        }
                    )
                    // Removal neither notifies nor dismisses here; it flips the state, so the next
                    // composition shows the confirmation dialog.
                    add(
                        DialogButton.Destructive(stringResource(R.string.remove_phone_number)) {
                            analytics.track(AEvent.UserSettings.RemovePhoneNumberTapped())
                            showDialog.value = true
                        }
                    )
                    add(DialogButton.Cancel)
                }
            )
        }
    }
}
