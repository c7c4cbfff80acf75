package unnamed;

import android.content.Context;

import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.frame.util.APIClient;

import java.util.ArrayList;
import java.util.List;

/** Tells the API about every item uploaded to S3 but not yet synced. */
public final class AssetApiSync {
    private static final String SELECTION = "upload_state = ?";

    private AssetApiSync() {
    }

    /** Blocking; run off the main thread. */
    public static void syncAssets(Context context) throws APIClient.APIException {
        String[] args = {String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal())};
        List<UploadItem> items = new ArrayList<>(AssetQuery.queryLocalAssets(context, SELECTION, args, null, null, false));
        Store store = Store.getInstance(context);
        items.addAll(AssetQuery.queryUriAssets(store, SELECTION, args, null, null));
        if (!items.isEmpty()) {
            UploadApi.syncAssets(items, store);
        }
    }
}
