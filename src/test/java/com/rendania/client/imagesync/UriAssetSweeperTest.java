package com.rendania.client.imagesync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import com.rendania.client.ui.SignedInUser;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetQuery;

/** The sweep, through the app's worker factory, drops the never-uploaded photos whose cached copy is gone and keeps the others. */
@RunWith(RobolectricTestRunner.class)
public class UriAssetSweeperTest {

    @Test
    public void sweepRemovesAssetsWhoseCopyIsGone() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A device names the app's process after its package; WorkManager runs work at once only there.
        context.getApplicationInfo().processName = context.getPackageName();
        File kept = File.createTempFile("kept", ".jpg");
        Store store = Store.getInstance(context);
        store.save(new UriAsset.Builder(Uri.parse("content://media/external/images/1"), "h1", kept.getPath()).setVideoDurationMillis(-1).build(), null);
        store.save(new UriAsset.Builder(Uri.parse("content://media/external/images/2"), "h2", kept.getPath() + ".gone").setVideoDurationMillis(-1).build(), null);

        // enqueueSweeper's daily run waits for its flex window, about a day; WorkManager runs the same worker now.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(UriAssetSweeper.class));
        SignedInUser.waitFor(() -> uriAssets(store).size() == 1);
        List<UriAsset> left = uriAssets(store);
        assertEquals(1, left.size());
        assertEquals(kept.getPath(), left.get(0).getCachedFileName());
    }

    private static List<UriAsset> uriAssets(Store store) {
        return AssetQuery.queryUriAssets(store, null, null, null, null);
    }
}
