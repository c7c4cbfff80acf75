/*
 * Invites members to a gift's frame. load stores the frame id and shows cached suggestions first,
 * then the fetched ones. sendInvite trims the input and routes it by e-mail pattern to an e-mail
 * or phone invite. On success it clears the text, drops the invited address from the suggestions
 * and moves state from Sent to Dismiss after a pause. On failure it stores the error and returns
 * state to Idle. load must run first, because sendInvite and hideSuggestion do nothing without a
 * frame id.
 */
package com.rendania.client.ui.gift.flow

import android.content.Context
import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.model.Contact
import com.rendania.client.model.InviteSuggestion
import com.rendania.frame.model.User
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.ContactsHelper
import unnamed.FrameRepository
import unnamed.PhoneNumberNormalizer
import unnamed.UserAccountRepo

/**
 * Invites members to a gift's frame by e-mail or phone number, typed, picked from the contacts or
 * chosen from the server's suggestions.
 */
class GiftInviteMembersViewModel(
    private val frameRepository: FrameRepository,
    private val contactsHelper: ContactsHelper,
    private val userRepository: UserAccountRepo,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    /**
     * Sending lasts while the request runs and Sent lasts SENT_NOTE_MILLIS after a success, then
     * Dismiss follows; a failure goes back to Idle.
     */
    enum class State { Idle, Sending, Sent, Dismiss }

    private companion object {
        /**
         * 1500 ms, so the sent note shows for one and a half seconds.
         */
        const val SENT_NOTE_MILLIS = 1500L
    }

    /**
     * Set by load; while it is null, sendInvite and hideSuggestion return without doing anything.
     */
    private var frameId: UUID? = null

    /**
     * Public and mutable, so the screen writes the typed text straight into it; a successful
     * invite resets it to empty.
     */
    val text = MutableStateFlow("")

    private val _suggestions = MutableStateFlow<List<InviteSuggestion>>(emptyList())
    val suggestions: StateFlow<List<InviteSuggestion>> = _suggestions.asStateFlow()

    private val _contact = MutableStateFlow<Contact?>(null)
    val contact: StateFlow<Contact?> = _contact.asStateFlow()

    /**
     * True only after attachContact finds a contact; dismissContactInfoPicker and sendInvite set
     * it back to false.
     */
    private val _showContactInfo = MutableStateFlow(false)
    val showContactInfo: StateFlow<Boolean> = _showContactInfo.asStateFlow()

    private val _state = MutableStateFlow(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    private val _error = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = _error.asStateFlow()

    fun track(event: AEvent) {
        analytics.track(event)
    }

    /** Shows the cached suggestions at once, then the server's. */
    fun load(context: Context, frameId: UUID) {
        this.frameId = frameId
        // The cached list appears at once; a failed fetch leaves it in place, since only onSuccess
        // replaces it.
        _suggestions.value = frameRepository.getCachedInviteSuggestions(context, frameId)
        viewModelScope.launch {
            frameRepository.fetchInviteSuggestions(context, frameId).onSuccess { _suggestions.value = it }
        }
    }

    /**
     * The == true turns a missing current user into false.
     */
    fun isTextToFrameEnabled(): Boolean =
        userRepository.getCurrentUser()?.hasAccess(User.Feature.TEXT_TO_FRAME_ADD_CONTRIBUTOR) == true

    /** The text-message disclaimer applies to phone numbers only. */
    fun isDisclaimerVisible(text: String): Boolean =
        isTextToFrameEnabled() && !isEmail(text) && PhoneNumberNormalizer.isValidNumber(text)

    /**
     * Accepts a value if it matches the e-mail pattern or is a valid phone number.
     */
    fun isValidEmailOrPhone(value: String): Boolean = isEmail(value) || PhoneNumberNormalizer.isValidNumber(value)

    /**
     * Trimming first means surrounding spaces do not stop an address from matching.
     */
    private fun isEmail(value: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()

    fun attachContact(context: Context, uri: Uri) {
        _contact.value = contactsHelper.getContact(context, uri)
        // When getContact finds nothing, the contact info stays hidden.
        _showContactInfo.value = _contact.value != null
    }

    fun dismissContactInfoPicker() {
        _showContactInfo.value = false
    }

    /** [type] is the name the invite is addressed to; null for a typed address. */
    fun sendInvite(context: Context, input: String, type: String?) {
        // Called before load, this returns with state still unchanged.
        val id = frameId ?: return
        _showContactInfo.value = false
        _state.value = State.Sending
        viewModelScope.launch {
            // Trimmed once, so the same value picks the route here and filters the suggestions
            // afterwards.
            val value = input.trim()
            val result =
                if (isEmail(value)) {
                    frameRepository.inviteByEmail(id, value, type)
                } else {
                    // Any value not matching the e-mail pattern goes the phone route, together
                    // with the current user.
                    frameRepository.inviteByPhone(id, value, type, userRepository.getCurrentUser())
                }
            // Result.fold is inline, so the suspending delay inside onSuccess runs in this
            // coroutine. The suggestions are reloaded from the cache, keeping only those whose
            // e-mail and phone number both differ from the invited value.
            result.fold(
                onSuccess = {
                    text.value = ""
                    _suggestions.value = frameRepository.getCachedInviteSuggestions(context, id)
                        .filter { it.email != value && it.phoneNumber != value }
                    _state.value = State.Sent
                    // The "sent" note stays up for a moment before the screen closes.
                    delay(SENT_NOTE_MILLIS)
                    _state.value = State.Dismiss
                },
                onFailure = {
                    _error.value = it
                    _state.value = State.Idle
                },
            )
        }
    }

    fun hideSuggestion(context: Context, suggestion: InviteSuggestion) {
        val id = frameId ?: return
        frameRepository.removeInviteSuggestion(context, id, suggestion)
        // Removes the suggestion from the shown list as well as the stored one; the minus operator
        // drops the first equal element.
        _suggestions.value = _suggestions.value - suggestion
    }

    fun clearError() {
        _error.value = null
    }
}
