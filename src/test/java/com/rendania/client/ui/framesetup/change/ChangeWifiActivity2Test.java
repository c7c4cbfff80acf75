/*
 * Drives the Wi-Fi change screen against a backend started once for the class and stopped after
 * it. Each test signs in a user, adds a frame and saves it locally, opens the screen for that
 * frame's id, and reads which fragment sits in the screen's container. The Bluetooth tests grant
 * scan and connect permissions and enable the adapter. They then power on a FrameStandIn that
 * knows one network, so the password typed into the credentials form decides the end: the frame
 * online and the screen finishing, or an auth failure with a retry.
 */
package com.rendania.client.ui.framesetup.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.FrameStandIn;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.WifiFailureFragment;

/**
 * Changing a frame's Wi-Fi: without Bluetooth permission the screen asks for it; with it, the new
 * network reaches the frame over Bluetooth and the screen closes once the frame is online, or
 * offers a retry when the frame could not join.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeWifiActivity2Test {
    /**
     * Shared by every test in the class; it is set before any test runs and stopped once all have
     * run.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Test
    public void withoutBluetoothTheScreenAsksForIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Frame frame = new SignedInUser(backend).addFrame("Attic");
        // The screen is opened with only the frame's id, so the frame is put into the app's local
        // frame store first.
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        ChangeWifiActivity2 activity = Robolectric.buildActivity(ChangeWifiActivity2.class,
                ChangeWifiActivity2.Companion.createIntent(app, frame.getId(), false)).setup().get();
        // No Bluetooth permission is granted in this test, unlike in changeWifi, so the screen
        // should settle on the Bluetooth request.
        SignedInUser.waitFor(() -> shown(activity) instanceof WifiBluetoothFragment);
        assertTrue(shown(activity) instanceof WifiBluetoothFragment);
        assertTrue(((TextView) activity.findViewById(R.id.message_text)).getText().toString().contains("Bluetooth"));
    }

    @Test
    public void newWifiReachesTheFrameOverBluetoothAndTheScreenCloses() throws Exception {
        // s3cret is the password the device below holds for HomeNet, so the frame can join.
        changeWifi("s3cret", (activity, device) -> {
            assertEquals("HomeNet", device.wifi.getString("ssid"));
            assertEquals("ONLINE", device.state());
            assertTrue(activity.isFinishing());
        });
    }

    @Test
    public void aFrameThatCannotJoinShowsTheFailureWithRetry() throws Exception {
        // guess differs from the password the device holds for HomeNet, so the frame ends in
        // AUTH_FAILED.
        changeWifi("guess", (activity, device) -> {
            assertEquals("AUTH_FAILED", device.state());
            assertTrue(shown(activity) instanceof WifiFailureFragment);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_button).getVisibility());
        });
    }

    /**
     * Its own functional interface lets the check lambdas throw checked exceptions, which
     * BiConsumer does not allow.
     */
    private interface Outcome {
        void check(ChangeWifiActivity2 activity, FrameStandIn device) throws Exception;
    }

    /** Sends a password for the frame's network over Bluetooth, then checks what the screen shows once the frame is back. */
    private static void changeWifi(String password, Outcome outcome) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        Frame frame = new SignedInUser(backend).addFrame("Loft");
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        // The device knows HomeNet with the password s3cret; the tests expect it online for that
        // password and AUTH_FAILED for any other.
        FrameStandIn device = new FrameStandIn(frame.getId(), frame.getSerial(), "4827", Map.of("HomeNet", "s3cret"));
        device.powerOn();
        try {
            ChangeWifiActivity2 activity = Robolectric.buildActivity(ChangeWifiActivity2.class,
                    ChangeWifiActivity2.Companion.createIntent(app, frame.getId(), false)).setup().get();
            SignedInUser.waitFor(() -> shown(activity) instanceof WifiCredentialsFragment);
            WifiCredentialsFragment credentials = (WifiCredentialsFragment) shown(activity);
            credentials.views.ssidSpinner.setSelection("HomeNet");
            credentials.views.passwordInput.getEditText().setText(password);
            credentials.views.submitButton.performClick();

            // The frame comes back over Bluetooth a few seconds after it took the network.
            for (int i = 0; i < 6 && !activity.isFinishing() && !(shown(activity) instanceof WifiFailureFragment); i++) {
                // There are at most six waits, and the loop ends early once the screen is
                // finishing or shows the failure fragment; if neither happens, the outcome's
                // asserts fail.
                SignedInUser.waitFor(() -> activity.isFinishing() || shown(activity) instanceof WifiFailureFragment);
            }
            outcome.check(activity, device);
        } finally {
            // The device is powered off in finally, so a failed check does not leave it running
            // into the next test.
            device.powerOff();
        }
    }

    private static Object shown(ChangeWifiActivity2 activity) {
        // Returns the fragment now in the setup container, or null when none is there, which makes
        // every instanceof check false.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flWifiFrameSetupChange);
    }
}
