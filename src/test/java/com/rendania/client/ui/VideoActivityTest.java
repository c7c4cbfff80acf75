/*
 * Plays a local clip in the full-screen video screen and ends it by touch. The clip's length is
 * registered with the shadow MediaPlayer, and the screen is built with the clip's URI as an extra.
 * Once a surface is handed to the screen, the player runs looping. A press on the overlay leaves
 * the screen open; the release finishes it.
 */
package com.rendania.client.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.test.core.app.ApplicationProvider;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen video loops once its surface is there, and closes when the overlay is released. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private static BackendStandIn backend;
    private SignedInUser user;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void signIn() throws Exception {
        user = new SignedInUser(backend);
    }

    @Test
    public void videoLoopsUntilTheOverlayIsReleased() throws Exception {
        // Runs the signed-in start once, as the app would before the video screen is reached.
        SignedInUser.launch();
        Context app = ApplicationProvider.getApplicationContext();
        Uri clip = Uri.parse("file:///sdcard/DCIM/clip.mp4");
        // Without media info for this source the shadow player has nothing to prepare; this gives
        // the clip a 3000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("EXTRA_VIDEO_URI", clip.toString())).setup().get();
        // A device's TextureView gets its surface when first drawn; the JVM host draws nothing, so the test hands one over.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1000, 562);
        // Lets the player's prepare and start work run on the main looper before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isLooping());
        assertTrue(activity.mediaPlayer.isPlaying());

        // Down and up go as separate events, so the state between them can be checked.
        long now = SystemClock.uptimeMillis();
        activity.overlayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press alone must leave the screen open.
        assertFalse(activity.isFinishing());
        activity.overlayView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
