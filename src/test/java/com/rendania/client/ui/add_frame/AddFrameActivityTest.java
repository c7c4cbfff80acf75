package com.rendania.client.ui.add_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.SqsMessageService;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.framesetup.views.EditableSpinner;
import com.rendania.client.views.FrameCodeEditText;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.FrameStandIn;
import java.util.Map;
import java.util.UUID;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.FrameWifiEntryFragment;
import unnamed.WifiFailureFragment;

/**
 * Adding a frame: power on, the phone finds the frame over Bluetooth, the user picks a network and
 * sends its password. The right password brings the frame online and it is registered; a wrong one
 * ends on the failure sheet once the app gives up waiting for the frame. A frame registered to
 * another account is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFrameActivityTest {
    private static BackendStandIn backend;
    private FrameStandIn frame;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void powerOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        frame = new FrameStandIn(UUID.randomUUID(), "4100777", "4827", Map.of("HomeNet", "s3cret"));
        frame.powerOn();
    }

    @After
    public void powerOff() {
        frame.powerOff();
    }

    @Test
    public void frameTakesTheWifiComesOnlineAndIsRegistered() throws Exception {
        new SignedInUser(backend);
        AddFrameActivity activity = sendWifi("s3cret");
        assertEquals("ONLINE", frame.state());

        // The frame's online message comes through the message service the app starts while it waits.
        Intent started = waitForService(activity);
        SqsMessageService service = Robolectric.buildService(SqsMessageService.class, started).create().get();
        service.routeBroadcast(activity, new SqsMessageService.Broadcast(frame.onlineMessage()), frame.frameId.toString());

        Intent next = SignedInUser.nextStarted(activity);
        assertEquals(CompleteSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(frame.frameId, next.getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID"));
        assertEquals("4100777", ClientData.getInstance().getFrameManager().getFrame(frame.frameId).getSerial());
    }

    @Test
    public void wrongPasswordEndsOnTheFailureSheet() throws Exception {
        new SignedInUser(backend);
        AddFrameActivity activity = sendWifi("guess");
        assertEquals("AUTH_FAILED", frame.state());
        assertNull(frame.onlineMessage());

        // The app waits 50 s for the frame to come back before it gives up.
        Fragment entry = shown(activity);
        for (int i = 0; i < 14 && entry.getChildFragmentManager().findFragmentByTag("connectionError") == null; i++) {
            SignedInUser.waitFor(() -> entry.getChildFragmentManager().findFragmentByTag("connectionError") != null);
        }
        assertTrue(entry.getChildFragmentManager().findFragmentByTag("connectionError") instanceof WifiFailureFragment);
    }

    @Test
    public void aFrameOfAnotherAccountIsResetOnceTheUserConfirms() throws Exception {
        Frame theirs = new SignedInUser(backend).addFrame("Den");
        frame.powerOff();
        frame = new FrameStandIn(theirs.getId(), theirs.getSerial(), "4827", Map.of("HomeNet", "s3cret"));
        frame.powerOn();
        new SignedInUser(backend);
        chooseFrame();

        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 3 && frame.command == null; i++) {
            SignedInUser.waitFor(() -> frame.command != null);
        }
        assertEquals("reset", frame.command);
    }

    /** Runs setup from the power screen to the frame chosen by the code it shows. */
    private AddFrameActivity chooseFrame() throws Exception {
        AddFrameActivity activity = Robolectric.buildActivity(AddFrameActivity.class,
                AddFrameActivity.createAddFrameIntent(ApplicationProvider.getApplicationContext())).setup().get();
        activity.findViewById(R.id.continue_button).performClick();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.frame_code) != null
                && "4827".equals(((FrameCodeEditText) activity.findViewById(R.id.frame_code)).getText()));
        activity.findViewById(R.id.submit_button).performClick();
        return activity;
    }

    /** Runs setup from the power screen to the password sent to the frame. */
    private AddFrameActivity sendWifi(String password) throws Exception {
        AddFrameActivity activity = chooseFrame();
        SignedInUser.waitFor(() -> shown(activity) instanceof FrameWifiEntryFragment && shown(activity).getView() != null);
        ((EditableSpinner) activity.findViewById(R.id.ssid_selector)).setSelection("HomeNet");
        ((EditText) activity.findViewById(R.id.mac_address_field)).setText(password);
        activity.findViewById(R.id.connect_button).performClick();
        for (int i = 0; i < 3 && frame.wifi == null; i++) {
            SignedInUser.waitFor(() -> frame.wifi != null);
        }
        return activity;
    }

    private static Fragment shown(AddFrameActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(2131362305);
    }

    private static Intent waitForService(AddFrameActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        SignedInUser.waitFor(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null);
        assertEquals(SqsMessageService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
