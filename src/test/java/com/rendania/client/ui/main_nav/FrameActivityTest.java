package com.rendania.client.ui.main_nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.FrameHomeFragment;

/** Home: the signed-in person's frame with its recent activity; the frame picker switches to the other frame. */
@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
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
        user = new SignedInUser(backend);
    }

    @Test
    public void homeShowsAFrameAndThePickerSwitchesFrames() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        user.addFrame("Hall");
        user.addPhoto(kitchen, "photo-1");
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        activity.showFrame(kitchen.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen", activity.getTitle().toString());
        FrameHomeFragment home = (FrameHomeFragment) activity.getSupportFragmentManager()
                .findFragmentById(activity.getContainerId());
        SignedInUser.waitFor(() -> home.activities.size() == 1);
        assertEquals(1, home.activities.size());

        shadowOf(activity).clickMenuItem(R.id.action_frames);
        shadowOf(Looper.getMainLooper()).idle();
        ListView frames = activity.findViewById(R.id.frame_list);
        frames.performItemClick(frames.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall", activity.getTitle().toString());
        assertEquals("Hall", activity.frameStateStore.getSelectedFrame().getName());
    }
}
