package com.rendania.client.ui.add_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.ui.SignedInUser;
import com.rendania.standin.BackendStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add-frame entry: the first choice sets up a new frame, the second offers the gift options. */
@RunWith(RobolectricTestRunner.class)
public class StartAddFrameActivityTest {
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
    public void choicesOpenFrameSetupOrGiftOptions() throws Exception {
        new SignedInUser(backend);
        StartAddFrameActivity activity = Robolectric.buildActivity(StartAddFrameActivity.class,
                StartAddFrameActivity.createIntent(ApplicationProvider.getApplicationContext(), false)).setup().get();

        // The first click is checked only through the next started intent, so the activity stays
        // usable for the second option.
        option(activity, 0).performClick();
        assertEquals(AddFrameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        option(activity, 1).performClick();
        // Lets the click's fragment transaction commit before the fragment is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_GIFT_SETUP"));
    }

    /**
     * Idles the main looper so the initial fragment and its list are attached. The RecyclerView is
     * then measured and laid out by hand in a 1080 by 1920 area, because rows exist as children
     * only after layout. The index is a position among the laid-out children.
     */
    private static android.view.View option(StartAddFrameActivity activity, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_INITIAL")
                .requireView().findViewById(R.id.options_rv);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        return options.getChildAt(index);
    }
}
