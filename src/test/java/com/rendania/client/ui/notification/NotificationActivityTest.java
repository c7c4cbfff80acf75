/*
 * Robolectric tests of the notification inbox, run against one backend that both tests share. Each
 * test creates fresh users and makes the server-side events itself through HTTP calls. It then
 * opens the inbox the way a user would, through the home bar (inbox), and forces a layout so that
 * rows exist as child views (laidOut). Because the adapter and the backend's viewed/opened marks
 * change asynchronously, every check is polled with waitFor first and asserted afterwards. field
 * reads the backend's state back by fetching the notification list again on each call.
 */
package com.rendania.client.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.UserAccountRepo;

/** The inbox from the home bar lists the backend's notifications, marks them viewed and opens one, which marks it opened. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Started once before the first test and stopped after the last, so users and notifications
     * from one test stay on it; that is why each test makes its own users.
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
    public void inboxListsMarksViewedAndOpens() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        ann.addFrame("Kitchen");
        SignedInUser ben = new SignedInUser(backend);
        Frame hall = ben.addFrame("Hall");
        Map<String, Object> params = new HashMap<>();
        params.put("frame_id", hall.getId().toString());
        params.put("email", ann.user.getEmail());
        // A synchronous POST with form params on ben's client that adds ann's email as a
        // contributor to ben's Hall frame; this is the event that gives ann the one notification
        // the inbox lists.
        APIClient.SyncPostRequest<Frame> invite = ben.client.new SyncPostRequest<>(Frame.class, params, null);
        invite.setHttpMethod("POST");
        invite.executeSync(ben.client.buildUrl("/v5/frame_contributors/add.json"));
        // Makes ann the account the app screens use, so the inbox built below shows her
        // notifications; the later viewed/opened checks read her list.
        UserAccountRepo.Companion.replaceUser(ann.user);

        NotificationActivity activity = inbox();
        // The adapter fills asynchronously, so rows are only read once it holds exactly one item.
        SignedInUser.waitFor(() -> activity.adapter.getItemCount() == 1);
        RecyclerView list = laidOut(activity);
        assertEquals("Ann invited you", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        // The viewed mark reaches the backend after the row is shown; polling first keeps the
        // assert from racing that write.
        SignedInUser.waitFor(() -> viewedAt(ann, 0) != null);
        assertTrue(viewedAt(ann, 0) != null);

        list.getChildAt(0).performClick();
        // Runs the posted fragment transaction so the detail fragment is in the container before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(activity.getContainerId())
                instanceof NotificationDetailFragment);
        // The detail takes the screen: the list is not drawn under it.
        assertEquals(View.GONE, list.getVisibility());
        // Opening the detail is what sets opened_at, separately from the viewed_at set by listing.
        SignedInUser.waitFor(() -> openedAt(ann, 0) != null);
        assertTrue(openedAt(ann, 0) != null);
        // Back pops the detail fragment; idling the looper applies the pop before the list's
        // visibility is checked.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** A member's new photos and their comment on the person's photo each show as a row with its reaction bar. */
    @Test
    public void photoAndCommentNotificationsAreListed() throws Exception {
        SignedInUser ben = new SignedInUser(backend);
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "ann-1");
        // The add response carries a link whose last path segment is the invitation token that ben
        // confirms next, making ben a member of ann's frame.
        String link = ann.send("POST", "/v5/frame_contributors/add.json", "{\"frame_id\":\"" + kitchen.getId()
                + "\",\"email\":\"" + ben.user.getEmail() + "\"}").get("branch_url").getAsString();
        ben.send("POST", "/v5/frame_contributors/confirm.json", "{\"token\":\"" + link.substring(link.lastIndexOf('/') + 1) + "\"}");
        // Ben adds a photo to ann's frame, the event behind the "added 1 photo" row.
        ben.send("POST", "/v5/frames/" + kitchen.getId() + "/select_asset.json", "{\"assets\":[{\"asset_local_identifier\":\"ben-1\"}]}");
        String annActivity = null;
        // Finds the activity ann's own photo created, so ben's comment lands on ann's photo; if
        // several match, the last one wins.
        for (JsonElement a : ann.get("/v5/frames/" + kitchen.getId() + "/activities.json").getAsJsonArray("activities")) {
            if (ann.user.getId().toString().equals(a.getAsJsonObject().get("user_id").getAsString())) {
                annActivity = a.getAsJsonObject().get("id").getAsString();
            }
        }
        ben.send("POST", "/v5/activities/" + annActivity + "/create_comment.json", "{\"content\":\"Lovely\"}");

        NotificationActivity activity = inbox();
        // The inbox may hold more than these rows, so the wait asks for at least three and the
        // checks below pick rows by content.
        SignedInUser.waitFor(() -> activity.adapter.getItemCount() >= 3);
        RecyclerView list = laidOut(activity);
        List<String> titles = new ArrayList<>();
        // Only rows that fit in the 1000x4000 layout box are children; rows without a reactions
        // bar are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.reactions_bar) != null) {
                titles.add(((TextView) row.findViewById(R.id.title_text)).getText().toString());
            }
        }
        // Every test user is named Ann: these are the member's comment and photos.
        assertTrue(titles.toString(), titles.contains("Ann: Lovely"));
        assertTrue(titles.toString(), titles.contains("Ann added 1 photo"));
    }

    /**
     * Clicking the bell only records the intent in Robolectric; the inbox activity is then built
     * from that started intent via nextStarted.
     */
    private static NotificationActivity inbox() throws Exception {
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        // The bar's notification item: its bell takes the tap.
        home.findViewById(R.id.action_notifications).findViewById(R.id.primary_icon).performClick();
        return Robolectric.buildActivity(NotificationActivity.class, SignedInUser.nextStarted(home)).setup().get();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0, and the explicit 1000x4000 layout is
     * what makes the RecyclerView create child rows.
     */
    private static RecyclerView laidOut(NotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.notifications_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static String openedAt(SignedInUser user, int index) {
        return field(user, index, "opened_at");
    }

    private static String viewedAt(SignedInUser user, int index) {
        return field(user, index, "viewed_at");
    }

    /**
     * Fetches /v5/notifications again on every call, so polling sees fresh values. A JSON null
     * becomes a Java null, which waitFor keeps polling on. Any failure, such as a missing index or
     * a request error, becomes an AssertionError that fails the test.
     */
    private static String field(SignedInUser user, int index, String name) {
        try {
            JsonObject n = user.get("/v5/notifications").getAsJsonArray("notifications").get(index).getAsJsonObject();
            return n.get(name).isJsonNull() ? null : n.get(name).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
