/*
 * Drives a frame's remote-control screen end to end against an in-process backend that the whole
 * class shares. The backend starts once before any test and stops after all of them, and each test
 * signs in a fresh user. The single test first sends a goto command through the client API and
 * waits for its callback. It then opens the controller screen from home and taps next, crop and
 * exclude in that order. Each effect is checked by reading the frame's commands or asset lists
 * back from the backend, and commands are read by position, so the goto must be stored before next
 * is tapped.
 */
package com.rendania.client.ui.asset_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.positioning.CropActivity;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.standin.BackendStandIn;
import java.util.List;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote control of a frame's current photo: the goto command reaches the backend, the screen shows
 * the photo the frame then shows, next reaches the backend (besides the UDP multicast to frames on
 * the LAN, where no frame listens here), position opens the crop of that photo, and excluding it
 * reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerAssetDetailActivityTest {
    /**
     * Static so every test in the class uses the one backend started in startBackend; per-test
     * state lives in user.
     */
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
        // A new user per test, so frames and commands from one test never show up in another's
        // lists.
        user = new SignedInUser(backend);
    }

    @Test
    public void showsTheFramesPhotoAndExcludesIt() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        user.addPhoto(kitchen, "photo-1");
        // The id of the photo just added; index 0 relies on the new frame holding only this one
        // asset.
        String assetId = user.get("/v5/frames/" + kitchen.getId() + "/assets").getAsJsonArray("assets")
                .get(0).getAsJsonObject().get("id").getAsString();
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads, since captured locals must be effectively final.
        boolean[] sent = new boolean[1];
        // Only the success callback sets the flag; an error leaves it unset.
        ClientAPI.getInstance().goToAsset(kitchen.getId(), assetId, UUID.randomUUID(), null, false,
                ClientAPI.ReplaceMode.REPLACE, new APIClient.ListCallback<Asset>() {
                    @Override public void handle(Frame frame, List<Asset> list) { sent[0] = true; }
                    @Override public void handleError(APIClient.APIException e) { }
                });
        // Blocks until the backend's reply reaches the callback, so the command is stored before
        // it is read back below.
        SignedInUser.waitFor(() -> sent[0]);
        // The goto is the first command sent to the new frame, hence index 0.
        JsonObject command = commands(kitchen).get(0).getAsJsonObject();
        assertEquals("goto", command.get("action").getAsString());

        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        ControllerAssetDetailActivity.launch(home, kitchen.getId());
        // Built from the intent that home actually started, so the controller gets whatever extras
        // launch put there.
        ControllerAssetDetailActivity activity = Robolectric.buildActivity(ControllerAssetDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Drains posted main-thread work so the loaded feed item is bound and laid out before the
        // visibility and height checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.frameController.getFeedItem());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
        assertTrue(activity.findViewById(R.id.feed_item_view).getHeight() > 0);

        // The click goes to the control's inner background view, the one that takes taps.
        activity.findViewById(R.id.control_next).findViewById(R.id.controlView_background).performClick();
        // Waits for a second command; index 1 is then the next command, after the goto at index 0.
        SignedInUser.waitFor(() -> commands(kitchen).size() > 1);
        JsonObject next = commands(kitchen).get(1).getAsJsonObject();
        assertEquals("go_next", next.get("action").getAsString());
        // The next command must carry a command id rather than a JSON null.
        assertFalse(next.get("command_id").isJsonNull());

        activity.findViewById(R.id.footer_crop_menu_button).findViewById(R.id.asset_detail_button_layout).performClick();
        // Only the started intent's class is checked; the crop screen itself is not built.
        assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the button takes clicks on its inner view, as a tap lands
        activity.findViewById(R.id.footer_remove_button).findViewById(R.id.asset_detail_button_layout).performClick();
        assertEquals(activity.getString(R.string.frame_action_exclude_message),
                ((TextView) activity.findViewById(R.id.footer_overlay_nav_text)).getText().toString());
        // filter=unselected lists photos taken off the frame; the excluded one is expected first.
        JsonObject excluded = user.get("/v5/frames/" + kitchen.getId() + "/assets?filter=unselected");
        assertEquals(assetId, excluded.getAsJsonArray("assets").get(0).getAsJsonObject().get("id").getAsString());
        // Without the filter the frame lists no photos, since its only one was excluded.
        assertFalse(user.get("/v5/frames/" + kitchen.getId() + "/assets").getAsJsonArray("assets").size() > 0);
    }

    /**
     * Wraps checked exceptions in AssertionError so this can run inside waitFor lambdas and fail
     * the test directly.
     */
    private JsonArray commands(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId()).getAsJsonObject("frame").getAsJsonArray("commands");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
