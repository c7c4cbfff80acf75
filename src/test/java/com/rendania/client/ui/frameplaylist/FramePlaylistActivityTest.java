package com.rendania.client.ui.frameplaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import unnamed.AssetViewHolder;

/** A frame's albums: the list shows the albums on the selected frame; one opened lists its photos, marks those the frame hides, and can be taken off the frame. */
@RunWith(RobolectricTestRunner.class)
public class FramePlaylistActivityTest {
    private static BackendStandIn backend;
    /**
     * Replaced before each test, so every test works on its own account.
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

    /** Puts the photos on the frame in an album the frame shows. */
    private void albumOnFrame(Frame frame, String... photos) throws Exception {
        // Adds each photo to the frame and joins their quoted ids with commas. For p1 and p2 the
        // builder ends as "p1","p2", quotes included, ready to drop into the JSON array below.
        StringBuilder ids = new StringBuilder();
        for (String photo : photos) {
            user.addPhoto(frame, photo);
            ids.append(ids.length() == 0 ? "" : ",").append('"').append(photo).append('"');
        }
        // The album is attached to the frame first; the replace request that follows names the
        // photos in it.
        user.send("POST", "/v5/frames/" + frame.getId() + "/add_playlist.json",
                "{\"album_local_identifier\":\"cam\",\"album_name\":\"Beach\"}");
        // The phone's folder scan names the album's photos, as FolderSyncHelper sends it.
        user.send("POST", "/v5/albums/replace.json",
                "{\"albums\":[{\"local_identifier\":\"cam\",\"name\":\"Beach\",\"asset_local_identifiers\":[" + ids + "]}]}");
    }

    /** Opens the album from the frame's album list, as the photo tab does after the app starts. */
    private static FramePlaylistActivity openAlbum() throws Exception {
        SignedInUser.launch();

        // The photo tab opens the albums screen with no user and its image settings.
        Activity photoTab = Robolectric.buildActivity(Activity.class).setup().get();
        // The albums screen is started from a plain activity, and the captured next-started intent
        // builds the real screen, so it receives the extras the start method put in.
        FramePlaylistActivity.Companion.start(photoTab, null, new AssetImageLoader.LoadSettings(true, true));
        FramePlaylistActivity activity = Robolectric.buildActivity(FramePlaylistActivity.class,
                shadowOf(photoTab).getNextStartedActivity()).setup().get();
        RecyclerView albums = laidOut(activity.findViewById(R.id.recyclerView));
        SignedInUser.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        assertEquals(1, albums.getAdapter().getItemCount());
        // Lays the list out again after the data arrives, so row 0 has a bound view holder to
        // read.
        laidOut(albums);
        RecyclerView.ViewHolder row = albums.findViewHolderForAdapterPosition(0);
        assertEquals("Beach", ((TextView) row.itemView.findViewById(R.id.playlist_name)).getText().toString());
        row.itemView.performClick();
        // Waits until the row click has added the detail fragment under this tag, which the
        // callers look it up by.
        SignedInUser.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment") != null);
        return activity;
    }

