/*
 * Holds the state for the testing screens: navigation requests, the current user's feature flags
 * and a readable list of stored app preferences. Navigation goes out as one-off events on a shared
 * flow. Feature toggles write to the stored user through the repository and then re-read it into a
 * state flow. The preference list is built once in init and can be rebuilt on request; each row's
 * value comes from a small reader object for its key.
 */
package com.rendania.client.ui.settings.testing

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.rendania.frame.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.UserAccountRepo
import unnamed.appSharedPreferences

/**
 * State of the testing screens: which screen shows, the current user's feature flags (toggled
 * locally on the stored user) and the app preferences that can be cleared.
 */
@HiltViewModel
class FeatureFlagsViewModel @Inject constructor(
    private val userRepository: UserAccountRepo,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    enum class Screen { Home, FeatureFlags, UserPreferences }

    /** One stored preference: its key, a readable name, its current value and when it was read. */
    data class UserPreferenceOption(
        val key: String,
        val title: String,
        val description: String,
        val createdAt: String,
    )

    /**
     * It has no replay, so a screen emitted while nothing collects is lost. The one-slot buffer
     * lets tryEmit succeed without suspending for a slow collector; a second emission while the
     * slot is full is dropped.
     */
    private val _screen = MutableSharedFlow<Screen>(extraBufferCapacity = 1)
    val screen: SharedFlow<Screen> = _screen

    fun navigateTo(screen: Screen) {
        _screen.tryEmit(screen)
    }

    /**
     * Every value of the enum, in declaration order, whether enabled or not.
     */
    val features: List<User.Feature> = User.Feature.values().toList()

    /**
     * Read once at construction and refreshed only by toggleFeature.
     */
    private val _enabledFeatures = MutableStateFlow(currentFeatures())
    val enabledFeatures: StateFlow<Set<User.Feature>> = _enabledFeatures

    /**
     * Gives an empty set when there is no current user or no feature list.
     */
    private fun currentFeatures(): Set<User.Feature> =
        userRepository.getCurrentUser()?.getFeatureList()?.toSet() ?: emptySet()

    /**
     * Flips the one feature: it is removed when the user has access and added otherwise. The state
     * then comes from the repository again rather than from a locally edited set.
     */
    fun toggleFeature(feature: User.Feature) {
        userRepository.updateUser { user ->
            if (user.hasAccess(feature)) user.removeFeature(feature) else user.addFeature(feature)
        }
        _enabledFeatures.value = currentFeatures()
    }

    private val _userPreferences = MutableStateFlow<List<UserPreferenceOption>>(emptyList())
    val userPreferences: StateFlow<List<UserPreferenceOption>> = _userPreferences

    /**
     * This must stay below the _userPreferences declaration; initializers run in order, so placed
     * above it, the load would write to a field not yet set.
     */
    init {
        loadUserPreferences()
    }

    /**
     * Lists only keys present in the preferences, so an empty file gives an empty list. Each row's
     * title is the reader's simple class name, for example "SeenCaptionsEducationFlag"; its
     * description is the reader's output, and all rows share one timestamp.
     */
    fun loadUserPreferences() {
        val prefs = appSharedPreferences(context)
        val readAt = java.text.DateFormat.getDateTimeInstance().format(java.util.Date())
        _userPreferences.value = listOf(
            "PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES" to SeenGooglePhotosChangesFlag,
            "PREFERENCE_HAS_SEEN_CAPTIONS_EDUCATION" to SeenCaptionsEducationFlag,
            "PREFERENCE_HAS_SEEN_PEOPLE_SEARCH_FEATURE" to SeenPeopleSearchFlag,
            "PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST" to LowBatteryFrameIdsFlag,
            "PREFERENCE_HAS_SEEN_FRAME_PHONE_NUMBER_EDUCATION" to SeenFramePhoneNumberEducationFlag,
        ).filter { (key, _) -> prefs.contains(key) }
            .map { (key, flag) -> UserPreferenceOption(key, flag.javaClass.simpleName, flag(prefs), readAt) }
    }

    /**
     * The false default never shows in the list, because only keys that exist are read.
     */
    object SeenGooglePhotosChangesFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            return sharedPreferences.getBoolean(
                "PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES",
                false
            ).toString()
        }
    }

    object SeenCaptionsEducationFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            return sharedPreferences.getBoolean(
                "PREFERENCE_HAS_SEEN_CAPTIONS_EDUCATION",
                false
            ).toString()
        }
    }

    object SeenPeopleSearchFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            return sharedPreferences.getBoolean(
                "PREFERENCE_HAS_SEEN_PEOPLE_SEARCH_FEATURE",
                false
            ).toString()
        }
    }

    /**
     * The set prints as its elements in brackets, such as "[12, 34]", in the set's own order.
     */
    object LowBatteryFrameIdsFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            return sharedPreferences.getStringSet(
                "PREFERENCE_DIALOG_LOW_BATTERY_FRAME_ID_LIST",
                emptySet()
            ).toString()
        }
    }

    object SeenFramePhoneNumberEducationFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            return sharedPreferences.getBoolean(
                "PREFERENCE_HAS_SEEN_FRAME_PHONE_NUMBER_EDUCATION",
                false
            ).toString()
        }
    }
}
