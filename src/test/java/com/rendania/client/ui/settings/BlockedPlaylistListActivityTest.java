package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.StandInSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings' blocked playlists: the list shows what the backend holds as blocked; a tap opens it, Unblock frees it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSession.NullTolerantAccountManager.class)
public class BlockedPlaylistListActivityTest {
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
    public void blockedPlaylistIsListedThenUnblocked() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        String frameId = session.newFrame("Kitchen");
        String playlistId = session.call("POST", "/v5/frames/" + frameId + "/add_playlist.json",
                "{\"album_local_identifier\":\"cam\",\"album_name\":\"Beach\"}").getAsJsonObject("playlist").get("id").getAsString();
        session.call("POST", "/v5/playlists/block.json", "{\"playlist_id\":\"" + playlistId + "\"}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        StandInSession.await(() -> !ClientData.getInstance().getFrameManager().getFrames().isEmpty());

        BlockedPlaylistListActivity list = Robolectric.buildActivity(BlockedPlaylistListActivity.class,
                BlockedPlaylistListActivity.createIntent(app)).setup().get();
        RecyclerView grid = list.findViewById(R.id.playlist_grid);
        StandInSession.await(() -> grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_playlist).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BlockedPlaylistActivity.class.getName(), open.getComponent().getClassName());

        BlockedPlaylistActivity detail = Robolectric.buildActivity(BlockedPlaylistActivity.class, open).setup().get();
        assertEquals("Beach", detail.getSupportActionBar().getTitle());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_unblock));
        StandInSession.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertFalse(session.call("GET", "/v5/playlists/blocked.json", null).getAsJsonArray("playlists").size() > 0);
    }
}
