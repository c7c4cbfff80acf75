/*
 * Checks the blocked-playlists settings screens against the backend. The test adds a frame, adds
 * an album playlist named Beach to it, and blocks the playlist through backend requests before
 * launching the app. The list activity must then show a card saying the playlist is on one frame.
 * Tapping the card starts the detail activity, which the test builds from that intent. The
 * detail's Unblock menu item must close the screen and leave the backend's blocked list empty.
 */
package com.rendania.client.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings' blocked playlists: the list shows what the backend holds as blocked; a tap opens it, Unblock frees it. */
@RunWith(RobolectricTestRunner.class)
public class BlockedPlaylistListActivityTest {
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
    public void blockedPlaylistIsListedThenUnblocked() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        String frameId = user.addFrame("Kitchen").getId().toString();
        // The playlist id is read from the response's "playlist" object and used for the block
        // request.
        String playlistId = user.send("POST", "/v5/frames/" + frameId + "/add_playlist.json",
                "{\"album_local_identifier\":\"cam\",\"album_name\":\"Beach\"}").getAsJsonObject("playlist").get("id").getAsString();
        user.send("POST", "/v5/playlists/block.json", "{\"playlist_id\":\"" + playlistId + "\"}");
        SignedInUser.launch();

        BlockedPlaylistListActivity list = Robolectric.buildActivity(BlockedPlaylistListActivity.class,
                BlockedPlaylistListActivity.createIntent(app)).setup().get();
        RecyclerView grid = list.findViewById(R.id.playlist_grid);
        SignedInUser.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // RecyclerView creates and binds view holders only during layout. So the grid is measured
        // with a spec of 0, which is UNSPECIFIED, and laid out at 1000 x 2000 by hand, which lets
        // findViewHolderForAdapterPosition(0) find a holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The list says what it holds; the card, on how many frames its album is.
        assertEquals(app.getString(R.string.blocked_playlists_title), list.getSupportActionBar().getTitle().toString());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        // "On 1 frame" follows from the playlist having been added to this one frame.
        assertEquals("On 1 frame", ((TextView) card.findViewById(R.id.asset_card_view_label_secondary)).getText().toString());
        card.findViewById(R.id.asset_card_view_touch_mask).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BlockedPlaylistActivity.class.getName(), open.getComponent().getClassName());

        // Built from the intent the list started, so the detail opens with whatever the list put
        // in it.
        BlockedPlaylistActivity detail = Robolectric.buildActivity(BlockedPlaylistActivity.class, open).setup().get();
        // "Beach" is the album_name sent when the playlist was added.
        assertEquals("Beach", detail.getSupportActionBar().getTitle());
        // clickMenuItem returns true only if the menu item was found and handled.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_unblock));
        SignedInUser.waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // No blocked playlists may remain at the backend after the unblock.
        assertFalse(user.get("/v5/playlists/blocked.json").getAsJsonArray("playlists").size() > 0);
    }
}
