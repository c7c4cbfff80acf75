package com.rendania.client.ui.video_review_clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A video too long for the frame is reviewed before it is added: its clip is chosen on the review screen and that clip is what the frame gets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReviewVideoActivityTest {
    private static BackendStandIn backend;
    private SignedInUser user;
    private Frame frame;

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
        frame = user.addFrame("Kitchen");
        SignedInUser.launch();
    }

    /** Lays the screen out at the phone's size, as a frame does. */
    private static void laidOut(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    @Test
    public void tooLongVideoIsReviewedAndItsChosenClipIsAdded() throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getExternalFilesDir(null), "party.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // The still the phone's decoder gives when asked for any frame of it.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888));
        MediaStoreAsset video = new MediaStoreAsset() {{
            localFileName = file.getAbsolutePath();
            width = 1920;
            height = 1080;
        }};
        AddPhotosActivity picker = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).setup().get();
        // A 45 s video: longer than a frame plays.
        LocalAsset clip = new LocalAsset(video, true, 45_000);
        picker.selectionManager.setSelected(new AssetWrapper(clip), true);
        picker.findViewById(R.id.add_photo_status_add_button).performClick();

        // The prompt says why, and its button opens the review.
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.review_clips_prompt_trim),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = SignedInUser.nextStarted(picker);
        assertEquals(ReviewVideoActivity.class.getName(), next.getComponent().getClassName());

        ReviewVideoActivity review = Robolectric.buildActivity(ReviewVideoActivity.class, next).setup().get();
        View root = review.getWindow().getDecorView();
        laidOut(root);
        SignedInUser.waitFor(() -> review.getSupportFragmentManager().getFragments().size() > 1);
        laidOut(root);
        ViewPager pager = review.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertNotNull(page.findViewById(R.id.video));
        assertTrue(((ImageView) page.findViewById(R.id.btn_replay)).getDrawable() != null);

        // Edit the clip: a finger drags inside the trim window by 10 s, then the clip is saved.
        review.findViewById(R.id.edit_button).findViewById(R.id.asset_detail_button_layout).performClick();
        SignedInUser.waitFor(() -> review.findViewById(R.id.video_trimmer) != null);
        laidOut(root);
        SignedInUser.waitFor(() -> ((RecyclerView) review.findViewById(R.id.leader_thumbnail_strip)).getAdapter() != null);
        laidOut(root);
        RecyclerView follower = review.findViewById(R.id.follower_thumbnail_strip);
        int[] at = new int[2];
        follower.getLocationInWindow(at);
        float x = at[0] + follower.getWidth() * 0.8f, y = at[1] + follower.getHeight() / 2f;
        // The window shows 30 s over the follower's width; the drag only starts past the touch slop.
        float to = x - follower.getWidth() / 3f - ViewConfiguration.get(review).getScaledTouchSlop();
        // The finger rests before it lifts, so the strip does not fling on.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to, y, 0));
        laidOut(root);
        SignedInUser.waitFor(() -> review.findViewById(R.id.save_trim_button).isEnabled());
        assertTrue(review.findViewById(R.id.save_trim_button).isEnabled());
        review.findViewById(R.id.save_trim_button).performClick();
        SignedInUser.waitFor(() -> review.findViewById(R.id.done_button) != null);
        review.findViewById(R.id.done_button).performClick();
        assertTrue(review.isFinishing());

        // Back in the picker, adding again hands the chosen clip on; the phone lets the app read its videos to upload it.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        picker.findViewById(R.id.add_photo_status_add_button).performClick();
        assertTrue(picker.isFinishing());
        SignedInUser.waitFor(() -> frameAssets() > 0);
        assertEquals(1, frameAssets());
        // The chosen clip reaches storage and the backend holds it as a video with its start and length.
        PhoneJobs.runUntil(review, () -> heldVideo() != null);
        JsonObject held = heldVideo();
        assertEquals("video", held.get("type").getAsString());
        assertEquals(10, held.get("video_clip_start").getAsDouble(), 1.5);
        assertEquals(30, held.get("duration").getAsDouble(), 0.01);
    }

    /** The frame's asset once the backend holds it as a video, else null. */
    private JsonObject heldVideo() {
        try {
            JsonObject asset = user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets").get(0).getAsJsonObject();
            return asset.has("video_url") ? asset : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private int frameAssets() {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
