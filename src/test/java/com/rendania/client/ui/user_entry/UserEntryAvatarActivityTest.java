package com.rendania.client.ui.user_entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.add_frame.StartAddFrameActivity;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After sign-up, skipping the profile photo runs InitTask, which sends a person without frames to add one. */
@RunWith(RobolectricTestRunner.class)
public class UserEntryAvatarActivityTest {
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
    public void skipGoesOnToAddFrame() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UserEntryActivityTest.pointAt(backend);
        UserEntryActivityTest.signUp(backend, "dee@example.com");

        UserEntryAvatarActivity activity = Robolectric.buildActivity(UserEntryAvatarActivity.class).setup().get();
        activity.findViewById(R.id.tv_skip).performClick();
        UserEntryActivityTest.waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartAddFrameActivity.class.getName(), next.getComponent().getClassName());
    }
}
