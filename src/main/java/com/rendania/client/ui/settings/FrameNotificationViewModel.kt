/*
 * Backs a settings screen for one frame's notifications by loading its activity and
 * smart-suggestion settings from the notification API and exposing them as observable toggle
 * states. Each start of the observed lifecycle publishes the frame's name and fetches the
 * settings. The user's toggles move a state into an updating value and send an update; on success
 * the settings are fetched again, and on failure the pending toggles revert and an error is shown.
 * Each load also stores a combined flag in shared preferences and refreshes the
 * notification-permission state.
 */
package com.rendania.client.ui.settings

import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent.FrameNotificationSettings
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.NotificationAPI
import com.rendania.client.api.NotificationAPI.NotificationSettingsResponse
import com.rendania.client.api.NotificationAPI.Type
import com.rendania.client.api.NotificationAPI.UpdateSettingBody
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.client.ui.permissions.PermissionPrompt
import com.rendania.frame.model.Frame
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ErrorMessage
import unnamed.MutableLiveValue
import unnamed.PermissionStore
import unnamed.ToggleState
import unnamed.UserAccountRepo
import unnamed.toToggleState

class FrameNotificationViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val ioDispatcher: CoroutineDispatcher,
    private val api: NotificationAPI,
    private val userAccountRepo: UserAccountRepo,
    private val permissionManager: PermissionStore,
    private val analytics: ClientAnalytics,
    private val sharedPreferences: SharedPreferences,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Resolved on first access, which is in onStart; the saved state must hold a Frame under
     * "frame" or this throws.
     */
    private val frame by lazy {
        savedStateHandle.get<Frame>("frame")!!
    }

    private val nameState = MutableLiveValue<String>()
    val nameLiveData: LiveData<String> = nameState

    private val errorMessageState = MutableLiveValue<ErrorMessage>()
    val errorMessageLiveData: LiveData<ErrorMessage> = errorMessageState

    /**
     * Holds Checked or Unchecked once loaded, and an UpdatingTo value while a change is in flight.
     */
    private val activityState = MutableLiveValue<ToggleState>(ToggleState.NotSet)
    val activityStateLiveData: LiveData<ToggleState> = activityState

    /**
     * True when the notification permission is granted.
     */
    private val activityEnabledState = MutableLiveValue(false)
    val activityEnabledLiveData: LiveData<Boolean> = activityEnabledState

    private val smartSuggestionsState = MutableLiveValue<ToggleState>(ToggleState.NotSet)
    val smartSuggestionsStateLiveData: LiveData<ToggleState> = smartSuggestionsState

    /**
     * Comes from the current user; false when there is no user.
     */
    private val smartSuggestionsOffState = MutableLiveValue(false)
    val smartSuggestionsOffLiveData: LiveData<Boolean> = smartSuggestionsOffState


    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        nameState.value = frame.name
        loadData()
    }

    private fun loadData() {
        // Runs off the main thread, so every state change inside is posted rather than set.
        viewModelScope.launch(ioDispatcher) {
            val callResult = apiCall { api.getSettings() }

            if (callResult is ApiResult.Failure) {
                // The error is marked retryable; a failed load leaves the toggles as they were.
                errorMessageState.postValue(ErrorMessage(R.string.error_communicating_with_api, retry = true))
            } else if (callResult is ApiResult.Success) {
                applyNotificationSettings(callResult.value)
            }
        }
    }

    private fun applyNotificationSettings(response: NotificationSettingsResponse) {
        val activity                = response.notificationsEnabled(frame.id.toString()).toToggleState()
        val smartSuggestionsEnabled = response.smartSuggestionsEnabled(frame.id.toString()).toToggleState()

        // True only when both settings are Checked; any other pair, such as Checked with
        // Unchecked, stores false.
        val shouldShowNotifications = activity == ToggleState.Checked && smartSuggestionsEnabled == ToggleState.Checked
        sharedPreferences.edit()
            .putBoolean(
                "PREFERENCE_SHOW_LOCAL_NOTIFICATIONS",
                shouldShowNotifications
            )
            .apply()

        activityState.postValue(activity)
        smartSuggestionsState.postValue(smartSuggestionsEnabled)

        // Posted after the toggle states and before the permission check.
        val smartSuggestionsOff = userAccountRepo.getCurrentUser()?.areSmartSuggestionsOff() ?: false
        smartSuggestionsOffState.postValue(smartSuggestionsOff)

        requestNotificationPermission()
    }

    fun onActivityToggled(check: Boolean) {
        val newState = if (check) ToggleState.Checked else ToggleState.Unchecked
        // An unchanged state does nothing, but an UpdatingTo value never equals the new state, so
        // toggling again while a change is in flight sends a second request.
        if (activityState.value == newState) return

        val event = if (newState == ToggleState.Checked) FrameNotificationSettings.ActivityOn else FrameNotificationSettings.ActivityOff
        analytics.track(event)

        // The in-between state lets a failed update be undone by resetUpdatingState.
        activityState.postValue(if (newState == ToggleState.Checked) ToggleState.UpdatingToChecked else ToggleState.UpdatingToUnchecked)

        updateSetting(check, Type.General)
    }

    fun onSmartSuggestionsToggled(check: Boolean) {
        val newState = if (check) ToggleState.Checked else ToggleState.Unchecked
        if (smartSuggestionsState.value == newState) return

        val event = if (newState == ToggleState.Checked) FrameNotificationSettings.SmartSuggestionsOn else FrameNotificationSettings.SmartSuggestionsOff
        analytics.track(event)

        smartSuggestionsState.postValue(if (newState == ToggleState.Checked) ToggleState.UpdatingToChecked else ToggleState.UpdatingToUnchecked)

        updateSetting(check, Type.SmartSuggestions)
    }

    /**
     * Serves both toggles; the type chooses which setting the server changes.
     */
    private fun updateSetting(check: Boolean, type: Type) {
        viewModelScope.launch(ioDispatcher) {
            val body = UpdateSettingBody(
                frameIDs = listOf(frame.id.toString()),
                disable = !check,
                type = type,
            )
            val callResult = apiCall { api.updateSetting(body) }

            if (callResult is ApiResult.Failure) {
                errorMessageState.postValue(ErrorMessage(R.string.unable_to_update_setting))

                val event = if (type == Type.General) FrameNotificationSettings.UnableToSaveActivity else FrameNotificationSettings.UnableToSaveSmartSuggestions
                analytics.track(event)

                // Both states are reset because the failure is not tied to one toggle; only a
                // state still in an UpdatingTo value changes.
                resetUpdatingState(activityState)
                resetUpdatingState(smartSuggestionsState)

            } else if (callResult is ApiResult.Success) {
                // Fetches the settings again instead of marking the toggle done here, so the
                // UpdatingTo state is replaced by the value the server reports.
                loadData()
            }
        }
    }

    // Reverts a pending toggle to the state it had before the failed update.
    private fun resetUpdatingState(state: MutableLiveValue<ToggleState>) {
        // For example, UpdatingToUnchecked came from Checked, so it goes back to Checked; settled
        // states are left alone.
        if (state.value == ToggleState.UpdatingToUnchecked) {
            state.postValue(ToggleState.Checked)
        } else if (state.value == ToggleState.UpdatingToChecked) {
            state.postValue(ToggleState.Unchecked)
        }
    }

    fun requestNotificationPermission() {
        // The with block gives isGranted the permission store as its receiver; this also runs
        // after every settings load.
        activityEnabledState.postValue(with(permissionManager) { PermissionPrompt.NotificationPrompt.instance.isGranted() })
    }
}
