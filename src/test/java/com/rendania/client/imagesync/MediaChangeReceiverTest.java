package com.rendania.client.imagesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_photos.AddPhotosActivityTest;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetQuery;

/** Background image sync: a new photo on the device is imported, its folder reported to the backend with it, and the photo uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MediaChangeReceiverTest {
    /**
     * Started once before the class runs and stopped after it, so the tests here share its
     * accounts and data.
     */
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
    public void newPhotoIsReportedInItsFolder() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        user.addFrame("Kitchen");
        SignedInUser.launch();
        Application app = ApplicationProvider.getApplicationContext();
        // Without these read permissions the scan could not query the device's images or videos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        // The camera saves a photo in its folder.
        AddPhotosActivityTest.onPhone("beach.jpg", Color.BLUE, 40, 30);
        // Where onPhone is expected to have written the file. Its full path is the file_name the
        // upload query matches on.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.jpg");

        // Robolectric does not run a started service by itself. The test reads the intent the
        // receiver started and builds the service from it, with flags 0 and start id 1.
        new MediaChangeReceiver().onReceive(app, new Intent("android.hardware.action.NEW_PICTURE"));
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ImageServiceHelper.ImageService.class, sync).create().startCommand(0, 1);
        // albums returns null until the account has an albums field, so this waits for the first
        // report.
        SignedInUser.waitFor(() -> albums(user) != null);

        // Folders of photos other tests stored in the app may be reported too.
        JsonObject camera = null;
        for (JsonElement album : albums(user)) {
            if ("Camera".equals(album.getAsJsonObject().get("name").getAsString())) camera = album.getAsJsonObject();
        }
        assertNotNull(camera);
        // Exactly one local identifier, so only the new photo was reported in the Camera album.
        assertEquals(1, camera.getAsJsonArray("asset_local_identifiers").size());

        // The sync also uploads the new photo to the photo storage.
        SignedInUser.waitFor(() -> uploaded(app, photo) == 1);
        assertEquals(1, uploaded(app, photo));
    }

    /**
     * Counts local assets whose file_name is the photo's full path and whose upload_state is the
     * ordinal of UPLOADED_S3 or SYNCED. Either state counts as uploaded, and ordinals are passed
     * as strings to bind to the placeholders.
     */
    private static long uploaded(Application app, File photo) {
        return AssetQuery.countLocalAssets(app, "file_name = ? AND upload_state IN (?, ?)", new String[] {photo.getPath(),
                String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal()), String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, false);
    }

    private static JsonArray albums(SignedInUser user) {
        try {
            // Reads result.current_user from the account response. An account with no albums field
            // yet gives null.
            JsonObject me = user.get("/v5/account/current").getAsJsonObject("result").getAsJsonObject("current_user");
            return me.has("albums") ? me.getAsJsonArray("albums") : null;
        } catch (Exception e) {
            // A failed request fails the test directly, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
