package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;
import com.rendania.client.ui.main_nav.FrameActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help from the home menu lists the backend's popular articles. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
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
    public void homeMenuHelpListsPopularArticles() throws Exception {
        user.addFrame("Kitchen");
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_menu);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentByTag("HOME_MENU").getView();
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Intent help = SignedInUser.nextStarted(home);

        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, help).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_help);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Setting up your frame", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
    }
}
