package com.rendania.client.ui.framesetup.change;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.add_frame.SetupUser;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing a frame's Wi-Fi: with Bluetooth ready the screen starts looking for the frame; without it, asks for Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ChangeWifiActivity2Test {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void screenFollowsBluetoothState() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Frame frame = new SetupUser("hal@mail.example").addFrame("Attic");
        ChangeWifiActivity2 noBluetooth = Robolectric.buildActivity(ChangeWifiActivity2.class,
                ChangeWifiActivity2.Companion.createIntent(app, frame.getId(), false)).setup().get();
        SetupUser.await(() -> shown(noBluetooth) instanceof WifiBluetoothFragment);

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        ChangeWifiActivity2 activity = Robolectric.buildActivity(ChangeWifiActivity2.class,
                ChangeWifiActivity2.Companion.createIntent(app, frame.getId(), false)).setup().get();
        SetupUser.await(() -> shown(activity) instanceof ChangeWifiResultFragment);
        assertTrue(!activity.isFinishing());
    }

    private static Object shown(ChangeWifiActivity2 activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flWifiFrameSetupChange);
    }
}
