package com.rendania.client.ui.add_photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.GooglePhotosStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The photo picker of a signed-in user with a frame: a photo picked on the device or in Google Photos is saved for the frame. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosActivityTest {
    private static BackendStandIn backend;
    private Frame frame;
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
        frame = user.addFrame("Kitchen");
        SignedInUser.launch();
    }

    @Test
    public void savedPhotoFinishesThePicker() throws Exception {
        AddPhotosActivity activity = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).setup().get();
        assertEquals(frame.getId(), activity.selectionManager.getSelectedFrameList().get(0).getId());

        MediaStoreAsset photo = new MediaStoreAsset() {{ localFileName = "/sdcard/DCIM/beach.jpg"; }};
        activity.selectionManager.setSelected(new AssetWrapper(new LocalAsset(photo)), true);
        activity.findViewById(R.id.add_photo_status_add_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SignedInUser.waitFor(() -> assetCount() > 0);
        assertEquals(1, assetCount());
    }

    private int assetCount() {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the picker, picks a photo in the Google Photos app (stand-in) and returns the picker. */
    private static AddPhotosActivity pickInGooglePhotos() throws Exception {
        // The Google Photos app on the device: an album of one photo, and its picker for image picks.
        File album = new File(Files.createTempDirectory("photos").toFile(), "Trip");
        album.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(album, "beach.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GooglePhotosStandIn.addAlbum(album);
        Robolectric.buildContentProvider(GooglePhotosStandIn.class).create(GooglePhotosStandIn.AUTHORITY);
        ComponentName picker = new ComponentName(GooglePhotosStandIn.PACKAGE, GooglePhotosStandIn.PACKAGE + ".Picker");
        ShadowPackageManager packages = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
        packages.addActivityIfNotPresent(picker);
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("vnd.android.cursor.dir/image");
        packages.addIntentFilterForActivity(picker, picks);

        AddPhotosActivity activity = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).setup().get();
        // What the source list's Google Photos row does.
        activity.sourcePresenter.onOpenGooglePhotosPicker();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GooglePhotosStandIn.PACKAGE, pick.getPackage());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, GooglePhotosStandIn.pick("Trip", "beach.jpg"));
        return activity;
    }

    @Test
    public void photoPickedInGooglePhotosIsSavedForTheFrame() throws Exception {
        AddPhotosActivity activity = pickInGooglePhotos();
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        SignedInUser.waitFor(() -> assetCount() > 0);
        assertEquals(1, assetCount());
    }

    @Test
    public void withSeveralFramesGooglePhotosPicksWaitForTheReview() throws Exception {
        user.addFrame("Hall");
        SignedInUser.launch();
        AddPhotosActivity activity = pickInGooglePhotos();
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_SELECTOR_DIALOG_FRAGMENT") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_SELECTOR_DIALOG_FRAGMENT"));
        assertFalse(activity.isFinishing());

        // The review's add button.
        activity.googlePhotosPickerViewModel.resetProgress();
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
