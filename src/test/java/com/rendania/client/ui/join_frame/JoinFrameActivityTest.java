/*
 * Follows an invite link end to end against a backend started once for the class. One signed-in
 * user invites an address to a new frame; a second user takes the token from the returned link,
 * keeps it in the prefs, previews the frame with it, opens the join screen on that preview and
 * joins. The callback helper turns each API success into a write to a one-element array and any
 * API error into a failed assertion, and each step waits for its array slot to fill before reading
 * it.
 */
package com.rendania.client.ui.join_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.AddContributorResult;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.standin.BackendStandIn;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppPrefs;

/** Joining a frame from an invite: the frame is previewed from the token, then the user joins it. */
@RunWith(RobolectricTestRunner.class)
public class JoinFrameActivityTest {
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
    public void inviteTokenPreviewsThenJoins() throws Exception {
        Frame frame = new SignedInUser(backend).addFrame("Porch");
        // A one-element array lets the callback lambda store the link, since locals captured by
        // lambdas must be effectively final.
        String[] link = new String[1];
        ClientAPI.getInstance().addFrameContributor(frame.getId(), "gus@mail.example", null, null, callback(r -> link[0] = r.getBranchUrl()), null);
        SignedInUser.waitFor(() -> link[0] != null);
        // The token is everything after the link's last slash; a link ending in /abc123 gives
        // abc123.
        String token = link[0].substring(link[0].lastIndexOf('/') + 1);

        // A second user is signed in so the join is done by someone other than the owner; the
        // object itself is not needed afterwards.
        new SignedInUser(backend);
        // As the launch does: the link's token is kept in the prefs and the frame is retrieved with it.
        AppPrefs.getPrefs(ApplicationProvider.getApplicationContext()).edit().putString("contributor_token", token).apply();
        RetrieveFrameResult[] preview = new RetrieveFrameResult[1];
        // The preview result retrieved with the token is what the join screen is built from below.
        ClientAPI.getInstance().retrieveFrame(token, callback(r -> preview[0] = r), null);
        SignedInUser.waitFor(() -> preview[0] != null);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        JoinFrameActivity activity = Robolectric.buildActivity(JoinFrameActivity.class,
                JoinFrameActivity.createIntent(launcher, preview[0], null, false)).setup().get();
        // The invitation names who invited, and the join button says what it does.
        assertEquals("Join Ann's frame", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.msg)).getText().toString().startsWith("Ann invited you"));
        assertEquals("Join frame", ((TextView) activity.findViewById(R.id.begin_flow_btn)).getText().toString());
        // The joined frame is announced to the app as changed, not as removed.
        List<String> told = SignedInUser.frameBroadcasts();
        activity.findViewById(R.id.begin_flow_btn).performClick();
        // joined is read straight from the activity; the wait ends once the join has gone through.
        SignedInUser.waitFor(() -> activity.joined);
        assertEquals(View.GONE, activity.findViewById(R.id.begin_flow_btn).getVisibility());
        // The frame manager now holds the frame, so joining also brought it into the client's
        // frames.
        assertNotNull(ClientData.getInstance().getFrameManager().getFrame(frame.getId()));
        SignedInUser.waitFor(() -> !told.isEmpty());
        // Exactly one broadcast, the frame-changed one, is expected.
        assertEquals(List.of(activity.getString(R.string.local_broadcast_frame_changed)), told);
    }

    /**
     * Adapts a Consumer to the API callback: success passes the result on, and any error throws
     * AssertionError.
     */
    private static <T> APIClient.ObjectCallback<T> callback(java.util.function.Consumer<T> onSuccess) {
        return new APIClient.ObjectCallback<T>() {
            @Override public void onSuccess(T result) { onSuccess.accept(result); }
            @Override public void handleError(APIClient.APIException e) { throw new AssertionError(e); }
        };
    }
}
