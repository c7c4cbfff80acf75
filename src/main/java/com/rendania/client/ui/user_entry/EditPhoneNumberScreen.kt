/*
 * Maps the flow's state onto EditPhoneNumberView without holding any state itself. Continue is
 * enabled only when nothing is loading and the status is Valid, and its spinner follows
 * isSubmitting. Only an Invalid status passes an error down, and the marketing opt-in and Skip
 * appear only during onboarding.
 */
package com.rendania.client.ui.user_entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * The number-entry step of the add-phone-number flow: a known number of the account fills an
 * empty field once, and Continue is offered only for a valid number.
 */
@Composable
fun EditPhoneNumberScreen(
    phoneNumber: String,
    onPhoneNumberChange: (String) -> Unit,
    phoneNumberHint: String?,
    marketingOptIn: Boolean,
    onMarketingOptInChange: (Boolean) -> Unit,
    isLoading: Boolean,
    isSubmitting: Boolean,
    phoneNumberStatus: AddPhoneNumberViewModel.PhoneNumberStatus,
    onContinue: () -> Unit,
    isOnboarding: Boolean,
    onCancel: () -> Unit,
    onSkip: () -> Unit,
    onLinkClicked: (String) -> Unit,
) {
    // Keyed on the hint, so it runs on first composition and then only when the hint changes.
    // Because it fills only an empty field, a number the user typed is never overwritten.
    LaunchedEffect(phoneNumberHint) {
        if (phoneNumber.isEmpty() && !phoneNumberHint.isNullOrEmpty()) {
            onPhoneNumberChange(phoneNumberHint)
        }
    }
    EditPhoneNumberView(
        phoneNumber = phoneNumber,
        onPhoneNumberChange = onPhoneNumberChange,
        showMarketingOptIn = isOnboarding,
        marketingOptInChecked = marketingOptIn,
        onMarketingOptInChange = onMarketingOptInChange,
        isContinueEnabled = !isLoading && phoneNumberStatus == AddPhoneNumberViewModel.PhoneNumberStatus.Valid,
        isContinueLoading = isSubmitting,
        phoneNumberError = (phoneNumberStatus as? AddPhoneNumberViewModel.PhoneNumberStatus.Invalid)?.error,
        onContinue = onContinue,
        showSkip = isOnboarding,
        onCancel = onCancel,
        onSkip = onSkip,
        onLinkClicked = onLinkClicked,
    )
}
