/*
 * Checks the shared album form under Robolectric against a class-wide backend, with a new
 * signed-in user before each test. The test first reads the title, hints and labels, and clicks
 * Save with the name empty. It then fills in the name and description and saves again. Once the
 * form hides, the album is read from the client's shared albums and from the backend, which must
 * hold exactly one frame, so the empty save created nothing.
 */
package com.rendania.client.ui.add_frame.shared_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating a shared album: an empty name sends nothing; a named one is created at the backend and kept as a frame. */
@RunWith(RobolectricTestRunner.class)
public class AddSharedAlbumActivityTest {
    private static BackendStandIn backend;
    /**
     * Kept so the test can read the backend as this user.
     */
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
    public void namedAlbumIsCreatedAndShown() throws Exception {
        SignedInUser.launch();
        AddSharedAlbumActivity activity = Robolectric.buildActivity(AddSharedAlbumActivity.class,
                AddSharedAlbumActivity.createIntent(ApplicationProvider.getApplicationContext())).setup().get();
        // The screen says what it is, and its fields and buttons what they take and do.
        assertEquals(activity.getString(R.string.settings_create_shared_album), activity.getSupportActionBar().getTitle().toString());
        assertEquals(activity.getString(R.string.shared_album_hint_name), activity.nameInput.getHint().toString());
        // Only the description hint and the cover label are required to be non-empty; their text
        // is not compared.
        assertTrue(activity.descriptionInput.getHint().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.change_cover)).getText().length() > 0);
        assertEquals(activity.getString(R.string.ux_general_save), activity.saveButton.getText().toString());
        // Saved while the name is still empty. The frame count checked at the end shows that this
        // save created nothing.
        activity.saveButton.performClick();

        activity.nameInput.setText("Family");
        activity.descriptionInput.setText("Summer");
        activity.saveButton.performClick();
        // The form gives way to the new album's playlist once the backend has created it.
        SignedInUser.waitFor(() -> activity.nameInput.getVisibility() == View.GONE);

        // Index 0 is the new album. The backend holds only one frame, as checked below.
        Frame album = ClientData.getInstance().getFrameManager().getSharedAlbums().get(0);
        assertEquals("Family", album.getName());
        JsonObject stored = user.get("/v5/frames/" + album.getId() + ".json").getAsJsonObject("frame");
        // The description is read from the backend's stored frame, so it must have been sent along
        // with the name.
        assertEquals("Summer", stored.get("description").getAsString());
        // Exactly one frame in total, so the earlier empty save created none.
        assertEquals(1, user.get("/v5/frames.json").getAsJsonArray("frames").size());
        // After the save, the playlist_content container holds a fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.playlist_content));
    }
}
