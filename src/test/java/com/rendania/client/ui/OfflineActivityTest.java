/*
 * Follows the app from a start without network to its recovery. The launcher, finding no active
 * network, opens the offline screen; once Wi-Fi is connected, a connectivity broadcast makes that
 * screen start the launcher again. The shadow ConnectivityManager is changed in place, so the
 * order matters: no network before the launcher is built, and a connected network before the
 * broadcast is sent.
 */
package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** No network at start: the launcher opens the offline screen, which relaunches the launcher when the network is back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {

    @Test
    public void offlineStartWaitsForTheNetwork() {
        Context app = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the launcher's start ends on the offline screen, as asserted
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the main looper 16 s, past the launcher's 15 s Branch wait, so its navigation
        // has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent offline = shadowOf(launch).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());

        // The offline screen is built from the intent the launcher started, as Android would start
        // it.
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class, offline).setup().get();
        assertEquals(app.getString(R.string.activity_offline_title),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the network alone sends nothing; the broadcast is what the offline screen reacts
        // to.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the queued broadcast on the main looper before checking what was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
