/*
 * Checks the screen that lists a suggestion's phone photos, and the finder that builds
 * suggestions. Two tests go through listed, which makes a frame and wraps two phone store rows as
 * photos. It then starts the list screen from a plain activity with those photos and waits until
 * the grid holds both. The second test takes that screen through pause, stop and destroy and
 * checks that the controller dropped its listener. A third test writes one photo row straight into
 * the local store and asks the finder for suggestions against a manifest of two entries.
 */
package com.rendania.client.ui.asset_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.MatrixCursor;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.R;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.SuggestionManifest;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.LatLng;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.SuggestionFinder;

/** A suggestion tapped in a frame's feed opens the grid of the suggested phone photos. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSuggestionAssetListActivityTest {
    /**
     * Shared by all tests, started once in startBackend and stopped in stopBackend.
     */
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
    public void suggestedPhotosAreListed() throws Exception {
        // The assertions live in listed, which the destroy test also reuses.
        listed();
    }

    /** Closing the list releases its loader: the destroyed grid is no longer its listener. */
    @Test
    public void closingTheListReleasesItsLoader() throws Exception {
        ActivityController<NetworkSuggestionAssetListActivity> list = listed();
        // The lifecycle runs in the order of a real close; after destroy the controller's listener
        // is expected to be cleared.
        list.pause().stop().destroy();
        assertNull(list.get().controller.listener);
    }

    private ActivityController<NetworkSuggestionAssetListActivity> listed() throws Exception {
        Frame frame = user.addFrame("Kitchen");
        SignedInUser.launch();
        // The suggestion holds photos as the phone's store rows give them.
        List<LocalAsset> photos = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Each photo gets its own one-row cursor with the columns LocalAsset reads; ids 1 and
            // 2 and the paths p1 and p2 keep the two photos distinct.
            MatrixCursor row = new MatrixCursor(new String[] {LocalAsset._ID, LocalAsset.IMAGE_ID, LocalAsset.UNIQUE_IDENTIFER, LocalAsset.FILE_NAME});
            row.addRow(new Object[] {i, i, "phone:p" + i, "/sdcard/DCIM/p" + i + ".jpg"});
            // A new cursor sits before its first row, so it is moved onto the row before
            // LocalAsset reads it.
            row.moveToFirst();
            photos.add(new LocalAsset(row));
        }
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The two null arguments are passed as they stand; only the photo list feeds the grid.
        NetworkSuggestionAssetListActivity.launch(feed, frame.getId(), new SuggestionFinder.Suggestion2(null, null, photos));
        ActivityController<NetworkSuggestionAssetListActivity> list = Robolectric.buildActivity(NetworkSuggestionAssetListActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        RecyclerView grid = list.get().findViewById(R.id.cview_asset);
        // The adapter is attached asynchronously, so the wait checks it for null before counting;
        // two matches the two rows built above.
        SignedInUser.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void aPhotoNearTwoEntriesIsSuggestedOnce() {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted up front so the finder runs with storage readable, as on a phone that allowed
        // photo access.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Fixed capture time in epoch milliseconds; both entry times are derived from it.
        long takenAt = 1700000000000L;
        ContentValues row = new ContentValues();
        row.put(LocalAsset.UNIQUE_IDENTIFER, "phone:p1");
        row.put(LocalAsset.IMAGE_ID, 1);
        row.put(LocalAsset.DATE_TAKEN, takenAt);
        row.put(LocalAsset.LATITUDE, 47.6);
        row.put(LocalAsset.LONGITUDE, -122.3);
        // Written straight to the local_assets table, giving the finder exactly one candidate
        // photo at that time and place.
        Store.getInstance(app).getWritableDatabase().insert("local_assets", null, row);
        // Two entries half an hour either side of the photo, at its place: both their windows hold it.
        SuggestionManifest manifest = new SuggestionManifest();
        // minutes takes -30, then 30, then 90 ends the loop, so there are two entries: at takenAt
        // - 1,800,000 ms and takenAt + 1,800,000 ms.
        for (long minutes = -30; minutes <= 30; minutes += 60) {
            // minutes * 60000 converts minutes to milliseconds; the entries are named "p-30" and
            // "p30".
            manifest.getEntries().add(new SuggestionManifest.Entry("p" + minutes, new Date(takenAt + minutes * 60000), new LatLng(47.6, -122.3)));
        }
        // One suggestion is expected, not two, even though the photo falls within both entries'
        // windows.
        assertEquals(1, SuggestionFinder.getInstance().buildSuggestion(UUID.randomUUID(), manifest).size());
    }
}
