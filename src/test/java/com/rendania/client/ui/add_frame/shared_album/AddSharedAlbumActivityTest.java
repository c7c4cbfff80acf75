package com.rendania.client.ui.add_frame.shared_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.StandInSession;
import com.rendania.frame.model.Frame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Creating a shared album: an empty name sends nothing; a named one is created at the backend and kept as a frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSession.NullTolerantAccountManager.class)
public class AddSharedAlbumActivityTest {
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
    public void namedAlbumIsCreatedAndShown() throws Exception {
        AddSharedAlbumActivity activity = Robolectric.buildActivity(AddSharedAlbumActivity.class,
                AddSharedAlbumActivity.createIntent(ApplicationProvider.getApplicationContext())).setup().get();
        activity.saveButton.performClick();

        activity.nameInput.setText("Family");
        activity.descriptionInput.setText("Summer");
        activity.saveButton.performClick();
        StandInSession.await(() -> !ClientData.getInstance().getFrameManager().getSharedAlbums().isEmpty());

        Frame album = ClientData.getInstance().getFrameManager().getSharedAlbums().get(0);
        assertEquals("Family", album.getName());
        JsonObject stored = session.call("GET", "/v5/frames/" + album.getId() + ".json", null).getAsJsonObject("frame");
        assertEquals("Summer", stored.get("description").getAsString());
        assertEquals(1, session.call("GET", "/v5/frames.json", null).getAsJsonArray("frames").size());
        assertEquals(View.GONE, activity.nameInput.getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.playlist_content));
    }
}
