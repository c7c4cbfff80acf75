/*
 * Opens the photo picker after a person has been found and checks its people bar. The test signs
 * in a user with a frame and saves four red-face photos straight to the store. It runs the scan,
 * waits until the picker's view model lists people, then reports a scroll. The bar must then fold
 * while its Compose view still draws content.
 */
package com.rendania.client.ui.people_search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.compose.ui.platform.ComposeView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The photo picker's people bar, once the scan has found a person in the phone's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AddPhotosPeopleBarTest {
    /**
     * Started once for the class and stopped after it.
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
    public void thePickerOpensWithThePeopleFound() throws Exception {
        new SignedInUser(backend).addFrame("Kitchen");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        SignedInUser.launch();
        List<LocalAsset> photos = new ArrayList<>();
        // Reuses the debug test's photo helper: four red 120-pixel squares at left 40, 100, 160
        // and 220.
        for (int i = 0; i < 4; i++) photos.add(PeopleSearchDebugActivityTest.photo(app, "red" + i, Color.RED, 40 + 60 * i, 120));
        ClientData.getInstance().getGoogleAccount().saveAssets(photos, Store.getInstance(app), null, 4);
        // scan returns only after the people manager stops scanning.
        PeopleSearchDebugActivityTest.scan(app);

        AddPhotosActivity activity = Robolectric.buildActivity(AddPhotosActivity.class,
                AddPhotosActivity.createBaseIntent(app, false, null, "Test")).setup().get();
        // The bar's people arrive asynchronously; the picker is only scrolled once the list is
        // non-empty.
        SignedInUser.waitFor(() -> !activity.viewModel.getPeopleBarState().getValue().getPeople().isEmpty());
        // Scrolled halfway down the grid, the bar folds to its label and the chevron that opens it again.
        activity.viewModel.onListScrolled(true, 20, 40);
        // Applies the state change posted to the main looper before the bar is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.viewModel.getPeopleBarState().getValue().isExpanded());
        // Folded, the Compose bar still has children, its label and chevron.
        assertTrue(((ComposeView) activity.findViewById(R.id.people_search_bar)).getChildCount() > 0);
    }
}
