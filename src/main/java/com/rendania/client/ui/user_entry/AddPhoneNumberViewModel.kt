/*
 * Runs the add-phone-number flow as a small state machine in currentScreen: EditPhoneNumber, then
 * VerifyPhoneNumber when the backend asks for a code, then Welcome during onboarding or null
 * otherwise. The screen writes its input through the update methods, and the submit methods send
 * phoneNumber and verificationCode to the repository. The texter ID returned by setPhoneNumber is
 * kept for verification. isSubmitting blocks a second submit while one is in flight, and errors
 * wait in error until clearError. start sets isOnboarding, which decides where a verified flow
 * ends.
 */
package com.rendania.client.ui.user_entry

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.PhoneNumberNormalizer
import unnamed.PhoneVerificationRepository
import unnamed.UserAccountRepo

/**
 * Drives the add-phone-number flow: the number is sent, a texted code is verified, and onboarding
 * ends on a welcome step. A null [currentScreen] tells the activity the flow is over.
 */
@HiltViewModel
class AddPhoneNumberViewModel @Inject constructor(
    private val phoneVerificationRepository: PhoneVerificationRepository,
    private val userRepository: UserAccountRepo,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    enum class Screen { EditPhoneNumber, VerifyPhoneNumber, Welcome }

    enum class ExitReason { Cancel, Skip, Complete }

    enum class PhoneNumberError { InvalidPhoneNumber, NonUSPhoneNumber }

    /**
     * Empty is kept apart from Invalid, so a blank field shows no error but still cannot continue.
     */
    sealed class PhoneNumberStatus {
        object Empty : PhoneNumberStatus()
        object Valid : PhoneNumberStatus()
        data class Invalid(val error: PhoneNumberError) : PhoneNumberStatus()
    }

    /**
     * Starts on number entry; null ends the flow.
     */
    val currentScreen = MutableStateFlow<Screen?>(Screen.EditPhoneNumber)
    val phoneNumber = MutableStateFlow("")
    val marketingOptIn = MutableStateFlow(false)
    val verificationCode = MutableStateFlow("")
    val isSubmitting = MutableStateFlow(false)
    val resendCountdown = MutableStateFlow(0)
    val phoneNumberStatus = MutableStateFlow<PhoneNumberStatus>(PhoneNumberStatus.Empty)
    val isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error

    var isOnboarding = false
        private set

    /** The number the account already texts from, offered when the field is empty. */
    val phoneNumberHint: String?
        get() = userRepository.getCurrentUser()?.standardAccountTexter?.phoneNumber?.digits

    /** The number just verified, shown on the welcome step. */
    val welcomeDetails: String
        get() = phoneNumber.value

    private var standardAccountTexterID: UUID? = null
    private var countdownJob: Job? = null

    fun start(isOnboarding: Boolean, verifyOnly: Boolean) {
        this.isOnboarding = isOnboarding
        analytics.track(AEvent.PhoneNumberEntry.Showed(isOnboarding))
        val hint = phoneNumberHint
        // In verifyOnly mode with a known number, the number is filled in and submitted at once,
        // skipping manual entry. Without a hint, the entry step is shown as usual.
        if (verifyOnly && hint != null) {
            updatePhoneNumber(hint)
            submitPhoneNumber()
        }
    }

    /**
     * Step name for analytics; "Done" once currentScreen is null.
     */
    private fun step(): String = currentScreen.value?.name ?: "Done"

    fun updatePhoneNumber(value: String) {
        phoneNumber.value = value
        // Blank or whitespace gives Empty, and a number the normalizer returns null for gives
        // InvalidPhoneNumber. A normalized number not starting with "+1" gives NonUSPhoneNumber;
        // only "+1" numbers are Valid.
        phoneNumberStatus.value = when {
            value.isBlank() -> PhoneNumberStatus.Empty
            else -> {
                val normalized = PhoneNumberNormalizer.normalize(value)
                when {
                    normalized == null -> PhoneNumberStatus.Invalid(PhoneNumberError.InvalidPhoneNumber)
                    !normalized.startsWith("+1") -> PhoneNumberStatus.Invalid(PhoneNumberError.NonUSPhoneNumber)
                    else -> PhoneNumberStatus.Valid
                }
            }
        }
    }

    fun updateMarketingOptInSelected(checked: Boolean) {
        analytics.track(AEvent.PhoneNumberEntry.MarketingOptInTapped(checked))
        marketingOptIn.value = checked
    }

    fun updateVerificationCode(value: String) {
        verificationCode.value = value
    }

    fun submitPhoneNumber() {
        // Guards against double taps; the flag is released after the request, whatever its
        // outcome.
        if (isSubmitting.value) return
        analytics.track(AEvent.PhoneNumberEntry.ContinueButtonTapped(step()))
        isSubmitting.value = true
        viewModelScope.launch {
            val result = phoneVerificationRepository.setPhoneNumber(phoneNumber.value)
            result.onSuccess { phoneNumberResult ->
                standardAccountTexterID = phoneNumberResult.standardAccountTexterID
                // Marketing consent is sent only when the box is checked, using the texter ID just
                // returned.
                if (marketingOptIn.value) {
                    phoneVerificationRepository.consentToMarketingTextMessages(phoneNumberResult.standardAccountTexterID)
                }
                if (phoneNumberResult.isVerificationRequired) {
                    // Any old code is cleared before the verify step is shown.
                    verificationCode.value = ""
                    startResendCountdown()
                    currentScreen.value = Screen.VerifyPhoneNumber
                } else {
                    // No code is required, so the flow jumps straight to its end.
                    finishVerified()
                }
            }.onFailure { showError(it) }
            // Runs after success and failure alike, so Continue becomes usable again.
            isSubmitting.value = false
        }
    }

    fun submitVerificationCode() {
        // Without a texter ID, setPhoneNumber has not succeeded, so there is nothing to verify.
        val texterID = standardAccountTexterID ?: return
        if (isSubmitting.value) return
        analytics.track(AEvent.PhoneNumberEntry.ContinueButtonTapped(step()))
        isSubmitting.value = true
        viewModelScope.launch {
            phoneVerificationRepository.verifyPhoneNumber(texterID, verificationCode.value)
                .onSuccess { finishVerified() }
                .onFailure { showError(it) }
            isSubmitting.value = false
        }
    }

    /**
     * Resends by calling setPhoneNumber again with the current number; the returned texter ID
     * replaces the kept one. Uses isLoading instead of isSubmitting, with no guard against
     * repeats.
     */
    fun resendVerificationCode() {
        analytics.track(AEvent.PhoneNumberEntry.ResendButtonTapped)
        isLoading.value = true
        viewModelScope.launch {
            phoneVerificationRepository.setPhoneNumber(phoneNumber.value)
                .onSuccess {
                    standardAccountTexterID = it.standardAccountTexterID
                    startResendCountdown()
                }
                .onFailure { showError(it) }
            isLoading.value = false
        }
    }

    private fun startResendCountdown() {
        // Cancels any running countdown first, so two timers never run together.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch { runResendTimer(this@AddPhoneNumberViewModel, RESEND_SECONDS) }
    }

    private fun finishVerified() {
        analytics.track(AEvent.PhoneNumberEntry.Success)
        // Onboarding ends on Welcome; otherwise null closes the flow.
        currentScreen.value = if (isOnboarding) Screen.Welcome else null
    }

    private fun showError(throwable: Throwable) {
        analytics.track(AEvent.PhoneNumberEntry.Error(throwable.message, step()))
        _error.value = throwable
    }

    fun clearError() {
        _error.value = null
    }

    fun exit(reason: ExitReason) {
        when (reason) {
            ExitReason.Cancel -> analytics.track(AEvent.PhoneNumberEntry.Dismissed(step()))
            ExitReason.Skip -> analytics.track(AEvent.PhoneNumberEntry.Skipped)
            // Complete records no analytics event here.
            ExitReason.Complete -> Unit
        }
        // Stops the resend timer so it does not outlive the flow.
        countdownJob?.cancel()
        currentScreen.value = null
    }

    fun openLink(context: Context, url: String) {
        analytics.track(
            if (url.contains("privacy")) AEvent.PhoneNumberEntry.PrivacyPolicyTapped
            else AEvent.PhoneNumberEntry.TermsTapped
        )
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private const val RESEND_SECONDS = 30
    }
}
