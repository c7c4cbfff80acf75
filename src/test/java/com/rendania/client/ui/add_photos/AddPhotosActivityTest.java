package com.rendania.client.ui.add_photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo picker of a signed-in user with a frame: a picked photo is saved for the frame. */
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
}
