package com.rendania.client.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.data.ClientData;
import com.rendania.client.ui.CommentsDetailActivity;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.main_nav.FrameActivityTest;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.ReactionBarView;
import com.rendania.client.views.ReactionChooserLayout;
import com.rendania.client.views.ReactionChooserView;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.AssetImageLoader;

/** One activity of the home feed on its own screen: its photos and its reaction bar; a reaction reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedItemActivityTest {
    /**
     * Shared by all tests: started once before the class and stopped once after it.
     */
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void showsPhotosAndSendsReaction() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        // Gives the device a fixed Android ID before any screen is built.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 400x300 JPEG, a 4:3 image, whose aspect is checked later when it is drawn.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HttpURLConnection put = (HttpURLConnection) new URL(backend.baseUrl() + "images.example/1.jpg").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(jpeg.toByteArray());
        assertEquals(200, put.getResponseCode());
        // Ties the local identifier photo-1 to the uploaded file name and its 400x300 size, so the
        // feed can load and scale the image.
        ann.send("PUT", "/v5/assets/batch_update.json", "{\"assets\":[{\"local_identifier\":\"photo-1\",\"file_name\":\"1.jpg\",\"width\":400,\"height\":300}]}");
        FrameActivity home = homeShowing(kitchen);
        // Takes the first activity id held by the home feed's adapter.
        UUID activityId = FrameActivityTest.feed(home).adapter.activityData.keySet().iterator().next();

        // The screen is made visible so its views are laid out with real sizes for the size and
        // pixel checks below.
        ActivityFeedItemActivity screen = Robolectric.buildActivity(ActivityFeedItemActivity.class,
                ActivityFeedItemActivity.Companion.createIntent(home, ActivityFeedItemFragment.Companion.createArguments(
                        activityId, null, new AssetImageLoader.LoadSettings()))).setup().visible().get();
        RecyclerView photos = screen.findViewById(R.id.asset_list);
        SignedInUser.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(1, photos.getAdapter().getItemCount());
        ReactionBarView bar = find(screen.findViewById(R.id.reaction_list), ReactionBarView.class);
        // A finger can land on the reaction button: it has a size.
        assertTrue(bar.reactionButton.getWidth() > 0 && bar.reactionButton.getHeight() > 0);
        // The photo is drawn at the top with a size; the list below holds the reactions, not the activity again.
        ImageView photo = photos.getChildAt(0).findViewById(R.id.viewHolderMainImageView);
        SignedInUser.waitFor(() -> photo.getDrawable() != null);
        RectF drawn = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(drawn);
        // The whole picture is drawn, at its own aspect.
        assertTrue(drawn.width() > 0 && drawn.width() <= photo.getWidth() + 1 && drawn.height() <= photo.getHeight() + 1);
        // The 1 px slack above allows for rounding of the mapped bounds. For 400x300 the height is
        // width times 3/4: a drawn width of 380 gives 285, and a 2 px tolerance is allowed.
        assertEquals(drawn.width() * 3 / 4, drawn.height(), 2);
        assertNull(screen.findViewById(R.id.reaction_list).findViewById(R.id.message));
        assertNull(screen.findViewById(R.id.reaction_list).findViewById(R.id.gorp_item_simple_image));
        bar.reactionButton.performClick();
        ReactionChooserLayout chooser = find(screen.getWindow().getDecorView(), ReactionChooserLayout.class);
        assertEquals(View.VISIBLE, chooser.chooserView.getVisibility());
        // A finger lifts on the first reaction where the chooser's card is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        ReactionChooserView.ReactionItem love = chooser.chooserView.entries.get(0);
        View card = chooser.chooserView.cardView;
        // The touch point is the horizontal middle of the first entry and the vertical middle of
        // the card, including its translation. For example, top 600, translation -40 and height
        // 120 give y = 620.
        float x = (love.left + love.right) / 2, y = card.getTop() + card.getTranslationY() + card.getHeight() / 2f;
        // Down, move and up go to the chooser in that order, each followed by a second of idle
        // main-looper time so posted work and animations run between them.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            chooser.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The reaction reaches the backend from background work, so the backend is polled until it
        // holds one.
        SignedInUser.waitFor(() -> reactionsAt(ann, activityId).size() == 1);
        assertEquals("love", reactionsAt(ann, activityId).get(0).getAsJsonObject().get("type").getAsString());
        // The bar draws the chosen reaction's icon in place of its own.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the bar offscreen, then samples the pixel at the centre of its animation view.
        // Both window positions are subtracted to get bar-local coordinates, and a non-zero alpha
        // means something was drawn there.
        bar.draw(new Canvas(shot));
        int[] icon = new int[2], origin = new int[2];
        bar.lottieView.getLocationInWindow(icon);
        bar.getLocationInWindow(origin);
        assertTrue(Color.alpha(shot.getPixel(icon[0] - origin[0] + bar.lottieView.getWidth() / 2, icon[1] - origin[1] + bar.lottieView.getHeight() / 2)) > 0);
        // The stored activity is still the person's own, so its copy and delete stay offered.
        assertEquals(ann.user.getId(), ClientData.getInstance().getActivityStore().getActivity(activityId).getUserId());
        View action = screen.findViewById(R.id.header).findViewById(R.id.action);
        assertEquals(View.VISIBLE, action.getVisibility());

        // The sheet's labels say what each does: the first deletes the photo from the feed.
        action.performClick();
        // The latest dialog is the action sheet the click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView delete = sheet.findViewById(R.id.primary_action);
        assertEquals("Delete photo", delete.getText().toString());
        assertEquals("Copy photo to another frame", ((TextView) sheet.findViewById(R.id.secondary_action)).getText().toString());
        delete.performClick();
        // The delete runs in the background, so the frame's activities are polled until none
        // remain.
        SignedInUser.waitFor(() -> activitiesOn(ann, kitchen).size() == 0);
        assertEquals(0, activitiesOn(ann, kitchen).size());
        // Home's feed, updated from the delete's background work, shows it has nothing left.
        View empty = FrameActivityTest.feed(home).emptyView;
        SignedInUser.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** The sheet's copy opens the frame picker over the photos; the other frame picked there and confirmed gets the photos. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void copiesThePhotosToAnotherFrame() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame hall = ann.addFrame("Hall");
        ann.addPhoto(hall, "photo-1");
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-2");
        FrameActivity home = FrameActivityTest.home();
        // Home shows one of the two frames; the other one becomes the copy target.
        Frame other = home.frameId.equals(hall.getId()) ? kitchen : hall;
        UUID activityId = FrameActivityTest.feed(home).adapter.activityData.keySet().iterator().next();

        ActivityFeedItemActivity screen = Robolectric.buildActivity(ActivityFeedItemActivity.class,
                ActivityFeedItemActivity.Companion.createIntent(home, ActivityFeedItemFragment.Companion.createArguments(
                        activityId, null, new AssetImageLoader.LoadSettings()))).setup().get();
        View action = screen.findViewById(R.id.header).findViewById(R.id.action);
        SignedInUser.waitFor(() -> action.getVisibility() == View.VISIBLE);
        Taps.tap(action);
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.secondary_action));
        FramePicker picker = screen.findViewById(R.id.frame_picker);
        SignedInUser.waitFor(() -> picker.getVisibility() == View.VISIBLE);
        // Half a second of main-looper time lets the picker's appearance settle before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The frame the photos are on is left out.
        RecyclerView frames = picker.sheetLayout.getRecyclerView();
        assertEquals(1, frames.getAdapter().getItemCount());
        FramePicker.FrameViewHolder row = (FramePicker.FrameViewHolder) frames.findViewHolderForAdapterPosition(0);
        assertEquals(other.getName(), row.titleView.getText().toString());
        Taps.tap(Taps.onScreen(row.itemView));
        Taps.tap(Taps.onScreen(picker.confirmButton));
        SignedInUser.waitFor(() -> picker.getVisibility() == View.INVISIBLE);
        assertEquals("1 photo copied", ShadowToast.getTextOfLatestToast());
        // The target frame holds its own photo plus the copied one, so 2.
        assertEquals(2, ann.get("/v5/frames/" + other.getId() + ".json").getAsJsonObject("frame").get("num_assets").getAsInt());
    }

    /** The feed list the injector names shows the frame's activity; tapping it opens the comments. */
    @Test
    public void feedListOpensComments() throws Exception {
        SignedInUser ann = new SignedInUser(backend);
        Frame kitchen = ann.addFrame("Kitchen");
        ann.addPhoto(kitchen, "photo-1");
        FrameActivity home = homeShowing(kitchen);
        // Puts the feed fragment for the kitchen frame into home's container and commits at once.
        // The looper is then idled so the list has its rows.
        home.getSupportFragmentManager().beginTransaction()
                .replace(home.getContainerId(), ActivityFeedFragment.newInstance(kitchen.getId())).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is located by type, searching the container's view tree.
        ListView list = find(home.findViewById(home.getContainerId()), ListView.class);
        assertEquals(1, list.getCount());
        assertEquals("Ann added 1 photo", list.getItemAtPosition(0));
        // Clicking with the first child at position 0 acts as a tap on the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CommentsDetailActivity.class.getName(), SignedInUser.nextStarted(home).getComponent().getClassName());
    }

    /**
     * Opens home and asserts it shows the given frame, so later feed lookups read that frame's
     * activities.
     */
    private static FrameActivity homeShowing(Frame frame) throws Exception {
        FrameActivity home = FrameActivityTest.home();
        assertEquals(frame.getId(), home.frameId);
        return home;
    }

    /**
     * Lists the frame's activities from the backend. Any failure becomes an AssertionError, so
     * callers such as waitFor conditions handle no exception.
     */
    private static JsonArray activitiesOn(SignedInUser user, Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/activities.json").getAsJsonArray("activities");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the reactions of the first activity of the first frame in the user's frame list,
     * wrapping failures the same way as activitiesOn.
     */
    private static JsonArray reactionsAt(SignedInUser user, UUID activityId) {
        try {
            JsonObject frame = user.get("/v5/frames.json").getAsJsonArray("frames").get(0).getAsJsonObject();
            JsonObject a = user.get("/v5/frames/" + frame.get("id").getAsString() + "/activities.json").getAsJsonArray("activities").get(0).getAsJsonObject();
            return a.getAsJsonArray("reactions");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match found in
     * child order, or null when the tree holds none.
     */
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
