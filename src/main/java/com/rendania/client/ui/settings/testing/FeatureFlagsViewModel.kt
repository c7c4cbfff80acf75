package com.rendania.client.ui.settings.testing

import android.content.SharedPreferences

/**
 * Each object reads one preference and renders it as text; a missing key yields the default, so
 * "false" or "[]".
 */
object FeatureFlagsViewModel {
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

    object LowBatteryFrameIdsFlag : (SharedPreferences) -> String {
        override fun invoke(sharedPreferences: SharedPreferences): String {
            // A set renders as "[a, b]", with element order set by the set.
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
