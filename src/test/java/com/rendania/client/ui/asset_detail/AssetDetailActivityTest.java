package com.rendania.client.ui.asset_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.api.model.FilterParam;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.time.Duration;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetImageLoader;
import unnamed.AssetListHandle;
import unnamed.AssetListSource;

/** The photo detail pager of a frame's photo: a caption typed and saved reaches the backend on that frame. */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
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
    public void savedCaptionIsStoredForTheFrame() throws Exception {
        SignedInUser user = new SignedInUser(backend);
        Frame frame = user.addFrame("Kitchen");
        user.addPhoto(frame, "p1");
        SignedInUser.launch();
        String assets = "/v5/frames/" + frame.getId() + "/assets";
        Asset photo = new Asset(new JSONObject(user.get(assets).getAsJsonArray("assets").get(0).toString()));

        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        AssetDetailActivity.Companion.launchFromStatic(grid, photo, AContext.Frame.INSTANCE,
                new AssetListHandle(UUID.randomUUID(), new AssetListSource.Params(frame.getId(), FilterParam.selected, null)),
                0, new AssetImageLoader.LoadSettings(true, true));
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        AssetDetailViewModel pager = new ViewModelProvider(detail).get(AssetDetailViewModel.class);
        RecyclerView photos = detail.findViewById(R.id.recycler);
        SignedInUser.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 2000);
        // The pager takes the photo it settled on as the current one half a second after the page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // What the caption field does: focus, typing, the save button.
        pager.setFocus("caption");
        pager.updateEditingCaption("  At the beach ");
        pager.saveCaption();
        SignedInUser.waitFor(() -> pager.getEditCaptionUiStateFlow().getValue().isSaved());
        JsonArray captions = user.get(assets).getAsJsonArray("assets").get(0).getAsJsonObject().getAsJsonArray("attachments");
        assertEquals(1, captions.size());
        JsonObject caption = captions.get(0).getAsJsonObject();
        assertEquals("At the beach", caption.get("data").getAsString());
        assertEquals(frame.getId().toString(), caption.get("frame_id").getAsString());
    }
}
