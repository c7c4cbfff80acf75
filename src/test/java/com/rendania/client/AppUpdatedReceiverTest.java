/*
 * Drives the package-update broadcast: update() raises the version Robolectric reports for the
 * app, sends the replaced-package broadcast and runs it, and each test then reads migration flags
 * from the AppPrefs preferences. The first test starts with no recorded version, the second seeds
 * one.
 */
package com.rendania.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppPrefs;

/** An app update reaches the manifest's receiver, which applies the preference migrations once per version. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatedReceiverTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = AppPrefs.getPrefs(app);

    private void update(int toVersion) {
        // The version code is set before the broadcast goes out, so it is already in place when
        // the receiver runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = toVersion;
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Broadcasts are delivered through the main looper; idling it runs the receiver before the
        // caller's assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRecordedUpdateRunsTheSyncFixAndStoresTheVersion() {
        update(170);
        assertTrue(prefs.getBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false));
        assertEquals(170, prefs.getInt("PREF_LAST_APP_VERSION", -1));

        // Clears the flag by hand, so a second update to the same 170 shows whether the migration
        // runs again.
        prefs.edit().putBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false).commit();
        update(170);
        assertFalse("same version: nothing migrates again", prefs.getBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false));
    }

    @Test
    public void updateTo163ResetsTheExifRepairsOnly() {
        // Recording 160 as the last version makes this a 160 to 163 update; the sync-fix flag then
        // stays unset and the repair count of 9 drops to 0.
        prefs.edit().putInt("PREF_LAST_APP_VERSION", 160).putInt("PREFERENCE_INT_NUMBER_ASSET_EXIF_REPAIRS_COMPLETE", 9).commit();
        update(163);
        assertFalse(prefs.getBoolean("PREFERENCE_BOOLEAN_RUN_ASSET_SYNC_FIX", false));
        assertEquals(0, prefs.getInt("PREFERENCE_INT_NUMBER_ASSET_EXIF_REPAIRS_COMPLETE", -1));
        assertTrue(prefs.getLong("PREFERENCE_LONG_ASSET_EXIF_REPAIRS_BEFORE_TIME", 0) > 0);
    }
}
