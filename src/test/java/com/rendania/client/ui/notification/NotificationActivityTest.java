package com.rendania.client.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.standin.BackendStandIn;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.UserAccountRepo;

/** The inbox from the home toolbar lists the backend's notifications, marks them viewed and opens one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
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
        APIClient.SyncPostRequest<Frame> invite = ben.client.new SyncPostRequest<>(Frame.class, params, null);
        invite.setHttpMethod("POST");
        invite.executeSync(ben.client.buildUrl("/v5/frame_contributors/add.json"));
        UserAccountRepo.Companion.replaceUser(ann.user);

        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                SignedInUser.nextStarted(home)).setup().get();
        SignedInUser.waitFor(() -> activity.adapter.getItemCount() == 1);
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals("Ann invited you", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        SignedInUser.waitFor(() -> viewedAt(ann) != null);
        assertTrue(viewedAt(ann) != null);

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(activity.getContainerId())
                instanceof NotificationDetailFragment);
    }

    private static String viewedAt(SignedInUser user) {
        try {
            JsonObject n = user.get("/v5/notifications").getAsJsonArray("notifications").get(0).getAsJsonObject();
            return n.get("viewed_at").isJsonNull() ? null : n.get("viewed_at").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
