package com.rendania.client.ui.add_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.add_frame.complete.CompleteSetupActivity;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AddFramePowerFragment;
import unnamed.BleFrameConstants;

/** Adding a frame: the setup screen opens, and a frame that came online over Bluetooth is registered. */
@RunWith(RobolectricTestRunner.class)
public class AddFrameActivityTest {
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
    public void frameOnlineIsRegisteredThenSetupCompletes() throws Exception {
        new SignedInUser(backend);
        AddFrameActivity activity = Robolectric.buildActivity(AddFrameActivity.class,
                AddFrameActivity.createAddFrameIntent(ApplicationProvider.getApplicationContext())).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AddFramePowerFragment.class.getSimpleName()));

        // The frame's Bluetooth link reports it online on the chosen network.
        BleFrameConstants.FrameInfo info = new BleFrameConstants.FrameInfo();
        info.frameId = UUID.randomUUID();
        info.frameSerial = "SN-1001";
        activity.onFrameOnline("HomeNet", info);

        Intent[] next = new Intent[1];
        SignedInUser.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CompleteSetupActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(info.frameId, next[0].getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID"));
        assertEquals("SN-1001", ClientData.getInstance().getFrameManager().getFrame(info.frameId).getSerial());
    }
}
