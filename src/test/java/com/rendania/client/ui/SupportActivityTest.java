/*
 * Drives the help flow from home. A launch routes a user with a frame to home, and the third item
 * of the home menu opens the support screen. That screen's list holds four rows, the first titled
 * "Setting up your frame" and the last opening the help centre in a browser. The toolbar's contact
 * item starts a mail send. Apps for https and mailto are registered first, so both intents have
 * somewhere to go.
 */
package com.rendania.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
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

/** Help from the home menu lists the backend's popular articles; its help-centre button and contact item reach a browser and a mail app. */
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
        // Home is built from the intent the launcher actually started, as a real start reaches it.
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        // Opening the menu adds a fragment tagged HOME_MENU; idling lets that transaction run
        // before its view is looked up.
        shadowOf(home).clickMenuItem(R.id.action_menu);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentByTag("HOME_MENU").getView();
        // Position 2 is the third item; the same number is passed as the row id, and nextStarted
        // then waits for the screen it starts.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Intent help = SignedInUser.nextStarted(home);

        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, help).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_help);
        // Measuring and laying out by hand over a 1000 by 4000 area makes the rows bound child
        // views before getChildAt reads them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Setting up your frame", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());

        // The help centre button opens the browser; the bar's item writes to support.
        handles(activity, Intent.ACTION_VIEW, "https");
        handles(activity, Intent.ACTION_SENDTO, "mailto");
        // Row 3, the last of the four, is the help-centre button; the started intent carries the
        // help-centre URL as its data.
        list.getChildAt(3).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.support_help_center_url), browser.getDataString());
        Menu bar = ((Toolbar) activity.findViewById(R.id.toolbar_support)).getMenu();
        assertEquals("Contact support", bar.findItem(R.id.support).getTitle().toString());
        // Triggers the contact item by its id, as a tap on it would.
        bar.performIdentifierAction(R.id.support, 0);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** An app on the phone that takes the action for the scheme, as a browser or a mail app does. */
    private static void handles(SupportActivity activity, String action, String scheme) {
        // Builds a package per scheme, for example app.mailto with activity app.mailto.Main, so
        // the two registrations stay apart.
        ComponentName app = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // An implicit startActivity intent carries the default category, so the filter must
        // include it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
