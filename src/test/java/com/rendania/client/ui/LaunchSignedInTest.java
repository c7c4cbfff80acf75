/*
 * Starts the launcher for a user registered on the backend and checks where it routes. A user with
 * a frame goes home, and a user with none goes to the add-frame start. The unsafe deep-link
 * screen, once passed, also leads home. The backend is started once per class and its base URL set
 * as a system property; each test then registers a new user, so each test starts with an account
 * of its own.
 */
package com.rendania.client.ui;

import static com.rendania.client.ui.SignedInUser.launch;
import static com.rendania.client.ui.SignedInUser.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.client.ui.main_nav.FrameActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppPrefs;

/** A signed-in start: InitTask loads the user's frames from the backend and routes to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSignedInTest {
    /**
     * Shared by every test in the class; stopBackend both stops it and clears the base URL
     * property.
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
        // A new registration with a random email, stored as the app's account before any launch in
        // the test.
        user = new SignedInUser(backend);
    }

    @Test
    public void withAFrameTheStartOpensHome() throws Exception {
        // The frame is created on the backend before launch, so it is there when InitTask loads
        // the user's frames.
        user.addFrame("Kitchen");
        assertEquals(FrameActivity.class.getName(), launch().getComponent().getClassName());
        // The frame store holds what the start loaded, here the one frame added.
        assertEquals("Kitchen", ClientData.getInstance().getFrameManager().getFrames().get(0).getName());
    }

    /**
     * The start registers this phone with the backend: FirebaseApp, started from the manifest's
     * provider, answers the push token request at once with a failure (the google-services values are
     * placeholders), so the installation goes without a token, under the manifest's version.
     */
    @Test
    public void withoutAFrameTheStartOpensAddFrameAndRegistersThePhone() throws Exception {
        assertEquals(StartAddFrameActivity.class.getName(), launch().getComponent().getClassName());
        // Registration finishes in the background after the launcher has navigated, so the test
        // polls for up to 20 s until the backend holds a record.
        SignedInUser.waitFor(() -> !backend.installations().isEmpty());
        JsonObject installation = backend.installations().get(0);
        assertEquals("1.0 (1)", installation.get("app_version").getAsString());
        // With the token request failed, the installation record has no device_token key at all.
        assertFalse(installation.has("device_token"));
    }

    @Test
    public void unsafeDeepLinkContinuesIntoTheApp() throws Exception {
        user.addFrame("Hall");
        // Stores a contributor token with the Branch-guaranteed flag off; this is the state the
        // unsafe deep-link screen is opened in here.
        AppPrefs.getPrefs(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("PREFERENCE_BOOLEAN_IS_BRANCH_GUARANTEED", false)
                .putString("contributor_token", "t1")
                .apply();
        UnsafeDeeplinkActivity activity = Robolectric.buildActivity(UnsafeDeeplinkActivity.class,
                UnsafeDeeplinkActivity.createIntent(ApplicationProvider.getApplicationContext())).setup().get();
        // The title is compared with the screen's own string resource, so the check holds whatever
        // the wording is.
        assertEquals(activity.getString(R.string.unsafeDeepLink_title_the_movie),
                ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        // The user already has a frame, so passing on the link leads into home; nextStarted polls
        // until that screen is started.
        activity.findViewById(R.id.maybeLaterButton).performClick();
        assertEquals(FrameActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
