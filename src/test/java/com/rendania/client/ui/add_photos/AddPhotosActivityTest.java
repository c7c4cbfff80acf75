package com.rendania.client.ui.add_photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The photo picker of a signed-in user with a frame: a confirmed selection reaches the frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameOwner.NullTolerantAccountManager.class)
public class AddPhotosActivityTest {
    private FrameOwner owner;

    @Before
    public void signIn() throws Exception {
        owner = new FrameOwner();
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void confirmedPhotosAreSelectedOnTheFrame() throws Exception {
        // Created only: the picker's grid fragment needs its injected permission controller at start.
        AddPhotosActivity activity = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(ApplicationProvider.getApplicationContext(), false, null, "Test")).create().get();
        assertEquals(owner.frameId, activity.selectionManager.getSelectedFrameList().get(0).getId().toString());

        MediaStoreAsset photo = new MediaStoreAsset() {{ localFileName = "/sdcard/DCIM/beach.jpg"; }};
        activity.onConfirmSelection(activity.selectionManager.getSelectedFrameList(),
                Collections.singletonList(new AssetWrapper(new LocalAsset(photo))), new ArrayList<>(), false);
        assertTrue(activity.isFinishing());
        // The main looper is not run: the grid and permission fragments committed in onCreate lack their injection.
        JsonArray assets = new JsonArray();
        for (int i = 0; i < 250 && assets.size() == 0; i++) {
            Thread.sleep(20);
            assets = owner.get("/v5/frames/" + owner.frameId + "/assets.json").getAsJsonArray("assets");
        }
        assertEquals(1, assets.size());
    }
}
