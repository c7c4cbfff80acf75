package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.app.AuraApplication;
import com.rendania.client.ui.user_entry.WelcomeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
