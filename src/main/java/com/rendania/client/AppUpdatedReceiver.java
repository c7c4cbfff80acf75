/*
 * Handles the package-replaced broadcast by comparing the stored version code with the installed
 * one. When they differ, it reports the update to analytics, applies the preference migrations for
 * that version pair, and then stores the new version. A later broadcast for the same version
 * therefore does nothing.
 */
package com.rendania.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rendania.client.analytics.ClientAnalytics;

import java.util.HashMap;

import unnamed.AppPrefs;

/**
 * called anytime the app is updated.  <b>will not be called on first install.</b>
 * applies the preference migrations that match the previous and the current version.
 */
public class AppUpdatedReceiver extends BroadcastReceiver {

    /**
     * from is -1 when no version was ever stored, which satisfies from < 158. For example, 150→164
     * sets only the sync flag, 158→163 sets only the repair values, and 157→163 sets both. Each
     * condition commits through its own editor with apply.
     */
    public final void applyVersionMigrations(final int from, final int to, SharedPreferences prefs) {
        if (from < 158 || to == 164) {
            prefs.edit().putBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", true).apply();
        }
        if (to == 163) {
            prefs.edit()
                .putLong("PREFERENCE_LONG_ASSET_EXIF_REPAIRS_BEFORE_TIME", System.currentTimeMillis())
                .putInt("PREFERENCE_INT_NUMBER_ASSET_EXIF_REPAIRS_COMPLETE", 0)
                .apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            try {
                // If the package lookup throws NameNotFoundException, the exception is ignored and
                // nothing is tracked, migrated or stored.
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);

                SharedPreferences prefs = AppPrefs.getPrefs(context);
                final int lastAppVersion = prefs.getInt("PREF_LAST_APP_VERSION", -1);
                final int thisAppVersion = packageInfo.versionCode;
                if(  lastAppVersion != thisAppVersion ) {
                    ClientAnalytics.getInstance().track("App: Updated", new HashMap<String, Object>() {{
                        // -1 is the default returned when no version was recorded, and it is
                        // reported as null rather than as a build number.
                        put(ClientAnalytics.KEY_INT_FROM_BUILD_NUMBER, lastAppVersion == -1 ? null : lastAppVersion);
                        put(ClientAnalytics.KEY_INT_TO_BUILD_NUMBER, thisAppVersion);
                    }});
                    // Migrations see the old version because the new one is saved only afterwards.
                    // The new version is stored even when no migration condition matched.
                    applyVersionMigrations(lastAppVersion, thisAppVersion, prefs);
                    prefs.edit().putInt("PREF_LAST_APP_VERSION", thisAppVersion).apply();
                }

            } catch (PackageManager.NameNotFoundException e) {

            }
        }
    }
}
