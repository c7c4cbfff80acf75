/*
 * Tests the print scanner flow with camera and image-read permissions already granted. Before each
 * test a user is signed in, a media store provider is registered, and the flow activity is created
 * with its main looper advanced 200 ms. By then the flow should have started the scanner activity.
 * The second test gives the scanner library a prepared JPEG, runs the scanner from the flow's
 * started intent, checks the media store for the saved print, and hands the scanner's OK result
 * back to the flow. The flow must then show one page in its review pager.
 */
package com.rendania.client.ui.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import com.zynksoftware.documentscanner.DocumentScanner;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The print scanner flow: with camera access it opens the scanner; a scanned print is saved to the device and shown for review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ScannerFlowActivityTest {
    private static BackendStandIn backend;
    /**
     * Rebuilt before each test by openFlow.
     */
    private ScannerFlowActivity flow;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void openFlow() throws Exception {
        new SignedInUser(backend);
        // Registers MediaStoreStandIn for the MediaStore authority, so the scanned print is
        // inserted there and the query below reads it back.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Both permissions are granted up front, so the flow does not stop at a permission
        // request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        flow = Robolectric.buildActivity(ScannerFlowActivity.class,
                ScannerFlowActivity.newIntent(ApplicationProvider.getApplicationContext())).setup().get();
        // The flow opens the scanner 200 ms after the camera is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void withCameraAccessTheScannerOpens() {
        Intent next = shadowOf(flow).getNextStartedActivity();
        // If no activity was started, the failure message shows the flow's current view model
        // state.
        assertNotNull(String.valueOf(flow.getViewModel().getStateLiveData().getValue()), next);
        assertEquals(ScannerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scannedPrintIsSavedAndShownForReview() throws Exception {
        File print = File.createTempFile("print", ".jpg");
        try (FileOutputStream out = new FileOutputStream(print)) {
            // An empty 40 x 30 ARGB bitmap is compressed to JPEG at quality 90 into the temp file
            // that serves as the captured print.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Handed to DocumentScanner before ScannerActivity is set up below.
        DocumentScanner.setNextCapture(print);
        // The intent the flow started is used to build ScannerActivity and later to route the
        // result back with receiveResult.
        Intent camera = shadowOf(flow).getNextStartedActivity();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, camera).setup().get();
        SignedInUser.waitFor(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        try (Cursor saved = flow.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE}, null, null, null)) {
            // Exactly one image row must exist, in the "Photo Scans" bucket, with the same byte
            // count as the temp file.
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertEquals("Photo Scans", saved.getString(0));
            assertEquals(print.length(), saved.getLong(1));
        }
        // Robolectric does not pass the scanner's result back to the flow by itself, so
        // receiveResult delivers RESULT_OK for the same intent.
        shadowOf(flow).receiveResult(camera, Activity.RESULT_OK, null);
        // The pager is null-checked because it exists only once the review is shown.
        SignedInUser.waitFor(() -> flow.findViewById(R.id.review_view_pager) != null
                && ((ViewPager2) flow.findViewById(R.id.review_view_pager)).getAdapter().getItemCount() == 1);
        assertEquals(1, ((ViewPager2) flow.findViewById(R.id.review_view_pager)).getAdapter().getItemCount());
    }
}
