package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local asset store keeps a picked photo and its upload state until it has a file on the server. */
@RunWith(RobolectricTestRunner.class)
public class AssetRepositoryTest {

    @Test
    public void pickedPhotoWaitsForUploadUntilItHasARemoteFile() {
        Context app = ApplicationProvider.getApplicationContext();
        // Built as DaggerAppComponent provides it.
        AssetRepository repository = new AssetRepository(ClientData.getInstance(), new PhotoFileCreator(), Store.getInstance(app), app);
        UriAsset picked = new UriAsset.Builder(Uri.parse("content://media/external/images/media/7"), "md5-7", null)
                .setWidth(800).setHeight(600).setDateTaken(1_700_000_000_000L).build();
        assertTrue(repository.saveUriAsset(picked));

        UriAsset stored = waitingForUpload(repository);
        assertEquals(LocalAsset.UploadState.NEW, stored.getUploadedState());

        stored.setUploadState(LocalAsset.UploadState.UPLOAD_S3_FAILED);
        assertTrue(repository.saveUriAsset(stored));
        UriAsset failed = waitingForUpload(repository);
        assertEquals(LocalAsset.UploadState.UPLOAD_S3_FAILED, failed.getUploadedState());
        assertEquals(1, failed.getFailureCount());

        failed.setRemoteFileName("uploads/7.jpg");
        assertTrue(repository.saveUriAsset(failed));
        assertNull(waitingForUpload(repository));
    }

    /** The picked photo among those still without a remote file (the store is process-wide, so other tests' photos may be there too). */
    private static UriAsset waitingForUpload(AssetRepository repository) {
        UriAsset found = null;
        for (UriAsset asset : repository.getUriAssetsWithoutRemote()) {
            if ("md5-7".equals(asset.getRawInputStreamMd5Hash())) {
                assertNull("one row per photo", found);
                found = asset;
            }
        }
        return found;
    }
}
