package com.rendania.client.ui.frameplaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;
import com.rendania.frame.model.Frame;
import com.rendania.client.ui.SignedInUser;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AssetImageLoader;

/** A frame's albums: the list shows the albums on the selected frame; one opened can be taken off the frame. */
@RunWith(RobolectricTestRunner.class)
public class FramePlaylistActivityTest {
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
    public void frameAlbumIsListedOpensAndComesOffTheFrame() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        user.addPhoto(frame, "p1");
        user.send("POST", "/v5/frames/" + frame.getId() + "/add_playlist.json",
                "{\"album_local_identifier\":\"cam\",\"album_name\":\"Beach\"}");
        // The phone's folder scan names the album's photos, as FolderSyncHelper sends it.
        user.send("POST", "/v5/albums/replace.json",
                "{\"albums\":[{\"local_identifier\":\"cam\",\"name\":\"Beach\",\"asset_local_identifiers\":[\"p1\"]}]}");
        SignedInUser.launch();

        // The photo tab opens the albums screen with no user and its image settings.
        Activity photoTab = Robolectric.buildActivity(Activity.class).setup().get();
        FramePlaylistActivity.Companion.start(photoTab, null, new AssetImageLoader.LoadSettings(true, true));
        FramePlaylistActivity activity = Robolectric.buildActivity(FramePlaylistActivity.class,
                shadowOf(photoTab).getNextStartedActivity()).setup().get();
        RecyclerView albums = activity.findViewById(R.id.recyclerView);
        SignedInUser.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        assertEquals(1, albums.getAdapter().getItemCount());
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = albums.findViewHolderForAdapterPosition(0);
        assertEquals("Beach", ((TextView) row.itemView.findViewById(R.id.playlist_name)).getText().toString());
        row.itemView.performClick();
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment") != null);

        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment");
        assertNotNull(detail);
        detail.requireView().findViewById(R.id.moreButton).performClick();
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Turning off auto-add and not keeping the photos takes the album and its photos off the frame.
        ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignedInUser.waitFor(() -> frameAssets(frame) == 0);
        assertEquals(0, frameAssets(frame));
    }

    private int frameAssets(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
