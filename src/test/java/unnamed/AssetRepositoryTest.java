package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import java.util.List;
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

        List<UriAsset> pending = repository.getUriAssetsWithoutRemote();
        assertEquals(1, pending.size());
        UriAsset stored = pending.get(0);
        assertEquals("md5-7", stored.getRawInputStreamMd5Hash());
        assertEquals(LocalAsset.UploadState.NEW, stored.getUploadedState());

        stored.setUploadState(LocalAsset.UploadState.UPLOAD_S3_FAILED);
        assertTrue(repository.saveUriAsset(stored));
        UriAsset failed = repository.getUriAssetsWithoutRemote().get(0);
        assertEquals(LocalAsset.UploadState.UPLOAD_S3_FAILED, failed.getUploadedState());
        assertEquals(1, failed.getFailureCount());

        failed.setRemoteFileName("uploads/7.jpg");
        assertTrue(repository.saveUriAsset(failed));
        assertTrue(repository.getUriAssetsWithoutRemote().isEmpty());
    }
}
