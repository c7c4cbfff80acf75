/*
 * Exercises a frame's photo detail pager under Robolectric against one backend started for the
 * whole class, then reads the backend's REST paths to check what the screen sent. Before each
 * test, a new signed-in user gets a frame with one photo and captions turned on, and the app is
 * launched. Most tests start from openDetail, which opens the detail from a blank activity and
 * waits for the pager to settle. The tests drive the view model directly or tap views, then
 * advance the main looper so posted and delayed work runs before they assert.
 */
package com.rendania.client.ui.asset_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendania.client.R;
import com.rendania.client.analytics.AContext;
import com.rendania.client.api.model.FilterParam;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.ui.Taps;
import com.rendania.client.ui.asset_list.photo_tab.FrameAssetListTest;
import com.rendania.client.ui.edit_assets.download_service.DownloadListener;
import com.rendania.client.ui.gift.ComposeTaps;
import com.rendania.client.ui.main_nav.FrameActivity;
import com.rendania.client.ui.main_nav.FrameActivityTest;
import com.rendania.client.ui.positioning.CropFragment2;
import com.rendania.client.views.AssetDetailImageViewTouch;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AssetImageLoader;
import unnamed.AssetListHandle;
import unnamed.AssetListSource;

/**
 * The photo detail pager of a frame's photo: a saved caption, its clearing and an approximate date
 * reach the backend, the caption editor opens over the photo, and the position button opens the crop.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
    private static BackendStandIn backend;
    private SignedInUser user;
    private Frame frame;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = SignedInUser.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        SignedInUser.stopBackend(backend);
    }

    @Before
    public void frameWithAPhoto() throws Exception {
        user = new SignedInUser(backend);
        frame = user.addFrame("Kitchen");
        user.addPhoto(frame, "p1");
        // Captions on the frame, so the detail offers "Add a caption".
        user.send("PUT", "/v5/frames/" + frame.getId() + ".json", "{\"frame\":{\"features\":[\"attachment_captions_on_frame\"]}}");
        // Called after the frame's features change; the Show now test also launches again after
        // its own frame change.
        SignedInUser.launch();
    }

    /** The detail pager opened on the frame's one photo, settled on it. */
    public static AssetDetailActivity openDetail(SignedInUser user, Frame frame) throws Exception {
        // Reads the frame's assets from the backend and rebuilds the first one as an Asset from
        // its JSON text; the setup adds one photo, so index 0 is that photo.
        Asset photo = new Asset(new JSONObject(user.get(assets(frame)).getAsJsonArray("assets").get(0).toString()));
        // A blank activity gives launchFromStatic something to start from; the intent it starts is
        // read back from this activity's shadow below.
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is described by the frame's id and the selected filter, and the detail opens at
        // position 0.
        AssetDetailActivity.Companion.launchFromStatic(grid, photo, AContext.Frame.INSTANCE,
                new AssetListHandle(UUID.randomUUID(), new AssetListSource.Params(frame.getId(), FilterParam.selected, null)),
                0, new AssetImageLoader.LoadSettings(true, true));
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        RecyclerView photos = detail.findViewById(R.id.recycler);
        // The adapter is null until the pager is ready, so it is checked before its count, which
        // must be exactly one page.
        SignedInUser.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        // The pager takes the photo it settled on as the current one half a second after the page loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return detail;
    }

    /**
     * Path shared by the detail setup and firstAsset, so both read the same list.
     */
    private static String assets(Frame frame) {
        return "/v5/frames/" + frame.getId() + "/assets";
    }

    /**
     * Fetched fresh on each call, so assertions see the backend's current state rather than the
     * Asset handed to the activity.
     */
    private static JsonObject firstAsset(SignedInUser user, Frame frame) throws Exception {
        return user.get(assets(frame)).getAsJsonArray("assets").get(0).getAsJsonObject();
    }

    @Test
    public void savedCaptionIsStoredForTheFrameAndAClearedOneDeleted() throws Exception {
        // Taken from the activity's ViewModelProvider, so this is the same view model the screen
        // uses.
        AssetDetailViewModel pager = new ViewModelProvider(openDetail(user, frame)).get(AssetDetailViewModel.class);

        // What the caption field does: focus, typing, the save button.
        pager.setFocus("caption");
        // The leading and trailing spaces are expected to be trimmed, since the stored value
        // checked below is "At the beach".
        pager.updateEditingCaption("  At the beach ");
        pager.saveCaption();
        // Saving is asynchronous, so the backend is read only after the UI state reports the
        // caption as saved.
        SignedInUser.waitFor(() -> pager.getEditCaptionUiStateFlow().getValue().isSaved());
        JsonArray captions = firstAsset(user, frame).getAsJsonArray("attachments");
        assertEquals(1, captions.size());
        JsonObject caption = captions.get(0).getAsJsonObject();
        assertEquals("At the beach", caption.get("data").getAsString());
        // The caption attachment must be tied to this frame's id, not only to the photo.
        assertEquals(frame.getId().toString(), caption.get("frame_id").getAsString());

        // A blank caption saved over it removes it.
        pager.setFocus("caption");
        // A space alone trims to nothing, which is expected to delete the attachment and leave
        // zero.
        pager.updateEditingCaption(" ");
        pager.saveCaption();
        SignedInUser.waitFor(() -> pager.getEditCaptionUiStateFlow().getValue().isSaved());
        assertEquals(0, firstAsset(user, frame).getAsJsonArray("attachments").size());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captionEditorOpensOverThePhotoWithItsFieldOnScreen() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        // tap reports whether a node with the placeholder text was found and tapped; tapping it
        // opens the caption editor.
        assertTrue(ComposeTaps.INSTANCE.tap(detail, detail.getString(R.string.caption_placeholder)));
        ViewGroup editor = detail.findViewById(R.id.edit_caption_compose_view);
        // The compose view's first child is its Compose root, and the text field is picked as the
        // first semantics node that offers the SetText action.
        SemanticsNode field = SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) editor.getChildAt(0)).getSemanticsOwner(), true, true)
                .stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())).findFirst().get();
        // The field's bottom must lie within the window's height, and the pager must keep a
        // positive height behind the editor.
        assertTrue(field.getBoundsInWindow().getBottom() <= detail.getWindow().getDecorView().getHeight());
        assertTrue(detail.findViewById(R.id.recycler).getHeight() > 0);
    }

    /** Show now puts the photo on the frame, and the message then says it is there. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showNowSaysThePhotoIsOnTheFrame() throws Exception {
        // A frame set up on the home's Wi-Fi takes live updates, so the detail offers Show now.
        user.send("PUT", "/v5/frames/" + frame.getId() + ".json", "{\"frame\":{\"wifi_network\":\"Home\"}}");
        SignedInUser.launch();
        AssetDetailActivity detail = openDetail(user, frame);
        // The button is offered only because of the Wi-Fi network set on the frame above.
        Taps.tap(detail.findViewById(R.id.show_now_button));
        View screen = detail.getWindow().getDecorView();
        // The expected message is filled in with the frame's name, "Kitchen".
        String onFrame = detail.getString(R.string.title_your_image_is_in, "Kitchen");
        // Each poll advances the main looper by 100 ms, so after six or more polls the 600 ms wait
        // has passed and the message can appear.
        SignedInUser.waitFor(() -> {
            // The message waits until the request has run for at least 600 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Taps.withText(screen, onFrame) != null;
        });
        assertNotNull(Taps.withText(screen, onFrame));
    }

    /** The first page's photo is drawn within its page from the page's top, as a swiped-to page's is. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstPagesPhotoIsDrawnWithinItsPage() throws Exception {
        // Every phone has an Android id, which the app puts before its photos' local identifiers.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        FrameAssetListTest.uploaded(user, "p1", Color.BLUE);
        // Opened as a user opens it, from home's photo tab.
        FrameActivity home = FrameActivityTest.home();
        ((TabLayout) home.findViewById(R.id.frame_tabs)).getTabAt(1).view.performClick();
        // Tab 1 is the photo tab; the wait ends once its list exists and holds exactly the one
        // photo.
        SignedInUser.waitFor(() -> home.findViewById(R.id.recycler) != null
                && ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount() == 1);
        ((RecyclerView) home.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // nextStarted supplies the intent that tapping the photo in home started.
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, SignedInUser.nextStarted(home)).setup().get();
        // Waits until the image view holds a decoded bitmap drawable, not just any drawable,
        // before its placement is measured.
        SignedInUser.waitFor(() -> detail.findViewById(R.id.touch_image) != null
                && ((AssetDetailImageViewTouch) detail.findViewById(R.id.touch_image)).getDrawable() instanceof BitmapDrawable);
        // Lets a second of delayed main-thread work run so the image's placement has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The bitmap's top must be within one pixel of the page's top.
        assertEquals(0f, ((AssetDetailImageViewTouch) detail.findViewById(R.id.touch_image)).getBitmapRect().top, 1f);
    }

    /** A finished download is no longer listened for, so each download does not leave a listener behind. */
    @Test
    public void aFinishedDownloadIsNoLongerListenedFor() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_download, 0);
        DownloadManager downloads = detail.getSystemService(DownloadManager.class);
        // The download just queued is the newest request, taken here as the request count minus
        // one.
        long id = shadowOf(downloads).getRequestCount() - 1;
        // Marked successful so the completion broadcast below refers to a finished download.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Sends the completion broadcast for that id, as the system would.
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the completion is handled, no registered receiver may still be a DownloadListener.
        assertTrue(shadowOf(detail.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof DownloadListener));
    }

    /** A removed photo's page leaves the pager once its removal animation has run. */
    @Test
    public void aRemovedPhotosPageLeavesThePager() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        // Removes the current photo through the same view model the screen uses.
        new ViewModelProvider(detail).get(AssetDetailViewModel.class).removeAsset();
        RecyclerView photos = detail.findViewById(R.id.recycler);
        // The adapter's count reaches zero before the page's view is gone; the idle then lets the
        // removal animation finish, after which no child views may remain.
        SignedInUser.waitFor(() -> photos.getAdapter().getItemCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, photos.getChildCount());
    }

    @Test
    public void positionButtonOpensTheCrop() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        detail.findViewById(R.id.position_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop is looked up by the tag it is added under.
        Fragment crop = detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CROP_FRAGMENT");
        assertTrue(crop instanceof CropFragment2);
        // Checks that the crop fragment's view is actually on screen with a height, not just
        // attached.
        assertTrue(crop.getView().isShown() && crop.getView().getHeight() > 0);
    }

    @Test
    public void thePersonWhoAddedThePhotoIsNamed() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        View person = detail.findViewById(R.id.meta_data_user);
        assertTrue(person.isShown() && person.getHeight() > 0);
        // The name row must be visible and read "Ann".
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.meta_data_user_text)).getText().toString());
    }

    @Test
    public void approximateDateIsSavedForThePhoto() throws Exception {
        AssetDetailActivity detail = openDetail(user, frame);
        View dateRow = detail.findViewById(R.id.meta_data_date_taken);
        assertTrue(dateRow.isShown() && dateRow.getHeight() > 0);
        // Tapping the date row opens the date picker; idling lets it appear before its pickers are
        // looked up.
        dateRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // March 1998 with no day: a month-approximate date, kept as the middle of the month.
        ((NumberPicker) detail.findViewById(R.id.date_picker_year)).setValue(1998);
        ((NumberPicker) detail.findViewById(R.id.date_picker_month)).setValue(3);
        ((NumberPicker) detail.findViewById(R.id.date_picker_day)).setValue(0);
        // Day 0 leaves only the year and month set, which is what makes the date
        // month-approximate.
        detail.findViewById(R.id.save_button).performClick();
        // The picker closing, shown by the year picker leaving the view hierarchy, marks the save
        // as done before the backend is read.
        SignedInUser.waitFor(() -> detail.findViewById(R.id.date_picker_year) == null);
        JsonObject photo = firstAsset(user, frame);
        assertEquals(Asset.TakenAtGranularity.MONTH.toString(), photo.get("taken_at_granularity").getAsString());
        // The stored instant is converted to a local date in the system zone, so only the calendar
        // day is compared and the time of day is ignored.
        assertEquals(LocalDate.of(1998, 3, 15), Instant.parse(photo.get("taken_at").getAsString())
                .atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
