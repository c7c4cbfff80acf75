package unnamed;

import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.AssetSyncResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;

import org.json.JSONArray;

import java.util.List;

/**
 * Tells the backend about uploaded items, so each gets its asset id, and records them as synced.
 */
public final class UploadApi {
    private UploadApi() {
    }

    /**
     * Blocking; run off the main thread. An item the backend did not confirm keeps its state.
     */
    public static void syncAssets(List<UploadItem> items, Store store) throws APIClient.APIException {
        JSONArray assets = new JSONArray();
        for (UploadItem item : items) {
            assets.put(item.toJSON());
        }
        AssetSyncResult result = ClientAPI.getInstance().syncAssets(assets, null);
        for (UploadItem item : items) {
            String assetId = result.getAssetIdForLocalIdentifier(item.getLocalIdentifier());
            if (assetId != null) {
                item.setAssetId(assetId);
                item.saveUploadState(store, LocalAsset.UploadState.SYNCED);
            }
        }
    }
}