    /**
     * measure(0, 0) passes unspecified specs, then layout forces a 1000x2000 box. This lets a list
     * with no real window create and bind its visible rows, which findViewHolderForAdapterPosition
     * needs.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void frameAlbumIsListedOpensAndComesOffTheFrame() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        albumOnFrame(frame, "p1");
        FramePlaylistActivity activity = openAlbum();
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment");
        assertNotNull(detail);
        detail.requireView().findViewById(R.id.moreButton).performClick();
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_view));

        // Turning off auto-add and not keeping the photos takes the album and its photos off the frame.
        ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Removal happens through backend calls, so the frame's asset count is polled until it
        // reaches zero.
        SignedInUser.waitFor(() -> frameAssets(frame) == 0);
        assertEquals(0, frameAssets(frame));
    }

    @Test
    public void autoAddDialogClosesShowsItsHelpAndCanKeepThePhotos() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        albumOnFrame(frame, "p1");
        FramePlaylistActivity activity = openAlbum();
        ImageView more = activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment")
                .requireView().findViewById(R.id.moreButton);
        assertTrue(more.isShown());
        assertNotNull(more.getDrawable());

        // The close box holds its image and closes the dialog; nothing is removed.
        more.performClick();
        // The dialog shows after the click is handled, so it is polled for before being read.
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog autoAdd = ShadowDialog.getLatestDialog();
        ViewGroup close = autoAdd.findViewById(R.id.image_container);
        assertTrue(close.getChildCount() > 0);
        close.performClick();
        SignedInUser.waitFor(() -> !autoAdd.isShowing());
        assertFalse(autoAdd.isShowing());
        // Closing leaves the frame's single playlist in place.
        assertEquals(1, framePlaylists(frame));

        // Its help link is labelled and opens the help.
        more.performClick();
        // Waits for a new dialog instance, since the closed one may still be the latest.
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != autoAdd);
        Dialog again = ShadowDialog.getLatestDialog();
        TextView help = again.findViewById(R.id.action_view);
        assertEquals(activity.getString(R.string.photo_auto_add_dialog_subtitle), help.getText().toString());
        help.performClick();
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != again);
        // The help opens as an AlertDialog, which is dismissed so the auto-add dialog can be used
        // again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Turning off auto-add and keeping the photos takes the album off the frame, not its photos.
        again.findViewById(R.id.subtitle_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInUser.waitFor(() -> framePlaylists(frame) == 0);
        assertEquals(0, framePlaylists(frame));
        // The photo stays on the frame: one asset remains.
        assertEquals(1, frameAssets(frame));
    }

    @Test
    public void confirmingTheAutoAddDialogAnswersItsCallerOnce() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        albumOnFrame(frame, "p1");
        FramePlaylistActivity activity = openAlbum();
        activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment")
                .requireView().findViewById(R.id.moreButton).performClick();
        SignedInUser.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog autoAdd = ShadowDialog.getLatestDialog();
        // A one-element array lets the listener lambda count calls, since a captured local must be
        // effectively final.
        int[] answers = {0};
        // Registered before confirming, with the activity as lifecycle owner, so every result sent
        // under this key is counted.
        activity.getSupportFragmentManager().setFragmentResultListener("AutoAddDialogFragment2RequestKey", activity, (key, result) -> answers[0]++);
        autoAdd.findViewById(R.id.subtitle_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInUser.waitFor(() -> !autoAdd.isShowing());
        // Drains queued main-thread work so any later repeated result is counted before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[0]);
    }

    /**
     * Counts the frame's playlists on the backend; failures become AssertionErrors so this can run
     * inside waitFor conditions.
     */
    private int framePlaylists(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + ".json").getAsJsonObject("frame").getAsJsonArray("playlists").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the frame's assets on the backend, with failures handled the same way.
     */
    private int frameAssets(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/assets").getAsJsonArray("assets").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void albumListsThePhotosTheFrameHidesWithABadge() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        albumOnFrame(frame, "p1", "p2");
        // Excludes p2 from the frame, so the album holds two photos of which the frame hides one.
        user.send("POST", "/v5/frames/" + frame.getId() + "/exclude_asset.json",
                "{\"assets\":[{\"asset_local_identifier\":\"p2\"}]}");
        FramePlaylistActivity activity = openAlbum();
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("frameplaylistdetailfragment")
                .requireView().findViewById(R.id.recycler);
        SignedInUser.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Lays out the grid so both cells have bound view holders.
        laidOut(grid);
        int hidden = 0;
        for (int i = 0; i < 2; i++) {
            AssetViewHolder cell = (AssetViewHolder) grid.findViewHolderForAdapterPosition(i);
            boolean badge = cell.itemView.findViewById(R.id.selectedBadge).getVisibility() == View.VISIBLE;
            // A cell's badge must be visible exactly when its asset is p2.
            assertEquals("p2".equals(cell.getItem().getAsset().getIdentifier()), badge);
            if (badge) hidden++;
        }
        // Exactly one of the two cells carries the badge.
        assertEquals(1, hidden);
    }
}
