/*
 * Checks that a frame's notification settings dialog shows what the backend holds and writes a
 * toggle back to it. One backend is started before all tests in the class and stopped after the
 * last one, and the test signs in its own user against it. The test adds a frame at the backend
 * and refreshes the client's frames until that frame appears locally. It then opens the dialog
 * over a settings screen for the frame. Finally it flips the activity switch and polls the backend
 * until that frame's general entry reads disabled.
 */
package com.rendania.client.ui.permissions;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A frame's notification switches load from the backend and a toggle is saved there. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFragmentTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    /**
     * Reads the backend's settings document, looks up the object keyed by the frame id and then
     * the "disabled" flag of its "general" object. Any failure, including a missing key that
     * leaves Gson with a null object, becomes an AssertionError, so the helper can be used inside
     * wait conditions without a throws clause.
     */
    private static boolean activityDisabled(SignedInUser session, UUID frameId) {
        try {
            return session.get("/v5/notifications/settings.json").getAsJsonObject(frameId.toString())
                    .getAsJsonObject("general").get("disabled").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void turningActivityNotificationsOffIsSaved() throws Exception {
        SignedInUser session = new SignedInUser(backend);
        // The shared ClientData instance is initialised with this session's user before the
        // refresh below uses it.
        ClientData.getInstance().initialize(ApplicationProvider.getApplicationContext(), session.user);
        UUID frameId = session.addFrame("Kitchen").getId();
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((android.content.Context) ApplicationProvider.getApplicationContext()));
        // The frame is read from the frame manager only once waitFor sees it there; a null from
        // getFrame means the refresh has not delivered it yet.
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        Frame frame = ClientData.getInstance().getFrameManager().getFrame(frameId);
        // The settings screen gets the frame id as a Serializable UUID extra, and the dialog is
        // then shown on that screen's fragment manager.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("EXTRA_SERIALIZABLE_FRAME_ID", frameId);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        NotificationSettingsFragment dialog = NotificationSettingsFragment.Companion.newInstance(frame);
        dialog.show(activity.getSupportFragmentManager(), null);
        SignedInUser.waitFor(() -> false);
        // The switch lives inside the first toggle row's own layout, so it is found in two
        // lookups. It must start checked, because activity notifications are on for a new frame.
        SwitchCompat activitySwitch = dialog.requireView().findViewById(R.id.toggleButton1).findViewById(R.id.switchView);
        assertTrue(activitySwitch.isChecked());
        activitySwitch.performClick();
        // The toggle's save reaches the backend after the click returns, so the flag is polled
        // before the final assertion.
        SignedInUser.waitFor(() -> activityDisabled(session, frameId));
        assertTrue(activityDisabled(session, frameId));
    }
}
