package com.rendania.client.imagesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetQuery;

/** The app watches the media store: a picture taken later wakes its sync, which uploads it with no other help. */
@RunWith(RobolectricTestRunner.class)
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
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri added = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        assertTrue("media listener still scheduled", PhoneJobs.run(app, PhoneJobs.MEDIA_LISTENER_JOB, added));

        PhoneJobs.runUntil(app, () -> uploaded(app, photo) == 1);
        assertEquals(1, uploaded(app, photo));
    }

    private static long uploaded(Application app, File photo) {
        return AssetQuery.countLocalAssets(app, "file_name = ? AND upload_state IN (?, ?)", new String[] {photo.getPath(),
                String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal()), String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, false);
    }
}
