package com.rendania.client.imagesync;

import static com.rendania.client.ui.add_photos.AddPhotosActivityTest.onPhone;
import static com.rendania.client.ui.Taps.tap;
import static com.rendania.client.ui.Taps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonElement;
import com.rendania.client.R;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AssetQuery;

/** The app watches the media store: a picture taken later wakes its sync, which uploads it with no other help. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MediaListenerServiceTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    /** Two minutes pass: the scan service, which here stays from test to test, skips a scan within 2 minutes of its last start. */
    @Before
    public void twoMinutesPass() throws Exception {
        PhoneJobs.forgetLastScan();
    }

    @Test
    public void newPictureWakesTheSyncWhichUploadsIt() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        user.addFrame("Kitchen");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The app starts its sync, which also watches the media store for new pictures.
        SignedInUser.launch();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PhoneJobs.runUntil(app, () -> scheduler.getPendingJob(PhoneJobs.HIGH_PRIORITY_IMAGE_JOB) == null);

        // Later the camera saves a photo in its folder; the phone wakes the app's media listener.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/lake.jpg");
        assertTrue("media listener still scheduled", PhoneJobs.run(app, PhoneJobs.MEDIA_LISTENER_JOB, onPhone("lake.jpg", Color.BLUE)));

        PhoneJobs.runUntil(app, () -> uploaded(app, photo) == 1);
        assertEquals(1, uploaded(app, photo));
    }

    /** The Camera folder set to a frame from the source list: a picture saved there later reaches the frame's folder. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void folderSetToAFrameTakesItsNewPicture() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        Frame frame = user.addFrame("Kitchen");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        SignedInUser.launch();
        onPhone("beach.jpg", Color.BLUE);
        ActivityController<AddPhotosActivity> opened = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(app, false, null, "Test")).setup();
        AddPhotosActivity activity = opened.get();
        RecyclerView grid = activity.findViewById(R.id.cview_asset);
        PhoneJobs.runUntil(activity, () -> grid.getChildCount() >= 2);
        tap(activity.findViewById(R.id.source_title_wrapper));
        tap(withText(activity.getWindow().getDecorView(), "Camera"));
        Dialog menu = ShadowDialog.getLatestDialog();
        // With one frame, "Add to frames" sets the folder to it.
        tap(menu.findViewById(R.id.dialog_playlist_overflow_add));
        SignedInUser.waitFor(() -> folderOnFrame(user, frame) != null);
        opened.pause().stop().destroy();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        File beach = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.jpg");
        PhoneJobs.runUntil(app, () -> uploaded(app, beach) == 1 && scheduler.getPendingJob(PhoneJobs.HIGH_PRIORITY_IMAGE_JOB) == null);

        // Later (the media store counts whole seconds since the app's last scan) the camera saves another picture
        // there; the phone wakes the app's media listener.
        Thread.sleep(1100);
        twoMinutesPass();
        assertTrue("media listener still scheduled", PhoneJobs.run(app, PhoneJobs.MEDIA_LISTENER_JOB, onPhone("lake.jpg", Color.GREEN)));
        File lake = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/lake.jpg");
        PhoneJobs.runUntil(app, () -> uploaded(app, lake) == 1);
        String id = AssetQuery.queryLocalAssets(app, "file_name = ?", new String[] {lake.getPath()}, null, null, false).get(0).getIdentifier();
        PhoneJobs.runUntil(app, () -> folderOnFrame(user, frame).contains(id));
        assertTrue(folderOnFrame(user, frame).contains(id));
    }

    /** The media store counts its dates in seconds; the app keeps them in milliseconds. */
    @Test
    public void mediaStoreDatesAreKeptInMilliseconds() throws Exception {
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED});
        row.addRow(new Object[] {1700000000L, 1700000100L});
        row.moveToFirst();
        LocalAsset asset = new LocalAsset(new MediaStoreAsset(row, false));
        assertEquals(1700000000000L, asset.getDateAdded());
        assertEquals(1700000100000L, asset.getDateModified());
    }

    /** The local identifiers of the photos of the frame's Camera folder as the frame's folder page lists them; null without that folder. */
    private static List<String> folderOnFrame(SignedInUser user, Frame frame) {
        List<String> ids = null;
        try {
            for (JsonElement p : user.get("/v5/frames/" + frame.getId()).getAsJsonObject("frame").getAsJsonArray("playlists")) {
                if (!"Camera".equals(p.getAsJsonObject().get("name").getAsString())) continue;
                ids = new ArrayList<>();
                for (JsonElement a : user.get("/v5/playlists/" + p.getAsJsonObject().get("id").getAsString() + "/assets?frame_id=" + frame.getId())
                        .getAsJsonArray("assets")) {
                    ids.add(a.getAsJsonObject().get("local_identifier").getAsString());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    private static long uploaded(Application app, File photo) {
        return AssetQuery.countLocalAssets(app, "file_name = ? AND upload_state IN (?, ?)", new String[] {photo.getPath(),
                String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal()), String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, false);
    }
}
