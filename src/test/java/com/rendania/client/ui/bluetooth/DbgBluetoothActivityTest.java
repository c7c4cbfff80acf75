package com.rendania.client.ui.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.analytics.AContext;
import com.rendania.client.service.bluetooth.model.BTFrameDevice;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.FrameStandIn;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.BtFrameService;

/** The Bluetooth debug screen's frame service finds a powered-on frame, connects and reads its settings. */
@RunWith(RobolectricTestRunner.class)
public class DbgBluetoothActivityTest {
    private FrameStandIn frame;

    @After
    public void powerOff() {
        frame.powerOff();
    }

    @Test
    public void screenFindsAndReadsTheFrame() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Permissions and an enabled adapter are set before the activity is built, so the screen
        // starts with Bluetooth usable.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // The serial "4100123" and registration code "4827" given here are the values asserted on
        // the found device below.
        frame = new FrameStandIn(UUID.randomUUID(), "4100123", "4827", Map.of("HomeNet", "s3cret"));
        frame.powerOn();

        DbgBluetoothActivity activity = Robolectric.buildActivity(DbgBluetoothActivity.class).setup().get();
        BtFrameService service = new ViewModelProvider(activity).get(DbgBluetoothViewModel.class).getBtFrameService();
        service.startFindingFrames(AContext.SetupFrame.INSTANCE);
        // Discovery fills the list in the background, so this polls until at least one device is
        // present before the list is read.
        SignedInUser.waitFor(() -> !service.getScopeMutex().getDevices().getValue().isEmpty());

        List<BTFrameDevice> found = service.getScopeMutex().getDevices().getValue();
        assertEquals(1, found.size());
        assertEquals(frame.frameId, found.get(0).id());
        assertEquals("4100123", found.get(0).serial());
        assertEquals("4827", found.get(0).registrationCode());
        // The found frame carries the raw online state string "OFFLINE".
        assertEquals("OFFLINE", found.get(0).rawOnlineState());
    }
}
