package unnamed;

import android.content.SharedPreferences;

import com.rendania.frame.model.User;

/**
 * The one-time explanation of people search in the photo picker: shown once per install to a
 * signed-in user.
 */
public final class PeopleSearchEducation {
    private static final String KEY_SHOWN = "people_search_education_shown";

    private PeopleSearchEducation() {
    }

    public static boolean shouldShow(SharedPreferences prefs, PermissionStore permissions, User user) {
        return user != null && permissions != null && !prefs.getBoolean(KEY_SHOWN, false);
    }

    public static void markShown(SharedPreferences prefs) {
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
