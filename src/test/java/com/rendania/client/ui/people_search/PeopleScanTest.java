package com.rendania.client.ui.people_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.app.AuraApplication;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.Store;
import com.rendania.client.persistence.model.DetectedFace;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.people.PeopleActivity;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AssetQuery;
import unnamed.PeopleManager;

/** People search from the app's start: the image job imports the phone's photos and its scan sorts their faces into people. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleScanTest {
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
    public void theFacesInThePhonesPhotosMakeAPerson() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        backend.grantFeature(user.user.getId().toString(), "android_people_search");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The clustering makes a person of a face only where three more are like it.
        for (int i = 0; i < 4; i++) onThePhone(app, "ann" + i, 40 + 60 * i);

        // The app's start schedules the image job; the phone runs it.
        SignedInUser.launch();
        PeopleManager people = ((AuraApplication) app).peopleManager;
        BooleanSupplier scanned = () -> !people.getPeople().getValue().isEmpty() && !people.getScanning().getValue();
        PhoneJobs.runUntil(app, scanned);
        // The scan goes on on its own threads once the job has run.
        SignedInUser.waitFor(scanned);

        assertEquals(1, people.getPeople().getValue().size());
        Set<String> facesIn = new HashSet<>();
        for (DetectedFace face : people.getPeople().getValue().values().iterator().next()) facesIn.add(face.getAssetIdentifier());
        assertEquals(4, facesIn.size());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void thePeopleScreensClassifierCountsThePhonesPhotosAndFaces() throws Exception {
        new SignedInUser(backend);
        Application app = ApplicationProvider.getApplicationContext();
        // A phone has an Android id; People's crops know the phone's own photos by it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 4; i++) onThePhone(app, "ann" + i, 40 + 60 * i);
        SignedInUser.launch();
        PhoneJobs.runUntil(app, () -> AssetQuery.countLocalAssets(app, null, null, false) == 4);

        // Opening People asks for the classifier; the phone runs its job (3031) once charging on Wi-Fi.
        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        assertTrue("People scheduled the classifier", PhoneJobs.run(app, 3031));
        // The job goes on until the backend has the faces' scores.
        String[] published = {String.valueOf(FaceTableItem.ApiSyncState.YES.ordinal())};
        SignedInUser.waitFor(() -> FaceTableItem.queryCount(Store.getInstance(app), "scores_published_state = ?", published) == 4);

        shadowOf(activity).clickMenuItem(R.id.faceDetectionInfo);
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.startsWith("Assets Processed: 4/4\nFaces detected: 4\n synced: 4\n"));

        // The backend put the four faces with one person, and People lists the backend's people.
        PeopleActivity again = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        SignedInUser.waitFor(() -> again.peopleAdapter.people != null);
        assertEquals(1, again.peopleAdapter.people.size());
    }

    /** A photo the camera saved on the phone: a plain background with one face. */
    public static void onThePhone(Application app, String name, int left) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(left, 60, left + 120, 180, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
