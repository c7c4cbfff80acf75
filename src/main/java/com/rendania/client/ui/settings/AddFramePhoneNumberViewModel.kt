/*
 * Holds the state of a frame's dedicated phone number screen as flows that the screen collects.
 * setFrameID must come first: it records the frame and seeds the number and state from the
 * repository's frame. Until it has run, the confirmation handler and confirmDisablePhoneNumber
 * return early. Getting a number goes through a confirmation flag and then
 * handleDisableConfirmation, which moves the state from Disabled to Enabling, then to Enabled or
 * back to Disabled. A failure of either backend call is kept in error until clearError.
 */
package com.rendania.client.ui.settings

import android.content.Context
import android.content.Intent
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.FrameRepository

/**
 * A frame's own phone number ("text to frame"): getting one is confirmed first and done by the
 * backend; the number can then be copied or shared, or given up.
 */
@HiltViewModel
class AddFramePhoneNumberViewModel @Inject constructor(
    private val frameRepository: FrameRepository,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    /**
     * Enabling lasts only while the enable request runs.
     */
    enum class State { Disabled, Enabling, Enabled }

    private val _uiState = MutableStateFlow(State.Disabled)
    val uiState: StateFlow<State> = _uiState

    private val _phoneNumber = MutableStateFlow<String?>(null)
    val phoneNumber: StateFlow<String?> = _phoneNumber

    private val _showingDisableConfirmation = MutableStateFlow(false)
    val showingDisableConfirmation: StateFlow<Boolean> = _showingDisableConfirmation

    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error

    private var frameID: UUID? = null

    fun setFrameID(id: UUID) {
        frameID = id
        // Null when the frame is not found or has no dedicated number, which leaves the screen in
        // Disabled.
        val number = frameRepository.getFrame(id)?.dedicatedFramePhoneNumber?.phoneNumber
        // The formatted form is preferred; a number with no formatted form falls back to its
        // digits.
        _phoneNumber.value = number?.formatted ?: number?.digits
        // The state comes from the number alone: any non-null number means Enabled.
        _uiState.value = if (_phoneNumber.value != null) State.Enabled else State.Disabled
    }

    /** Asks for confirmation before a number is taken. */
    fun enablePhoneNumber() {
        analytics.track(AEvent.DedicatedPhoneNumber.ActivateTapped())
        // Only raises the confirmation flag; nothing is sent until handleDisableConfirmation is
        // called with true.
        _showingDisableConfirmation.value = true
    }

    fun handleDisableConfirmation(confirmed: Boolean) {
        // The flag is cleared before any check, so the dialog closes whether or not the request
        // goes ahead.
        _showingDisableConfirmation.value = false
        val id = frameID ?: return
        // A declined confirmation leaves the state and number untouched.
        if (!confirmed) return
        _uiState.value = State.Enabling
        viewModelScope.launch {
            frameRepository.enableFramePhoneNumber(id)
                .onSuccess {
                    analytics.track(AEvent.DedicatedPhoneNumber.ActivateSuccess())
                    _phoneNumber.value = it
                    _uiState.value = State.Enabled
                }
                .onFailure {
                    analytics.track(AEvent.DedicatedPhoneNumber.ActivateError(it.message))
                    // Back to Disabled, so the offer is shown again next to the error.
                    _uiState.value = State.Disabled
                    _error.value = it
                }
        }
    }

    /** Gives the frame's number up. */
    fun confirmDisablePhoneNumber() {
        val id = frameID ?: return
        analytics.track(AEvent.DedicatedPhoneNumber.DeactivateTapped())
        viewModelScope.launch {
            frameRepository.disableFramePhoneNumber(id)
                .onSuccess {
                    analytics.track(AEvent.DedicatedPhoneNumber.DeactivateSuccess())
                    _phoneNumber.value = null
                    _uiState.value = State.Disabled
                }
                .onFailure {
                    analytics.track(AEvent.DedicatedPhoneNumber.DeactivateError(it.message))
                    // On failure the number and state stay as they were; only error is set.
                    _error.value = it
                }
        }
    }

    /** Copies the number. */
    fun selectPhoneNumber(clipboard: ClipboardManager) {
        // Does nothing while there is no number.
        val number = _phoneNumber.value ?: return
        clipboard.setText(AnnotatedString(number))
        analytics.track(AEvent.DedicatedPhoneNumber.Copied())
    }

    /** Shares the number through the chooser. */
    fun reset(context: Context) {
        val number = _phoneNumber.value ?: return
        // A plain-text ACTION_SEND wrapped in a chooser with no title, so the user picks the app
        // that receives the number.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, number)
        context.startActivity(Intent.createChooser(send, null))
        analytics.track(AEvent.DedicatedPhoneNumber.Shared())
    }

    fun clearError() {
        _error.value = null
    }
}
