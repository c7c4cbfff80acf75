/*
 * Edits a gift's message and the photo shown with it, then saves both. load reads the frame's
 * gift, puts its message in the field with the cursor at the end and picks the photo.
 * updateMessage and selectAsset change the state as the user edits. save sends the text and the
 * photo's identifier on the given executor. editorState then moves Saving, Saved, Dismiss on
 * success, or back to Editing with errorState set on failure. load has to run first, since save
 * needs the gift id it stores.
 */
package com.rendania.client.ui.gift.flow

import android.content.Context
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FrameRepository
import unnamed.GiftRepository

/**
 * Edits a gift's message and the photo shown with it, and saves both to the frame's gift.
 */
class GiftMessageEditorViewModel(
    private val frameRepository: FrameRepository,
    private val giftRepository: GiftRepository,
    private val context: Context,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    private companion object {
        val TAG: String = GiftMessageEditorViewModel::class.java.simpleName
        /**
         * 1500 ms, so the saved note shows for one and a half seconds.
         */
        const val SAVED_NOTE_MILLIS = 1500L
    }

    /**
     * Saving lasts while the request runs and Saved lasts SAVED_NOTE_MILLIS, then Dismiss tells
     * the screen to close; a failure returns to Editing.
     */
    enum class State { Editing, Saving, Saved, Dismiss }

    /**
     * Null when the frame or its gift could not be found, which makes save stop early.
     */
    private var giftId: UUID? = null

    private val _textState = MutableStateFlow(TextFieldValue(""))
    val textState: StateFlow<TextFieldValue> = _textState.asStateFlow()

    private val _assetState = MutableStateFlow<DisplayableAsset?>(null)
    val assetState: StateFlow<DisplayableAsset?> = _assetState.asStateFlow()

    /**
     * Tracks only the request itself; it is cleared before the result is examined, while
     * editorState goes on to Saved.
     */
    private val _isSavingState = MutableStateFlow(false)
    val isSavingState: StateFlow<Boolean> = _isSavingState.asStateFlow()

    private val _editorState = MutableStateFlow(State.Editing)
    val editorState: StateFlow<State> = _editorState.asStateFlow()

    private val _errorState = MutableStateFlow<Throwable?>(null)
    val errorState: StateFlow<Throwable?> = _errorState.asStateFlow()

    fun track(event: AEvent) {
        analytics.track(event)
    }

    /** A given asset replaces the gift's stored photo; the stored message is kept. */
    fun load(frameId: UUID, asset: DisplayableAsset?) {
        val gift = frameRepository.getFrame(frameId)?.frameGift
        giftId = gift?.id
        // A missing gift or message starts the editor empty.
        val message = gift?.giftMessage ?: ""
        // A collapsed TextRange at the text's length puts the cursor at the end: for "Hi" it sits
        // at offset 2.
        _textState.value = TextFieldValue(message, TextRange(message.length))
        // A passed asset wins, and null falls back to the gift's stored photo.
        _assetState.value = asset ?: gift?.selectedAsset
    }

    fun updateMessage(message: TextFieldValue) {
        _textState.value = message
    }

    fun selectAsset(asset: DisplayableAsset) {
        _assetState.value = asset
    }

    /** The request runs on the given executor; the editor closes once the gift is saved. */
    fun save(executor: Executor) {
        val id = giftId
        // Without a gift id from load there is nothing to save, and editorState stays Editing.
        if (id == null) {
            AppLog.assertFail("Gift ID should not be null")
            return
        }
        _isSavingState.value = true
        _editorState.value = State.Saving
        viewModelScope.launch {
            // withContext runs the request on a dispatcher wrapping the executor and suspends
            // until it finishes, then resumes in viewModelScope.
            val result = withContext(executor.asCoroutineDispatcher()) {
                // The text and the asset are read when the block runs; no asset sends a null
                // identifier.
                giftRepository.saveGiftMessage(id, _textState.value.text, _assetState.value?.identifier)
            }
            _isSavingState.value = false
            // Result.fold is inline, so the suspending delay may be called inside onSuccess.
            result.fold(
                onSuccess = {
                    AppLog.debug(TAG, "Saving gift message successful")
                    _editorState.value = State.Saved
                    // The "saved" note stays up for a moment before the editor closes.
                    delay(SAVED_NOTE_MILLIS)
                    _editorState.value = State.Dismiss
                },
                onFailure = {
                    AppLog.errorThrowable(TAG, "Saving gift message failed", it)
                    _errorState.value = it
                    _editorState.value = State.Editing
                },
            )
        }
    }

    fun clearError() {
        _errorState.value = null
    }
}
