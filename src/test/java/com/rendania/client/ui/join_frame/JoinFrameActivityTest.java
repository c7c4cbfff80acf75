package com.rendania.client.ui.join_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.client.ui.add_frame.SetupUser;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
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
        backend = BackendStandIn.start();
        System.setProperty(Config.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(Config.API_BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void inviteTokenPreviewsThenJoins() throws Exception {
        SetupUser owner = new SetupUser("fay@mail.example");
        Frame frame = owner.addFrame("Porch");
        String token = owner.invite(frame.getId(), "gus@mail.example");
        new SetupUser("gus@mail.example");
        // As the launch does: the link's token is kept in the prefs and the frame is retrieved with it.
        AppPrefs.getPrefs(ApplicationProvider.getApplicationContext()).edit().putString("contributor_token", token).apply();
        RetrieveFrameResult[] preview = new RetrieveFrameResult[1];
        ClientAPI.getInstance().retrieveFrame(token, new APIClient.ObjectCallback<RetrieveFrameResult>() {
            @Override public void onSuccess(RetrieveFrameResult result) { preview[0] = result; }
            @Override public void handleError(APIClient.APIException e) { throw new AssertionError(e); }
        }, null);
        SetupUser.await(() -> preview[0] != null);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        JoinFrameActivity activity = Robolectric.buildActivity(JoinFrameActivity.class,
                JoinFrameActivity.createIntent(launcher, preview[0], null, false)).setup().get();
        assertEquals(token, activity.token);
        activity.findViewById(R.id.begin_flow_btn).performClick();
        SetupUser.await(() -> activity.joined);
        assertEquals(View.GONE, activity.findViewById(R.id.begin_flow_btn).getVisibility());
        assertNotNull(ClientData.getInstance().getFrameManager().getFrame(frame.getId()));
    }
}
