/*
 * Static helpers over the private "Client" SharedPreferences store. They track a set of Wi-Fi
 * SSIDs under one string-set key, save the last Wi-Fi name, and reset groups of keys on clear or
 * login. Each writer edits and then calls apply, so later reads in the process see the change
 * while the disk write happens in the background. Only getPrefs checks for a null context; the
 * other methods use its result directly, so a null context there ends in a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendania.frame.util.AppLog;

import java.util.HashSet;
import java.util.Set;

public class AppPrefs {

    public static boolean isWifiFailureLogged(Context context, String ssid) {
        SharedPreferences prefs = getPrefs(context);
        // The empty default means an SSID is reported as not logged until addWifiFailureSsid has
        // stored it.
        return prefs.getStringSet("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT", new HashSet<>()).contains(ssid);
    }

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences("Client", Context.MODE_PRIVATE);
    }

    public static void addWifiFailureSsid(Context context, String ssid) {
        SharedPreferences prefs = getPrefs(context);
        Set<String> currentPrefs = prefs.getStringSet("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT", new HashSet<>());
        // The set returned by getStringSet must not be changed in place, so edits go to a copy
        // that is then written back.
        Set<String> newPrefs = new HashSet<>(currentPrefs);
        // Adding an SSID that is already present leaves the set as it was, but the set is still
        // written again.
        newPrefs.add(ssid);
        prefs.edit().putStringSet("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT", newPrefs).apply();
        AppLog.error("Prefs", "adding ssid prefs " + newPrefs);
    }

    public static void removeWifiFailureSsid(Context context, String ssid) {
        SharedPreferences prefs = getPrefs(context);
        Set<String> currentPrefs = prefs.getStringSet("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT", new HashSet<>());
        Set<String> newPrefs = new HashSet<>(currentPrefs);
        // Removing an SSID that is absent changes nothing, yet the copy is still logged and saved.
        newPrefs.remove(ssid);
        AppLog.error("Prefs", "removing ssid prefs " + newPrefs);
        prefs.edit().putStringSet("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT", newPrefs).apply();
    }

    /** The Wi-Fi network the last frame set up joined. */
    public static void saveWifiName(Context context, String wifiName) {
        // Passing a null wifiName to putString removes the key.
        getPrefs(context).edit().putString("PREFERENCE_STRING_LAST_WIFI_NAME", wifiName).apply();
    }

    public static void clearPreferences(Context context) {
        SharedPreferences prefs = getPrefs(context);

        // All changes go into one editor and are applied together. Scan and sync times are set to
        // 0 rather than removed, so later reads get 0 instead of a caller's default. The null
        // selected_frame_id removes that key. The last Wi-Fi name and the straight-to-login flag
        // are left untouched.
        prefs.edit()
                .putLong("last_scan", 0L)
                .putLong("last_full_scan", 0L)
                .putString("selected_frame_id", null)
                .putLong("PREFERENCE_LONG_LAST_FULL_IMAGE_SYNC", 0L)
                .remove("PREFERENCE_LONG_LAST_FULL_FOLDER_SYNC")
                .remove("PREFERENCE_STRING_OPENED_NOTIFICATION_ID")
                .remove("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER")
                .remove("INVITE_FAMILY_MEMBER_DIALOG_COUNTER")
                .remove("PREFERENCE_HAS_PHOTOS")
                .remove("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL")
                .remove("PREFERENCE_BOOLEAN_IS_RESTORED_ACCOUNT")
                .remove("GAVE_UP_WAITING_FOR_COLLECTIONS")
                .remove("HAS_COLLECTIONS")
                .remove("setup_gift_order_token")
                .remove("setup_gift_qr_token")
                .remove("PREFERENCE_BOOLEAN_BETA_CHARITY_SUBSCRIPTION_DIALOG")
                .remove("PREFERENCE_BOOLEAN_SHOW_GIFT_SETUP_DIALOG")
                .remove("PREFERENCE_STRING_CLIENT_DEVICE_ID")
                .remove("PREFERENCE_STRING_LAST_REPORTED_DEVICE_ID")
                .remove("branch_params")
                .remove("PREFERENCE_BOOLEAN_CHARITY_SECTION_HIDE")
                .remove("PREFERENCE_NOTIFICATION_ID_TO_NAVIGATE_TO")
                .remove("PREFERENCE_LONG_LAST_NOTIFICATION_VIEW_ALL_MILLIS")
                .remove("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED")
                .remove("PREFERENCE_STRING_BRANCH_CAMPAIGN")
                .remove("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT")
                .apply();
    }

    public static void resetPreferencesForLogin(Context context, boolean justLoggedOut) {
        SharedPreferences prefs = getPrefs(context);

        // A smaller reset than clearPreferences: account, device and setup keys are kept. The
        // straight-to-login flag is stored from justLoggedOut, a key that clearPreferences never
        // touches.
        prefs.edit()
                .putLong("last_scan", 0L)
                .putLong("last_full_scan", 0L)
                .putLong("PREFERENCE_LONG_LAST_FULL_IMAGE_SYNC", 0L)
                .remove("PREFERENCE_LONG_LAST_FULL_FOLDER_SYNC")
                .remove("PREFERENCE_STRING_OPENED_NOTIFICATION_ID")
                .remove("PREFERENCE_HAS_PHOTOS")
                .putBoolean("PREFERENCE_BOOLEAN_STRAIGHT_TO_LOGIN", justLoggedOut)
                .remove("PREFERENCE_LONG_LAST_NOTIFICATION_VIEW_ALL_MILLIS")
                .remove("PREFERENCE_WIFI_FAILURE_LOGS_ATTEMPT")
                .apply();
    }
}
