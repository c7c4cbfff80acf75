/*
 * Covers the grid of one member's photos on a frame. In the first test one user creates a frame
 * and invites a second user by email. The second user confirms with the token cut from the
 * returned link and adds a photo, and the owner adds one too. The client data is then loaded as
 * the owner with that frame selected. From the members screen the test taps the invited member's
 * row, opens the grid from the started intent, and checks the photo count, the empty note and the
 * menu. It then sends a photo request that must reach the member's notifications. The second test
 * builds the grid directly and recreates it.
 */
package com.rendania.client.ui.asset_list.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.invites.MembersOverviewActivity;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.AssetImageLoader;
import unnamed.FrameMembersAdapter;

/** One member's photos on a frame, opened from the frame's members list. */
@RunWith(RobolectricTestRunner.class)
public class MemberAssetGridActivityTest {
    /**
     * Shared by both tests; each test signs in its own users, so there is no per-test setup.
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
    public void aMembersRowShowsTheirPhotosAndAsksThemForMore() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        SignedInUser bo = new SignedInUser(backend);
        SignedInUser ann = new SignedInUser(backend);
        Frame frame = ann.addFrame("Kitchen");
        // The add call returns a link whose last path segment is the invite token.
        String link = ann.send("POST", "/v5/frame_contributors/add.json",
                "{\"frame_id\":\"" + frame.getId() + "\",\"email\":\"" + bo.user.getEmail() + "\"}").get("branch_url").getAsString();
        // lastIndexOf('/') + 1 keeps the text after the final slash, so a link ending in "/abc"
        // yields "abc".
        bo.send("POST", "/v5/frame_contributors/confirm.json", "{\"token\":\"" + link.substring(link.lastIndexOf('/') + 1) + "\"}");
        // Selecting by local identifier puts one photo of the invited member on the frame; it is
        // the photo the grid later lists.
        bo.send("POST", "/v5/frames/" + frame.getId() + "/select_asset.json", "{\"assets\":[{\"asset_local_identifier\":\"bo-1\"}]}");
        ann.addPhoto(frame, "ann-1");
        // The client is signed in as the frame's owner, so the grid opened below shows another
        // member's photos.
        ClientData.getInstance().initialize(app, ann.user);
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        UUID frameId = frame.getId();
        // refreshFrames runs asynchronously, and the frame must be known locally before it can be
        // selected.
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        ClientData.getInstance().getFrameManager().setSelectedFrame(ClientData.getInstance().getFrameManager().getFrame(frameId));

        MembersOverviewActivity members = Robolectric.buildActivity(MembersOverviewActivity.class,
                MembersOverviewActivity.createIntent(app, frameId, true, false, "test")).setup().get();
        RecyclerView list = members.findViewById(R.id.members_overview_recycler_view);
        View[] row = new View[1];
        // The assignment inside the condition keeps the found row for the click; rows bind
        // asynchronously, so the lookup repeats until it finds one.
        SignedInUser.waitFor(() -> (row[0] = row(list, bo.user.getId())) != null);
        row[0].performClick();
        Intent open = SignedInUser.nextStarted(members);

        MemberAssetGridActivity grid = Robolectric.buildActivity(MemberAssetGridActivity.class, open).setup().get();
        RecyclerView photos = grid.findViewById(R.id.recyclerView);
        SignedInUser.waitFor(() -> photos.getChildCount() > 0);
        // Exactly one tile, so the owner's photo is not counted among the member's.
        assertEquals(1, photos.getChildCount());
        // With a photo listed, the empty note is not shown beside it.
        SignedInUser.waitFor(() -> grid.findViewById(R.id.emptyPlaceholder).getVisibility() == View.GONE);
        assertEquals(View.GONE, grid.findViewById(R.id.emptyPlaceholder).getVisibility());
        // Another member's photos offer only to invite them to add theirs.
        Menu menu = shadowOf(grid).getOptionsMenu();
        assertEquals(1, menu.size());
        // With a single item, index 0 is that item.
        assertEquals(R.id.menuItemOtherPhotos, menu.getItem(0).getItemId());

        grid.findViewById(R.id.requestButton).performClick();
        // The request field appears only after the button is tapped, so the wait checks for it
        // before typing.
        SignedInUser.waitFor(() -> grid.findViewById(R.id.photo_request_et) != null);
        ((EditText) grid.findViewById(R.id.photo_request_et)).setText("More of the garden?");
        grid.findViewById(R.id.photo_request_send).performClick();
        // Polls the member's notifications until the typed text arrives; checked exceptions become
        // assertion errors because the lambda cannot throw them.
        SignedInUser.waitFor(() -> {
            try {
                return bo.get("/v5/notifications.json").toString().contains("More of the garden?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After the wait, the full text with the sender's name before it is checked.
        assertTrue(bo.get("/v5/notifications.json").toString().contains("Ann: More of the garden?"));
    }

    /** Turning the phone rebuilds the screen with its one grid, not a second grid stacked on it. */
    @Test
    public void turningThePhoneKeepsOneGrid() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        SignedInUser ann = new SignedInUser(backend);
        UUID frameId = ann.addFrame("Hall").getId();
        ClientData.getInstance().initialize(app, ann.user);
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        SignedInUser.waitFor(() -> ClientData.getInstance().getFrameManager().getFrame(frameId) != null);
        ClientData.getInstance().getFrameManager().setSelectedFrame(ClientData.getInstance().getFrameManager().getFrame(frameId));

        // The intent carries the user and load-settings extras directly and skips the members
        // screen; these keys must match what the grid reads.
        ActivityController<MemberAssetGridActivity> grid = Robolectric.buildActivity(MemberAssetGridActivity.class,
                new Intent(app, MemberAssetGridActivity.class).putExtra("user", ann.user)
                        .putExtra("ASSET_LOAD_SETTINGS_KEY", new AssetImageLoader.LoadSettings(true, true))).setup();
        // recreate destroys the activity and creates a fresh one, as turning the phone does.
        grid.recreate();
        assertEquals(1, ((ViewGroup) grid.get().findViewById(R.id.container)).getChildCount());
    }

    /** The member's row: both are named Ann, so it is told apart by the user it shows. */
    private static View row(RecyclerView list, UUID userId) {
        // Only attached children are scanned, so a row scrolled out of the list is not found and
        // null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // The instanceof check skips other holder types before the cast.
            if (holder instanceof FrameMembersAdapter.UserViewHolder
                    && userId.equals(((FrameMembersAdapter.UserViewHolder) holder).user.getId())) return holder.itemView;
        }
        return null;
    }
}
