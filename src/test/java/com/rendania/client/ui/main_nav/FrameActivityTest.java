/*
 * Exercises the home screen under Robolectric against a backend started once for the class, with a
 * new signed-in user before each test: feed rows and their layout, switching frames from the
 * picker, pull to refresh, adding photos, a gift frame's banner, leaving a frame from settings, a
 * one-time notice and the review prompt's delay. home() builds the activity from the launch intent
 * and waits for the shown frame's feed to fill; feed() finds that frame's feed fragment, and
 * feedList() lays its list out at a fixed size so rows exist. These helpers are public and static,
 * needing no instance of this test.
 */
package com.rendania.client.ui.main_nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.imagesync.PhoneJobs;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.settings.SettingsActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivity;
import com.rendania.client.ui.add_photos.AddPhotosActivityTest;
import com.rendania.client.ui.feed.ActivityFeedItemActivity;
import com.rendania.client.ui.gift.home.GiftClaimCodeActivity;
import com.rendania.frame.model.Frame;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.rendania.standin.BackendStandIn;
import com.rendania.standin.MediaStoreStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppPrefs;
import unnamed.FrameDetailsAdapter;
import unnamed.FrameHomeFragment;
import unnamed.MainActivityHelper;

/**
 * Home: the bar names the signed-in person's frame, the feed shows its activity with the photos
 * and opens one; the frame picker switches to the other frame; add photos opens the picker; a gift
 * frame's banner opens its claim code.
 */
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

    /** The home screen the app's start opens, with its feed's first page in. */
    public static FrameActivity home() throws Exception {
        // The adapter has items only once the feed's first page is in, so callers can read rows at
        // once; which frame is shown is left to the activity.
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup().get();
        SignedInUser.waitFor(() -> feed(home) != null && feed(home).adapter.getItemCount() > 0);
        return home;
    }

    /** The feed tab's fragment of the frame shown. */
    public static FrameHomeFragment feed(FrameActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Fragments for other frames can remain in the manager, so only the one whose frameId
            // matches the activity's current frame counts; null when none does yet.
            if (fragment instanceof FrameHomeFragment && ((FrameHomeFragment) fragment).frameId.equals(home.frameId)) {
                return (FrameHomeFragment) fragment;
            }
        }
        return null;
    }

    /** The feed's list, laid out at phone size, so its rows are shown. */
    public static RecyclerView feedList(FrameActivity home) {
        RecyclerView list = feed(home).getView().findViewById(R.id.frame_activity_recycler_view);
        // An exact 1080 by 4000 pixel layout gives the list room for several rows; without measure
        // and layout it creates no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void homeShowsTheFrameFeedOpensAnItemAndThePickerSwitchesFrames() throws Exception {
        Frame hall = user.addFrame("Hall");
        // The hall gets two photos in one select_asset call and the kitchen one, so whichever
        // frame home shows, its photo count is known.
        user.send("POST", "/v5/frames/" + hall.getId() + "/select_asset.json",
                "{\"assets\":[{\"asset_local_identifier\":\"photo-1\"},{\"asset_local_identifier\":\"photo-2\"}]}");
        Frame kitchen = user.addFrame("Kitchen");
        user.addPhoto(kitchen, "photo-3");
        // Each local identifier gets a file name, after which the feed shows the photos from their
        // address.
        user.send("PUT", "/v5/assets/batch_update", "{\"assets\":[{\"local_identifier\":\"photo-1\",\"file_name\":\"1.jpg\"},"
                + "{\"local_identifier\":\"photo-2\",\"file_name\":\"2.jpg\"},{\"local_identifier\":\"photo-3\",\"file_name\":\"3.jpg\"}]}");
        FrameActivity home = home();
        // Which frame home opens on is not fixed, so the checks below branch on the frame actually
        // shown.
        Frame shown = home.frameStateStore.getFrame(home.frameId);
        assertEquals(shown.getName(), home.getSupportActionBar().getTitle().toString());

        // The activity's header, then a row per photo.
        RecyclerView list = feedList(home);
        FrameDetailsAdapter adapter = feed(home).adapter;
        // Position 0 is the header and positions 1 to photos are photo rows; with the hall shown,
        // photos is 2, so position 2 is its last photo row.
        int photos = shown.getId().equals(hall.getId()) ? 2 : 1;
        assertEquals(1, adapter.activityData.size());
        assertEquals(1, adapter.getItemViewType(0));
        // Type 1 at position 0 and type 2 at the last photo position follow that
        // header-then-photos order.
        assertEquals(2, adapter.getItemViewType(photos));
        // An uploaded photo is shown from its address, not as one that could not be shown.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gorp_item_cnt_overlay).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ActivityFeedItemActivity.class.getName(), SignedInUser.nextStarted(home).getComponent().getClassName());

        home.findViewById(R.id.action_frames).performClick();
        // Idling the main looper runs the work posted by the click, so the frame list exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = home.findViewById(R.id.frame_list);
        // measure(0, 0) passes UNSPECIFIED specs; the layout that follows gives the list bounds so
        // its view holders are created.
        frames.measure(0, 0);
        frames.layout(0, 0, 1080, 2000);
        assertEquals(2, frames.getAdapter().getItemCount());
        Frame other = shown.getId().equals(hall.getId()) ? kitchen : hall;
        // The other frame's index in the store's frame list is used as its position in the picker.
        int index = home.frameStateStore.getFrames().indexOf(home.frameStateStore.getFrame(other.getId()));
        frames.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker closes once a frame is chosen.
        assertNull(home.findViewById(R.id.frame_list));
        assertEquals(other.getName(), home.getSupportActionBar().getTitle().toString());
        assertEquals(other.getName(), home.frameStateStore.getSelectedFrame().getName());
        SignedInUser.waitFor(() -> feed(home) != null && feed(home).adapter.getItemCount() > 0);
        // The reloaded feed's first activity belongs to the other frame, so the switch replaced
        // the feed rather than keeping the old frame's.
        assertEquals(other.getId(), feed(home).adapter.activityData.values().iterator().next().activity.getFrameId());
    }

    /** A post of two photos shows both, side by side and equally tall. */
    @Test
    public void aTwoPhotoPostShowsBothPhotos() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        user.send("POST", "/v5/frames/" + kitchen.getId() + "/select_asset.json",
                "{\"assets\":[{\"asset_local_identifier\":\"photo-1\"},{\"asset_local_identifier\":\"photo-2\"}]}");
        RecyclerView list = feedList(home());
        // Positions 1 and 2 are the two photo rows after the header; a second height above zero
        // and equal to the first shows both are drawn at one size.
        View first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gorp_item_simple_image);
        View second = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gorp_item_simple_image);
        assertTrue(second.getHeight() > 0);
        assertEquals(first.getHeight(), second.getHeight());
    }

    /** Pulling the feed down, with more pages left to fetch, shows a post added since it opened. */
    @Test
    public void pullingTheFeedDownShowsANewPost() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        // Eleven posts exist before home opens and a twelfth is added after, which only the
        // refresh can bring into the feed.
        for (int i = 1; i <= 11; i++) {
            user.addPhoto(kitchen, "photo-" + i);
        }
        FrameActivity home = home();
        user.addPhoto(kitchen, "photo-12");
        // Entry 0 of the backend's activity list is taken as the new post's id, the one the
        // refreshed feed must contain.
        UUID newest = UUID.fromString(user.get("/v5/frames/" + kitchen.getId() + "/activities")
                .getAsJsonArray("activities").get(0).getAsJsonObject().get("id").getAsString());
        // A pull hands on to the layout's refresh listener once its spinner settles, an animation
        // Robolectric does not run, so the listener is called as the layout calls it.
        SwipeRefreshLayout pull = feed(home).getView().findViewById(R.id.frame_activity_swipe_refresh_layout);
        // mListener is a private field of SwipeRefreshLayout read by reflection; if the library
        // renames it, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The wait's result is asserted too, so a wait that ends without the post fails here.
        assertTrue(SignedInUser.waitFor(() -> feed(home).adapter.activityData.containsKey(newest)));
    }

    @Test
    public void addPhotosOpensThePicker() throws Exception {
        user.addPhoto(user.addFrame("Kitchen"), "photo-1");
        FrameActivity home = home();
        feed(home).getView().findViewById(R.id.frame_activity_action_button).performClick();
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // checked once.
        assertEquals(AddPhotosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two phone photos added from home's Add photos are one post on home once the backend's post of them is in. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedPhotosAreOnePostOnHome() throws Exception {
        // The screen is set to 411 by 891 dp and graphics run in Robolectric's native mode, so the
        // picker lays out and draws its images at real sizes.
        Frame kitchen = user.addFrame("Kitchen");
        user.addPhoto(kitchen, "photo-1");
        // Granting the media permissions and registering the MediaStore provider lets the picker
        // read the two images placed on the phone below.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Every phone has an Android id, which the app puts before its photos' local identifiers.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        AddPhotosActivityTest.onPhone("beach.jpg", Color.BLUE);
        AddPhotosActivityTest.onPhone("forest.jpg", Color.GREEN);
        FrameActivity home = home();
        Taps.tap(feed(home).getView().findViewById(R.id.frame_activity_action_button));
        AddPhotosActivity picker = Robolectric.buildActivity(AddPhotosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.cview_asset);
        // At least three children must exist, since the two taps go to indexes 1 and 2.
        PhoneJobs.runUntil(picker, () -> grid.getChildCount() >= 3);
        Taps.tap(grid.getChildAt(1));
        Taps.tap(grid.getChildAt(2));
        Taps.tap(picker.findViewById(R.id.add_photo_status_add_button));
        // Two posts on the backend: the one from photo-1 at the start plus the post of the two
        // phone photos.
        PhoneJobs.runUntil(picker, () -> postsOn(kitchen) == 2);

        // Home opened again loads the feed's first page, which now holds the backend's post of the two.
        FrameActivity again = home();
        // A fresh home loads the first page again; the wait is for an activity not created locally
        // and holding two assets, the backend's post.
        SignedInUser.waitFor(() -> feed(again).adapter.activityData.values().stream()
                .anyMatch(d -> !d.activity.isLocal() && d.activity.getAssetCount() == 2));
        // Exactly one two-asset activity shows the locally made post did not stay beside the
        // backend's.
        assertEquals(1, feed(again).adapter.activityData.values().stream().filter(d -> d.activity.getAssetCount() == 2).count());
    }

    /**
     * Counts the frame's activities on the backend, rethrowing any request failure as
     * AssertionError so it can run inside a wait condition.
     */
    private int postsOn(Frame frame) {
        try {
            return user.get("/v5/frames/" + frame.getId() + "/activities").getAsJsonArray("activities").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A gift frame waiting to be claimed comes with the frames the app loads at its start, and shows its
     * banner over the feed; a tap opens its claim code.
     */
    @Test
    public void aGiftFramesBannerOpensItsClaimCode() throws Exception {
        // Granted before home is built, so the launch already sees the feature.
        backend.grantFeature(user.user.getId().toString(), "android_new_gifting_home");
        user.addPhoto(user.addFrame("Kitchen"), "photo-1");
        // The gift frame's id from the response is what finds it in home's frame store.
        UUID giftId = UUID.fromString(user.send("POST", "/v5/frame_gifts.json", "{}")
                .getAsJsonObject("frame").get("id").getAsString());
        FrameActivity home = home();
        Frame gift = home.frameStateStore.getFrame(giftId);
        assertNotNull("the gift frame came with the frames loaded at start", gift);
        home.findViewById(R.id.action_frames).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = home.findViewById(R.id.frame_list);
        frames.measure(0, 0);
        frames.layout(0, 0, 1080, 2000);
        // The gift's index in the store's frame list serves as its picker position, as in the
        // frame-switch test.
        frames.findViewHolderForAdapterPosition(home.frameStateStore.getFrames().indexOf(gift)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignedInUser.waitFor(() -> feed(home) != null);
        assertEquals(gift.getId(), home.frameId);
        View banner = feed(home).getView().findViewById(R.id.gift_claim_layout_v2);
        // The banner is visible and sized only after the gift frame's feed has loaded, so both are
        // awaited.
        SignedInUser.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getHeight() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's window position locates its centre; at x 0 with width 400, x is 200.
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        float x = at[0] + banner.getWidth() / 2f;
        float y = at[1] + banner.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later go through the window's dispatch as a finger would, so the
        // banner's own touch handling is exercised rather than a direct performClick.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GiftClaimCodeActivity.class.getName(), SignedInUser.nextStarted(home).getComponent().getClassName());
    }

    /** The frame shown, removed from its settings (home menu, Settings, the frame): back on home, the bar names the frame left. */
    @Test
    public void aFrameRemovedFromItsSettingsLeavesHome() throws Exception {
        user.addPhoto(user.addFrame("Hall"), "photo-1");
        user.addPhoto(user.addFrame("Kitchen"), "photo-2");
        // The controller is kept so home can later be paused, stopped and restarted as when
        // another screen covers it.
        ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class, SignedInUser.launch()).setup();
        FrameActivity home = controller.get();
        Frame shown = home.frameStateStore.getFrame(home.frameId);
        Taps.tap(home.findViewById(R.id.action_menu));
        View entry = Taps.withText(home.getWindow().getDecorView(), home.getString(R.string.home_menu_settings));
        // The entry's parent is the menu's ListView; performItemClick with its position runs the
        // item's listener.
        ListView menu = (ListView) entry.getParent();
        menu.performItemClick(entry, menu.getPositionForView(entry), 0);
        Intent settingsIntent = SignedInUser.nextStarted(home);
        // Home is paused and stopped as when settings covers it, so the restart later takes the
        // path of returning to it.
        controller.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        SignedInUser.waitFor(() -> Taps.withText(settings.getWindow().getDecorView(), shown.getName()) != null);
        Taps.tap(Taps.withText(settings.getWindow().getDecorView(), shown.getName()));
        SignedInUser.waitFor(() -> settings.findViewById(R.id.slideshow_duration_cell) != null);
        // clickMenuItem returns true only when the menu holds the item and the click was handled.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_leave_and_reset_frame));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when home's frame store no longer holds the frame, so the removal reached
        // the store home reads.
        SignedInUser.waitFor(() -> home.frameStateStore.getFrame(shown.getId()) == null);
        settings.finish();

        // Restarting and resuming brings home back, where it must notice its shown frame is gone.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Only two frames were made, so the one left is whichever was not shown.
        String left = shown.getName().equals("Hall") ? "Kitchen" : "Hall";
        assertEquals(left, home.getSupportActionBar().getTitle().toString());
        SignedInUser.waitFor(() -> feed(home) != null && feed(home).adapter.getItemCount() > 0);
        assertEquals(left, home.frameStateStore.getFrame(feed(home).frameId).getName());
    }

    /** A person the backend grants the Google Photos notice sees it on home once. */
    @Test
    public void googlePhotosChangesShowOnce() throws Exception {
        user.addPhoto(user.addFrame("Kitchen"), "photo-1");
        backend.grantFeature(user.user.getId().toString(), "show_google_photos_deprecation_modal");
        FrameActivity home = home();
        // The fragment tag and the showing dialog confirm the notice appeared, and the pref set to
        // true records it as seen.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("GOOGLE_PHOTOS_CHANGES"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppPrefs.getPrefs(ApplicationProvider.getApplicationContext())
                .getBoolean("PREFERENCE_HAS_SEEN_GOOGLE_PHOTOS_CHANGES", false));
        home.finish();

        FrameActivity again = home();
        // A second home finds no notice fragment once the pref is set.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("GOOGLE_PHOTOS_CHANGES"));
    }

    /** On the review prompt the start asks for, "remind me later" puts the next prompt off for the full 10 days. */
    @Test
    public void remindLaterOnTheReviewPromptWaitsTenDays() throws Exception {
        user.addFrame("Kitchen");
        // showReviewPromptIntent wraps the launch intent so the start asks for the review prompt.
        FrameActivity home = Robolectric.buildActivity(FrameActivity.class, MainActivityHelper.showReviewPromptIntent(SignedInUser.launch())).setup().get();
        // Advancing the main looper a second runs work posted with a delay, so the prompt's dialog
        // exists before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer is followed by another dialog, shown after a further delay, whose
        // neutral button is remind later.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long next = AppPrefs.getPrefs(home).getLong("PREFERENCE_LONG_REVIEW_AVAILABLE_TIME", 0);
        // More than nine days past now, read after the tap, allows for time passing during the
        // test while still ruling out a shorter delay: a stored time of now plus ten days passes,
        // now plus seven fails.
        assertTrue(next > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(9));
    }
}
