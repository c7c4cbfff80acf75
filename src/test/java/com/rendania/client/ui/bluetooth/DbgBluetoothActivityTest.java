package com.rendania.client.ui.bluetooth;

import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.ViewModelProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bluetooth debug screen opens and its view model gets the app's frame Bluetooth service. */
@RunWith(RobolectricTestRunner.class)
public class DbgBluetoothActivityTest {

    @Test
    public void screenOpensWithTheFrameBluetoothService() {
        DbgBluetoothActivity activity = Robolectric.buildActivity(DbgBluetoothActivity.class).setup().get();
        assertNotNull(new ViewModelProvider(activity).get(DbgBluetoothViewModel.class).getBtFrameService());
    }
}
