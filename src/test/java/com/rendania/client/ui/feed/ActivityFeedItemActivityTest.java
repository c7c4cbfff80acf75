package com.rendania.client.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.model.Reaction;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.views.ReactionBarView;
import com.rendania.client.views.ReactionChooserLayout;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetImageLoader;
import unnamed.FrameHomeFragment;

/** One activity of the home feed on its own screen: its photos and its reaction bar; a reaction reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedItemActivityTest {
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
    public void showsPhotosAndSendsReaction() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        FrameActivity home = homeShowing(kitchen);
        UUID activityId = ((FrameHomeFragment) home.getSupportFragmentManager().findFragmentById(home.getContainerId()))
                .activities.get(0).getId();

        ActivityFeedItemActivity screen = Robolectric.buildActivity(ActivityFeedItemActivity.class,
                ActivityFeedItemActivity.Companion.createIntent(home, ActivityFeedItemFragment.Companion.createArguments(
                        activityId, null, new AssetImageLoader.LoadSettings()))).setup().get();
        RecyclerView photos = screen.findViewById(R.id.asset_list);
        SignedInUser.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(1, photos.getAdapter().getItemCount());
        ReactionBarView bar = find(screen.findViewById(R.id.reaction_list), ReactionBarView.class);
        bar.reactionButton.performClick();
        ReactionChooserLayout chooser = find(screen.getWindow().getDecorView(), ReactionChooserLayout.class);
        assertEquals(View.VISIBLE, chooser.chooserView.getVisibility());
        // What the chooser reports once the finger lifts on a reaction.
        chooser.listener.onReactionSelected(Reaction.ReactionType.LOVE);
        SignedInUser.waitFor(() -> reactionsAt(ann, activityId).size() == 1);
        assertEquals("love", reactionsAt(ann, activityId).get(0).getAsJsonObject().get("type").getAsString());
    }

    /** The feed list the injector names shows the frame's activity; tapping it opens the comments. */
    @Test
    public void feedListOpensComments() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        FrameActivity home = homeShowing(kitchen);
        home.showFrame(kitchen.getId());
        shadowOf(Looper.getMainLooper()).idle();
        SignedInUser.waitFor(() -> ((FrameHomeFragment) home.getSupportFragmentManager().findFragmentById(home.getContainerId())).activities.size() == 1);
        home.getSupportFragmentManager().beginTransaction()
                .replace(home.getContainerId(), ActivityFeedFragment.newInstance(kitchen.getId())).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(home.findViewById(home.getContainerId()), ListView.class);
        assertEquals(1, list.getCount());
        assertEquals("Ann added 1 photo", list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CommentsDetailActivity.class.getName(), SignedInUser.nextStarted(home).getComponent().getClassName());
    }

    private static FrameActivity homeShowing(Frame frame) throws Exception {
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        home.showFrame(frame.getId());
        shadowOf(Looper.getMainLooper()).idle();
        FrameHomeFragment feed = (FrameHomeFragment) home.getSupportFragmentManager().findFragmentById(home.getContainerId());
        SignedInUser.waitFor(() -> feed.activities.size() == 1);
        return home;
    }

    private static JsonArray reactionsAt(SignedInUser user, UUID activityId) {
        try {
            JsonObject frame = user.get("/v5/frames.json").getAsJsonArray("frames").get(0).getAsJsonObject();
            JsonObject a = user.get("/v5/frames/" + frame.get("id").getAsString() + "/activities.json").getAsJsonArray("activities").get(0).getAsJsonObject();
            return a.getAsJsonArray("reactions");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
