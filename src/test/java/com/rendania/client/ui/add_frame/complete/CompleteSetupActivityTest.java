package com.rendania.client.ui.add_frame.complete;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.MemberInviteFragment;

/** Completing setup: not a gift, the first photos, then the new frame is named on the backend. */
@RunWith(RobolectricTestRunner.class)
public class CompleteSetupActivityTest {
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
    public void namingTheFrameSavesItThenInvites() throws Exception {
        SignedInUser owner = new SignedInUser(backend);
        Frame frame = owner.addFrame("Den");
        ClientData.getInstance().getFrameManager().saveFrame(frame, true);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteSetupActivity.start(launcher, frame.getId(), false);
        CompleteSetupActivity activity = Robolectric.buildActivity(CompleteSetupActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        // "Not a gift", then add photos; the picker comes back done.
        activity.onOptionSelected("FRAGMENT_TAG_GIFT_CHECK", 2);
        SignedInUser.waitFor(() -> activity.findViewById(R.id.add_card_wrapper) != null);
        activity.findViewById(R.id.add_card_wrapper).performClick();
        Intent picker = SignedInUser.nextStarted(activity);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        SignedInUser.waitFor(() -> activity.findViewById(R.id.name_input) != null);

        ((EditText) activity.findViewById(R.id.name_input)).setText("Living room");
        activity.findViewById(R.id.save_button).performClick();
        SignedInUser.waitFor(() -> top(activity) instanceof MemberInviteFragment);
        assertEquals(MemberInviteFragment.class, top(activity).getClass());
        assertEquals("Living room", ClientData.getInstance().getFrameManager().getFrame(frame.getId()).getName());
        assertEquals("Living room", owner.get("/v5/frames/" + frame.getId() + ".json").getAsJsonObject("frame").get("name").getAsString());
    }

    private static Fragment top(CompleteSetupActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
