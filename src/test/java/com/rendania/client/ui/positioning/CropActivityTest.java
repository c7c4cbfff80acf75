package com.rendania.client.ui.positioning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cropping a frame's photo: Save sends the crop rectangle for the frame's shape to the backend and closes. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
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
    public void saveSendsTheCropAndCloses() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        user.addPhoto(frame, "p1");
        String assets = "/v5/frames/" + frame.getId() + "/assets.json";
        String assetId = user.get(assets).getAsJsonArray("assets").get(0).getAsJsonObject().get("id").getAsString();
        user.send("PUT", "/v5/assets/batch_update.json",
                "{\"assets\":[{\"id\":\"" + assetId + "\",\"width\":4000,\"height\":3000,\"file_name\":\"p1.jpg\"}]}");
        SignedInUser.launch();
        Asset asset = new Asset();
        asset.parse(new JSONObject(user.get(assets).getAsJsonArray("assets").get(0).toString()));

        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                CropActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), asset, "test")).setup().get();
        CropImageView cropView = activity.findViewById(R.id.crop_image_view);
        // The photo's pixels come from the image host, which no test reaches: the view gets the decoded bitmap as Glide hands it over.
        cropView.onAssetImageLoaded(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        View bottomBar = activity.findViewById(R.id.bottom_navbar);
        bottomBar.findViewById(R.id.save_button).performClick();
        SignedInUser.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        JsonObject cropped = user.get(assets).getAsJsonArray("assets").get(0).getAsJsonObject();
        assertFalse(cropped.get("user_landscape_rect") == null || cropped.get("user_landscape_rect").isJsonNull());
    }
}
