/*
 * Checks how ClientData and its frame manager keep the signed-in user's frames, recent photos,
 * cached asset lists and activity feeds, and how a photo selection across several frames reports
 * its outcome. Frames come from one BackendStandIn started per class, with a fresh SignedInUser
 * per test; tests that add a listener to the live frame manager remove it at the end. Helpers
 * build dated frames and numbered content-URI photos, and run one selection until a callback
 * fires.
 */
package com.rendania.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.model.ActivityModel;
import com.rendania.client.model.UriAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.client.util.FrameSelectionManager;
import com.rendania.client.util.FrameSelectionManager.SelectionRequest;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient.APIException;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetCache;

/** The signed-in user's frames as ClientData keeps them and tells its listeners, and selections across frames. */
@RunWith(RobolectricTestRunner.class)
public class ClientDataTest {
    private static BackendStandIn backend;
    private SignedInUser user;
    private final Context app = ApplicationProvider.getApplicationContext();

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
        // A new SignedInUser is made before every test, against the shared server.
        user = new SignedInUser(backend);
    }

    @Test
    public void refreshedFramesReachListenersAndRemovingTheSelectedOnePicksAnother() throws Exception {
        user.addFrame("Kitchen");
        SignedInUser.launch();
        // Written in full because the import of the util FrameSelectionManager already takes the
        // simple name.
        unnamed.FrameSelectionManager frames = ClientData.getInstance().getFrameManager();
        List<List<Frame>> heard = new ArrayList<>();
        List<Frame> selections = new ArrayList<>();
        FrameListener listener = new FrameListener() {
            @Override public void onFramesChanged(List<Frame> list) { heard.add(list); }
            @Override public void onFrameChanged(Frame frame) { selections.add(frame); }
        };
        frames.addListener(listener);

        user.addFrame("Hall");
        ClientData.getInstance().refreshFrames(new ClientData.RequestOptions(app));
        // The last list heard is the one checked, and names go into a set so the order of frames
        // does not matter.
        SignedInUser.waitFor(() -> !heard.isEmpty());
        Set<String> names = new HashSet<>();
        for (Frame f : heard.get(heard.size() - 1)) names.add(f.getName());
        assertEquals(new HashSet<>(Arrays.asList("Kitchen", "Hall")), names);
        Frame selected = frames.getSelectedFrame();

        selections.clear();
        // Removing the selected frame leaves one frame, and the manager then reports that frame as
        // the new selection; selections was cleared, so index 0 is that report.
        frames.removeFrame(selected.getId());
        assertEquals(1, frames.getFrames().size());
        assertEquals(frames.getFrames().get(0).getId(), selections.get(0).getId());
        frames.removeListener(listener);
    }

    @Test
    public void aSelectionSucceedsWhenOneFrameTakesItAndFailsWhenNoneDoes() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        // Built locally with a random id, so the backend has no such frame and refuses the photo
        // for it.
        Frame gone = new Frame(new JSONObject().put("id", UUID.randomUUID().toString()).put("name", "Gone"));

        Collection<APIException>[] outcome = runSelection(kitchen, gone);
        assertNotNull("some frame took the photo", outcome[0]);
        assertNull(outcome[1]);
        // The frame that refused reports its error; the other operations report none.
        assertEquals(1, outcome[0].stream().filter(e -> e != null).count());

        // With only the unknown frame, onError is called instead.
        outcome = runSelection(gone);
        assertNull(outcome[0]);
        assertNotNull("no frame took the photo", outcome[1]);
    }

    /** Two photos merged into one kept list at once (two uploads ending together) both stay in it. */
    @Test
    public void twoMergesIntoOneListKeepBothPhotos() throws Exception {
        AssetCache cache = ClientData.getInstance(app).getAssetKeyStore();
        String key = AssetCache.playlistKey("cam");
        cache.putAssets(key, Arrays.asList(photo(1)), null);
        // Casts AsyncTask's shared pool to read its task counters; done is the count expected once
        // both merges below have finished as tasks there.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount() + 2;
        cache.mergeAssets(key, Arrays.asList(photo(2)), true);
        cache.mergeAssets(key, Arrays.asList(photo(3)), true);
        // Polls every 10 ms, at most 500 times (about 5 s), until both tasks have completed and
        // none is running.
        for (int i = 0; i < 500 && (pool.getCompletedTaskCount() < done || pool.getActiveCount() > 0); i++) Thread.sleep(10);
        // Runs any work queued on the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Photo 1 from putAssets plus photos 2 and 3 make 3; a merge that overwrote the other's
        // result would leave 2.
        assertEquals(3, cache.getAssets(key).size());
    }

    /** Photos removed from a frame leave its recent photos. */
    @Test
    public void removedPhotosLeaveTheFramesRecentPhotos() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        unnamed.FrameSelectionManager frames = ClientData.getInstance().getFrameManager();
        frames.saveFrame(kitchen, true);
        frames.setTopAssets(kitchen.getId(), true, Arrays.asList(photo(1), photo(2)));
        // The first call, with true, gives photos 1 and 2; the second, with false, names photo 1
        // and leaves only photo 2.
        frames.setTopAssets(kitchen.getId(), false, Arrays.asList(photo(1)));
        List<DisplayableAsset> recent = frames.getFrame(kitchen.getId()).getRecentAssets();
        assertEquals(1, recent.size());
        // Compared by identifier, because photo(2) builds a new UriAsset on each call.
        assertEquals(photo(2).getIdentifier(), recent.get(0).getIdentifier());
    }

    /** New recent photos are told to the frame's listeners as an update of that frame. */
    @Test
    public void newRecentPhotosReachTheFramesListeners() throws Exception {
        Frame kitchen = user.addFrame("Kitchen");
        unnamed.FrameSelectionManager frames = ClientData.getInstance().getFrameManager();
        frames.saveFrame(kitchen, true);
        List<Frame> updated = new ArrayList<>();
        FrameListener listener = new FrameListener() {
            // Only onFrameRemoved is overridden; the test expects setTopAssets to call it once,
            // with the frame already carrying its one recent photo.
            @Override public void onFrameRemoved(Frame frame) { updated.add(frame); }
        };
        frames.addListener(listener);
        frames.setTopAssets(kitchen.getId(), true, Arrays.asList(photo(1)));
        frames.removeListener(listener);
        assertEquals(1, updated.size());
        assertEquals(1, updated.get(0).getRecentAssets().size());
    }

    /** Frames sort newest first, frames of the same date keep their order, and a frame without a date goes last. */
    @Test
    public void framesSortNewestFirstWithUndatedLast() throws Exception {
        Frame older = dated("Older", "2020-01-01T00:00:00.000Z");
        Frame undated = dated("Undated", null);
        Frame newer = dated("Newer", "2024-01-01T00:00:00.000Z");
        Frame alsoNewer = dated("AlsoNewer", "2024-01-01T00:00:00.000Z");
        List<Frame> list = new ArrayList<>(Arrays.asList(older, undated, newer, alsoNewer));
        // List.sort is stable, so newer stays ahead of alsoNewer only if the comparator returns 0
        // for equal dates; from older, undated, newer, alsoNewer the result is newer, alsoNewer,
        // older, undated.
        list.sort(new unnamed.FrameSelectionManager.Companion.FrameComparator());
        assertEquals(Arrays.asList(newer, alsoNewer, older, undated), list);
    }

    /** Clearing all data (the user changes) empties the frames' activity feeds. */
    @Test
    public void clearingAllDataEmptiesTheActivityFeeds() throws Exception {
        ClientData data = ClientData.getInstance(app);
        UUID frameId = UUID.randomUUID();
        ActivityModel activity = ActivityModel.createGiftClaimActivity(app.getResources(), frameId);
        // One gift-claim activity is stored for a random frame; clearAllData must drop it both
        // from the repository's per-frame list and from the store's lookup by id.
        data.getActivityRepository().addPage(frameId, new ArrayList<>(Arrays.asList(activity)), null);
        data.clearAllData(app);
        assertTrue(data.getActivityRepository().getActivities(frameId).isEmpty());
        assertNull(data.getActivityStore().getActivity(activity.getId()));
    }

    private static Frame dated(String name, String createdAt) throws Exception {
        JSONObject json = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", name);
        // An undated frame has no created_at key at all, not a null value.
        if (createdAt != null) json.put("created_at", createdAt);
        return new Frame(json);
    }

    private static UriAsset photo(int n) {
        // Numbered photos differ in both URI and md5: photo(2) is media/2 with md5-2.
        return new UriAsset.Builder(Uri.parse("content://media/external/images/media/" + n), "md5-" + n, null).build();
    }

    /** Selects one picked photo on the frames; returns {errors given to onSuccess, errors given to onError}. */
    @SuppressWarnings("unchecked")
    private Collection<APIException>[] runSelection(Frame... frames) throws InterruptedException {
        // An array holds the outcome because the anonymous callback can only write into the
        // contents of an effectively final local.
        Collection<APIException>[] outcome = new Collection[2];
        UriAsset photo = new UriAsset.Builder(Uri.parse("content://media/external/images/media/9"), "md5-9", null)
                .setWidth(800).setHeight(600).build();
        SelectionRequest request = new SelectionRequest("test", Arrays.asList(frames)).addAsset(photo)
                .setCallback(new FrameSelectionManager.SelectionCallback() {
                    @Override public void onSuccess(Collection<APIException> errors) { outcome[0] = new ArrayList<>(errors); }
                    @Override public void onError(Collection<APIException> errors) { outcome[1] = new ArrayList<>(errors); }
                });
        FrameSelectionManager.createSelection(app, false, request);
        // Waits until either callback has stored its errors; the other slot stays null, which the
        // tests check.
        SignedInUser.waitFor(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }
}
