package com.rendania.client.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import com.rendania.client.data.ClientData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AssetRepository;
import unnamed.PhotoFileCreator;

/** Upgrading the local asset store: guarded steps keep the stored photos, a step that fails rebuilds the store empty. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void upgradeKeepsRowsUnlessAStepFails() {
        Context app = ApplicationProvider.getApplicationContext();
        Store store = Store.getInstance(app);
        AssetRepository repository = new AssetRepository(ClientData.getInstance(), new PhotoFileCreator(), store, app);
        repository.saveUriAsset(new UriAsset.Builder(Uri.parse("content://media/external/images/media/3"), "md5-3", null).build());

        assertEquals(1, afterUpgradeFrom(store, 15, repository));
        // Step 2 adds a column the current shape already has: the ALTER fails and the store is rebuilt.
        assertEquals(0, afterUpgradeFrom(store, 2, repository));
    }

    private static int afterUpgradeFrom(Store store, int version, AssetRepository repository) {
        store.getWritableDatabase().setVersion(version);
        store.close();
        return repository.getUriAssetsWithoutRemote().size();
    }
}
