/*
 * Runs the box-QR route into gift setup. An order is placed on a class-wide backend, and the QR
 * token of its first item is read from the order lookup. GiftSetupActivity is opened without an
 * order, so its container holds QrScanFragment. The test creates the preview surface by hand,
 * feeds the fragment's camera source a barcode made from the first valid URL prefix and the token,
 * and waits for OrderedFrameFragment to replace the scan.
 */
package com.rendania.client.ui.add_frame.gift_setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.gms.vision.barcode.Barcode;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gift setup from the box: the QR code the camera sees looks up the ordered frame on the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class QrScanFragmentTest {
    private static BackendStandIn backend;

    @BeforeClass public static void startBackend() throws Exception { backend = SignedInUser.startBackend(); }
    @AfterClass public static void stopBackend() { SignedInUser.stopBackend(backend); }

    @Test
    public void boxQrCodeOpensTheOrderedFrame() throws Exception {
        SignedInUser session = new SignedInUser(backend);
        String orderToken = backend.placeOrder("Walnut frame", "SER-7");
        // The QR token differs from the order token. It is taken from order_items[0].qr_token of
        // the lookup response.
        String qrToken = session.get("/v5/orders/lookup_by_token.json?token=" + orderToken).getAsJsonObject("order")
                .getAsJsonArray("order_items").get(0).getAsJsonObject().get("qr_token").getAsString();
        Application app = ApplicationProvider.getApplicationContext();
        // Camera permission is granted before the activity is built, so the scan fragment can
        // start the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // With no order in its intent, gift setup opens on the QR scan, as the add-frame screen's "gift setup code" starts it.
        GiftSetupActivity activity = Robolectric.buildActivity(GiftSetupActivity.class, GiftSetupActivity.createIntent(app)).setup().get();
        QrScanFragment scan = (QrScanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Android creates the preview's surface once it is on screen; the camera starts then.
        SurfaceView surface = (SurfaceView) scan.cameraPreview.getChildAt(0);
        // Robolectric creates no surface by itself, so each registered callback is sent
        // surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        SparseArray<Barcode> seen = new SparseArray<>();
        // A barcode under key 1 with a 200 x 200 box. Its value is VALID_URLS[0], a slash and the
        // QR token.
        seen.put(1, new Barcode(QrScanFragment.VALID_URLS[0] + "/" + qrToken, new Rect(100, 100, 300, 300)));
        // The detections are passed to the fragment's camera source, which leads to the backend
        // lookup that the wait below depends on.
        scan.cameraSource.show(seen);

        // The lookup is asynchronous, so the test waits until the container shows
        // OrderedFrameFragment.
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OrderedFrameFragment);
        OrderedFrameFragment ordered = (OrderedFrameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(ordered != null);
        // The shown order item must carry the serial the order was placed with.
        assertEquals("SER-7", ordered.getOrderItem().getFulfilledHwSerial());
    }
}
