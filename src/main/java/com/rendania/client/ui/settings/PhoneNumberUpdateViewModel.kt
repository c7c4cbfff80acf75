/*
 * Tracks one request to remove the current account's texting number as a LiveData state.
 * removePhoneNumber does nothing when there is no user or no standard account texter. Otherwise it
 * sets LOADING, and the repository result picks SUCCESS or ERROR. The failure is kept in error
 * until resetState.
 */
package com.rendania.client.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.analytics.ClientAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.PhoneVerificationRepository
import unnamed.UserAccountRepo

/**
 * Removes the account's texting phone number from the user settings screen. The state goes
 * LOADING, then SUCCESS or ERROR (with [error]); the screen sets it back to IDLE once handled.
 */
@HiltViewModel
class PhoneNumberUpdateViewModel @Inject constructor(
    private val phoneVerificationRepository: PhoneVerificationRepository,
    private val userRepository: UserAccountRepo,
    private val analytics: ClientAnalytics,
) : ViewModel() {

    enum class UpdateState { IDLE, LOADING, SUCCESS, ERROR }

    private val state = MutableLiveData(UpdateState.IDLE)

    /**
     * Set before ERROR is posted, so an observer that sees ERROR can already read it.
     */
    var error: Throwable? = null
        private set

    fun getState(): LiveData<UpdateState> = state

    fun removePhoneNumber() {
        // With no user or texter there is no request and no change of state.
        val texterID = userRepository.getCurrentUser()?.standardAccountTexter?.id ?: return
        state.value = UpdateState.LOADING
        viewModelScope.launch {
            phoneVerificationRepository.removePhoneNumber(texterID)
                .onSuccess { state.value = UpdateState.SUCCESS }
                .onFailure {
                    error = it
                    state.value = UpdateState.ERROR
                }
        }
    }

    fun resetState() {
        // The kept failure is dropped along with the state, so a later ERROR never shows an old
        // error.
        error = null
        state.value = UpdateState.IDLE
    }
}
