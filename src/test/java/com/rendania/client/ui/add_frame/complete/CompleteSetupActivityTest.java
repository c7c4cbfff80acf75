package com.rendania.client.ui.add_frame.complete;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.add_frame.SetupUser;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.Config;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.MemberInviteFragment;

/** Completing setup: after the first photos, the new frame is named on the backend. */
@RunWith(RobolectricTestRunner.class)
public class CompleteSetupActivityTest {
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
    public void namingTheFrameSavesItThenInvites() throws Exception {
        SetupUser owner = new SetupUser("eve@mail.example");
        Frame frame = owner.addFrame("Den");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frame.getId(), false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        CompleteSetupActivity activity = Robolectric.buildActivity(CompleteSetupActivity.class, intent).setup().get();

        // "Not a gift", then add photos; the picker comes back done.
        activity.onOptionSelected("FRAGMENT_TAG_GIFT_CHECK", 2);
        activity.onAddPhotosRequested(frame.getId(), false);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        SetupUser.await(() -> activity.findViewById(R.id.name_input) != null);

        ((EditText) activity.findViewById(R.id.name_input)).setText("Living room");
        activity.findViewById(R.id.save_button).performClick();
        SetupUser.await(() -> top(activity) instanceof MemberInviteFragment);
        assertEquals("Living room", ClientData.getInstance().getFrameManager().getFrame(frame.getId()).getName());
        assertEquals("Living room", owner.fetchFrame(frame.getId()).getName());
    }

    private static Fragment top(CompleteSetupActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
