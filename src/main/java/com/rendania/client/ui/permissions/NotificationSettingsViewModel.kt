/*
 * The notification settings screen for one frame. loadData must run first: it records the frame
 * that later saves need and fetches the server state. The toggle setters change their LiveData,
 * track an analytics event and save one setting type through saveSetting. applySettings runs on
 * the IO dispatcher after a successful load. It caches a combined flag in preferences and posts
 * both toggle values.
 */
package com.rendania.client.ui.permissions

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.analytics.AEvent
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.api.NotificationAPI
import com.rendania.client.api.NotificationAPI.NotificationSettingsResponse
import com.rendania.client.api.NotificationAPI.Type
import com.rendania.client.api.NotificationAPI.UpdateSettingBody
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import com.rendania.frame.model.Frame
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.MutableLiveValue

/**
 * Toggles update LiveData at once and are saved in the background. A failed save flips the value
 * back and posts an error message id; results from the background are posted to the main thread.
 */
class NotificationSettingsViewModel constructor(
    private val api: NotificationAPI,
    private val analytics: ClientAnalytics,
    private val preferences: SharedPreferences,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val _errorMessage = MutableLiveValue<Int>()
    val errorMessage: LiveData<Int> = _errorMessage

    private val _activityEnabled = MutableLiveValue(true)
    val activityEnabled: LiveData<Boolean> = _activityEnabled

    private val _smartSuggestionsEnabled = MutableLiveValue(true)
    val smartSuggestionsEnabled: LiveData<Boolean> = _smartSuggestionsEnabled

    private var currentFrame: Frame? = null

    /**
     * If the load fails, only the error id is posted. Both toggles keep their initial value of
     * true.
     */
    fun loadData(frame: Frame) {
        currentFrame = frame
        viewModelScope.launch(ioDispatcher) {
            val settingsResult = apiCall { this@NotificationSettingsViewModel.api.getSettings() }
            when (settingsResult) {
                is ApiResult.Failure -> {
                    // string resource id of the load error message
                    _errorMessage.postValue(R.string.notification_settings_load_failed)
                }
                is ApiResult.Success -> {
                    applySettings(settingsResult.value, frame)
                }
            }
        }
    }

    fun setActivityEnabled(enabled: Boolean) {
        // Setting the value a toggle already holds does nothing. No analytics event is sent and no
        // request is made.
        if (_activityEnabled.value != enabled) {
            analytics.track(
                if (enabled) AEvent.FrameNotificationSettings.ActivityOn
                else AEvent.FrameNotificationSettings.ActivityOff
            )

            // The value is set before the save is launched, so the UI shows the change right away.
            // A failed save reverts it later.
            _activityEnabled.value = enabled
            saveSetting(Type.General, enabled)
        }
    }

    /**
     * This works the same way as setActivityEnabled, for the smart suggestions setting.
     */
    fun setSmartSuggestionsEnabled(enabled: Boolean) {
        if (_smartSuggestionsEnabled.value != enabled) {
            analytics.track(
                if (enabled) AEvent.FrameNotificationSettings.SmartSuggestionsOn
                else AEvent.FrameNotificationSettings.SmartSuggestionsOff
            )
            _smartSuggestionsEnabled.value = enabled
            saveSetting(Type.SmartSuggestions, enabled)
        }
    }

    private fun saveSetting(type: Type, newValue: Boolean) {
        // Before loadData has run, the toggle changes locally but is neither saved nor reverted.
        val frame = currentFrame ?: return
        viewModelScope.launch(ioDispatcher) {
            // The API expresses the setting as disabling. For example, turning a toggle on sends
            // disable=false for this single frame id.
            val body = UpdateSettingBody(
                frameIDs = listOf(frame.id.toString()),
                disable = !newValue,
                type = type
            )
            val saveSettingsResult = apiCall { api.updateSetting(body) }

            val success = when (saveSettingsResult) {
                is ApiResult.Failure -> {
                    // string resource id of the save error message
                    _errorMessage.postValue(R.string.notification_settings_save_error)
                    // The revert negates whatever value is current when the failure arrives. For
                    // example, a toggle switched to true comes back as false.
                    when (type) {
                        Type.General -> {
                            analytics.track(AEvent.FrameNotificationSettings.UnableToSaveActivity)
                            _activityEnabled.postValue(_activityEnabled.value?.not())
                        }
                        Type.SmartSuggestions -> {
                            analytics.track(AEvent.FrameNotificationSettings.UnableToSaveSmartSuggestions)
                            _smartSuggestionsEnabled.postValue(_smartSuggestionsEnabled.value?.not())
                        }
                        else -> Unit
                    }
                    false
                }
                is ApiResult.Success -> true
            }
        }
    }

    private fun applySettings(settings: NotificationSettingsResponse, frame: Frame) {
        val activityEnabled = settings.notificationsEnabled(frame.id.toString())
        val smartSuggestionsEnabled = settings.smartSuggestionsEnabled(frame.id.toString())
        // The stored flag is true only if both are enabled. For example, activity on with
        // suggestions off stores false.
        val frameAlertsEnabled = activityEnabled && smartSuggestionsEnabled
        // The preference is written on the IO thread before the toggle values are posted.
        preferences.edit {
            putBoolean("PREFERENCE_SHOW_LOCAL_NOTIFICATIONS", frameAlertsEnabled)
        }
        _activityEnabled.postValue(activityEnabled)
        _smartSuggestionsEnabled.postValue(smartSuggestionsEnabled)
    }
}
