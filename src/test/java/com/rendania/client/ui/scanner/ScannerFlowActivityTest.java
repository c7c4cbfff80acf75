package com.rendania.client.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With camera access, the print scanner flow opens the scanner (the camera is the host's; it is not run here). */
@RunWith(RobolectricTestRunner.class)
public class ScannerFlowActivityTest {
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
    public void withCameraAccessTheScannerOpens() throws Exception {
        new SignedInUser(backend);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ScannerFlowActivity activity = Robolectric.buildActivity(ScannerFlowActivity.class,
                ScannerFlowActivity.newIntent(ApplicationProvider.getApplicationContext())).setup().get();
        // The flow opens the scanner 200 ms after the camera is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(String.valueOf(activity.getViewModel().getStateLiveData().getValue()), next);
        assertEquals(ScannerActivity.class.getName(), next.getComponent().getClassName());
    }
}
