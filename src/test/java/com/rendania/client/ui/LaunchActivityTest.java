package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.app.AuraApplication;
import com.rendania.client.ui.user_entry.UserEntryActivity;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts as Android starts it: AuraApplication from the manifest, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void loggedOutStartGoesToWelcome() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof AuraApplication);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Branch init waits at most 15 s before the launcher navigates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** An invite link opened while the welcome screen shows leads to the invited sign-up, whose email field is left to the person. */
    @Test
    public void inviteLinkOpensInvitedSignUpWithEmptyEmail() throws Exception {
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ActivityController<WelcomeActivity> welcome =
                Robolectric.buildActivity(WelcomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();

        LaunchActivity link = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Branch hands the launcher the link's params.
        link.new BranchStartHelper().onInitFinished(new JSONObject()
                .put("contributor_token", "tok-1").put("inviting_user_name", "Ann Lee"), null);
        welcome.newIntent(shadowOf(link).getNextStartedActivity());
        Intent signUp = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals("ACTION_SIGN_UP_INVITED", signUp.getAction());
        UserEntryActivity screen = Robolectric.buildActivity(UserEntryActivity.class, signUp).setup().get();
        assertEquals("", ((EditText) screen.findViewById(R.id.email_input_text)).getText().toString());
    }
}
