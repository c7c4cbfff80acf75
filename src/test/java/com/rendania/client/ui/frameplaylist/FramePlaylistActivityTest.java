package com.rendania.client.ui.frameplaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;

/** A frame's albums: the list shows the albums on the selected frame; one opened can be taken off the frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInSession.NullTolerantAccountManager.class)
public class FramePlaylistActivityTest {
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
    public void albumIsListedThenRemovedFromTheFrame() throws Exception {
        String frameId = session.newFrame("Kitchen");
        session.call("POST", "/v5/frames/" + frameId + "/add_playlist.json",
                "{\"album_local_identifier\":\"cam\",\"album_name\":\"Beach\"}");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions((Context) ApplicationProvider.getApplicationContext()));
        StandInSession.await(() -> ClientData.getInstance().getFrameManager().getSelectedFrame() != null);

        FramePlaylistActivity activity = Robolectric.buildActivity(FramePlaylistActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FramePlaylistActivity.class)).setup().get();
        RecyclerView albums = activity.findViewById(R.id.recyclerView);
        StandInSession.await(() -> albums.getAdapter().getItemCount() > 0);
        assertEquals(1, albums.getAdapter().getItemCount());
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = albums.findViewHolderForAdapterPosition(0);
        assertEquals("Beach", ((TextView) row.itemView.findViewById(R.id.playlist_name)).getText().toString());
        row.itemView.performClick();
        StandInSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment") != null);

        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment");
        assertNotNull(detail);
        detail.requireView().findViewById(R.id.moreButton).performClick();
        StandInSession.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog autoAdd = ShadowDialog.getLatestDialog();
        autoAdd.findViewById(R.id.subtitle).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInSession.await(() -> framesOfTheAlbum() == 0);
        assertEquals(0, framesOfTheAlbum());
    }

    private int framesOfTheAlbum() {
        try {
            JsonArray playlists = session.call("GET", "/v5/playlists.json", null).getAsJsonArray("playlists");
            return playlists.get(0).getAsJsonObject().getAsJsonArray("frame_ids").size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
