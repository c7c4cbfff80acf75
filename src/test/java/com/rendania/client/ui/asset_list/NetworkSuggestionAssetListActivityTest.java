package com.rendania.client.ui.asset_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.client.R;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.SignedInUser;
import com.rendania.frame.model.Frame;
import com.rendania.standin.BackendStandIn;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.SuggestionFinder;

/** A suggestion tapped in a frame's feed opens the grid of the suggested phone photos. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSuggestionAssetListActivityTest {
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
        Frame frame = user.addFrame("Kitchen");
        SignedInUser.launch();
        // The suggestion holds photos as the phone's store rows give them.
        List<LocalAsset> photos = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            MatrixCursor row = new MatrixCursor(new String[] {LocalAsset._ID, LocalAsset.IMAGE_ID, LocalAsset.UNIQUE_IDENTIFER, LocalAsset.FILE_NAME});
            row.addRow(new Object[] {i, i, "phone:p" + i, "/sdcard/DCIM/p" + i + ".jpg"});
            row.moveToFirst();
            photos.add(new LocalAsset(row));
        }
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetworkSuggestionAssetListActivity.launch(feed, frame.getId(), new SuggestionFinder.Suggestion2(null, null, photos));
        NetworkSuggestionAssetListActivity list = Robolectric.buildActivity(NetworkSuggestionAssetListActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.cview_asset);
        SignedInUser.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
