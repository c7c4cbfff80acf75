/*
 * Holds the editable recipient name for one frame's gift and saves it through the gift repository.
 * loadFrame must run first, since it fills the frame, the name and canSave from the locally stored
 * frame. updateRecipientName follows each edit and keeps canSave in step with whether the name is
 * blank. updateGift sends the current name along with the gift's unchanged skip flags and reports
 * the outcome to analytics. It then either calls the caller's callback or publishes the error, and
 * all state is exposed as read-only flows.
 */
package com.rendania.client.ui.gift.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.Frame
import com.rendania.frame.util.AppLog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.FrameRepository
import unnamed.GiftRepository

@HiltViewModel
class GiftRecipientViewModel @Inject constructor(
    private val frameRepository: FrameRepository,
    private val giftRepository: GiftRepository,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    companion object {
        /**
         * Used as the log tag; simpleName is nullable, so this is a String?.
         */
        private val tag = GiftRecipientViewModel::class.simpleName
    }

    /**
     * Null until loadFrame runs, and still null when the ID was missing or unknown; updateGift
     * then stops after its assertion.
     */
    private val _frame = MutableStateFlow<Frame?>(null)
    private val frame = _frame.asStateFlow()

    private val _recipientName = MutableStateFlow("")
    val recipientName = _recipientName.asStateFlow()

    private val _canSave = MutableStateFlow(false)
    val canSave = _canSave.asStateFlow()

    private val _saving = MutableStateFlow(false)
    val saving = _saving.asStateFlow()

    private val _error = MutableStateFlow<Throwable?>(null)
    val error = _error.asStateFlow()

    fun loadFrame(frameID: UUID?) {
        // A null ID skips the repository lookup entirely.
        _frame.value = frameID?.let { frameRepository.getFrame(it) }
        if (_frame.value == null) {
            AppLog.assertFail("No local frame found with ID $frameID")
        }

        // Falls back to an empty string when the frame or its gift is missing, which makes canSave
        // false below.
        val recipientName = _frame.value?.frameGift?.recipientName ?: ""
        _recipientName.value = recipientName

        // Invalid to save to Gift when the recipient name is blank
        _canSave.value = recipientName.isNotBlank()
    }

    fun updateGift(onFinish: () -> Unit) {
        // With no loaded gift there is nothing to save, so the method returns before any coroutine
        // is launched.
        val gift = _frame.value?.frameGift ?: run {
            AppLog.assertFail("Gift should not be null")
            return
        }

        viewModelScope.launch {
            // The success branch does not reset this, so the spinner stays up while onFinish runs;
            // only the failure branch clears it.
            _saving.value = true
            // Only the name comes from the editor, read when the coroutine starts; the three skip
            // flags go back exactly as they were on the loaded gift.
            giftRepository.saveGift(gift.id, _recipientName.value, gift.isSkippedMessage, gift.isSkippedPhotos, gift.isSkippedInvites).fold(
                onSuccess = {
                    AppLog.debug(tag, "Saving recipient name successful")
                    analytics.track(AEvent.EnterGiftRecipient.RecipientNameUpdateSuccess())
                    onFinish()
                },
                onFailure = {
                    AppLog.errorThrowable(tag, "Saving recipient name failed", it)
                    analytics.track(AEvent.EnterGiftRecipient.RecipientNameUpdateError(it.localizedMessage ?: ""))
                    _error.value = it
                    _saving.value = false
                },
            )
        }
    }

    fun updateRecipientName(recipientName: String) {
        _recipientName.value = recipientName
        // For example, "Ann" enables saving, while "   " disables it because isNotBlank ignores
        // whitespace.
        _canSave.value = recipientName.isNotBlank()
    }

    fun clearError() {
        // Only clears the error; saving was already reset in the failure branch, so Done can be
        // tried again.
        _error.value = null
    }
}
