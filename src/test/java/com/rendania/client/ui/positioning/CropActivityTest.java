package com.rendania.client.ui.positioning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.StandInSession;
import com.rendania.frame.model.Asset;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cropping a frame's photo: Save sends the crop rectangle for the frame's shape to the backend and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSession.NullTolerantAccountManager.class)
public class CropActivityTest {
    private StandInSession session;

    @Before
    public void signIn() throws Exception {
        session = new StandInSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void saveSendsTheCropAndCloses() throws Exception {
        String frameId = session.newFrame("Kitchen");
        session.call("POST", "/v5/frames/" + frameId + "/select_asset.json", "{\"assets\":[{\"asset_local_identifier\":\"p1\"}]}");
        JsonObject stored = session.call("GET", "/v5/frames/" + frameId + "/assets.json", null).getAsJsonArray("assets").get(0).getAsJsonObject();
        String assetId = stored.get("id").getAsString();
        session.call("PUT", "/v5/assets/batch_update.json",
                "{\"assets\":[{\"id\":\"" + assetId + "\",\"width\":4000,\"height\":3000,\"file_name\":\"p1.jpg\"}]}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((Context) ApplicationProvider.getApplicationContext()));
        StandInSession.await(() -> ClientData.getInstance().getFrameManager().getSelectedFrame() != null);
        Asset asset = new Asset();
        asset.parse(new JSONObject(session.call("GET", "/v5/frames/" + frameId + "/assets.json", null)
                .getAsJsonArray("assets").get(0).toString()));

        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                CropActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), asset, "test")).setup().get();
        CropImageView cropView = activity.findViewById(R.id.crop_image_view);
        // The photo's pixels come from the image host, which no test reaches: the view gets the decoded bitmap as Glide hands it over.
        cropView.onAssetImageLoaded(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        View bottomBar = activity.findViewById(R.id.bottom_navbar);
        bottomBar.findViewById(R.id.save_button).performClick();
        StandInSession.await(activity::isFinishing);
        assertTrue(activity.isFinishing());

        JsonObject cropped = session.call("GET", "/v5/frames/" + frameId + "/assets.json", null).getAsJsonArray("assets").get(0).getAsJsonObject();
        assertFalse(cropped.get("user_landscape_rect") == null || cropped.get("user_landscape_rect").isJsonNull());
    }
}
