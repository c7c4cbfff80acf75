/*
 * Moves a frame's assets between the server, the local ClientData caches and the upload queue.
 * fetchAssets loads a frame's asset and setting lists and stores them before notifying the caller.
 * saveAssetsWithPriority queues local assets for upload at a given priority. An instance bound to
 * one frame removes an asset: it updates the selection store before the API call, then on failure
 * records the error there, or on success updates it again and refreshes every cache key listing
 * the frame's assets.
 */
package com.rendania.client.util;

import android.content.ContentValues;
import android.content.Context;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.CursorAssetAndSettingListsResult;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import unnamed.AssetCache;

public class FrameAssetManager {

    private final String TAG = getClass().getSimpleName();

    protected final Context context;
    private final UUID frameId;
    /**
     * Sent with each removal analytics event as the origin of the action.
     */
    private String source;

    public FrameAssetManager(Context context, UUID frameId, String source) {
        this.context = context;
        this.frameId = frameId;
        this.source = source;
    }

    public static Call fetchAssets(final Context context, final UUID frameId, final APIClient.ObjectCallback<CursorAssetAndSettingListsResult> callback) {
        // Taken before the request, so the stored data is dated by when it was requested rather
        // than when it arrived.
        final long currentTimeMillis = System.currentTimeMillis();
        // Only the application context is captured by the callback, which may run after the
        // caller's context is gone.
        final Context appContext = context.getApplicationContext();
        return ClientAPI.getInstance().getCursorAssets(frameId, new APIClient.ObjectCallback<CursorAssetAndSettingListsResult>() {
            @Override
            public void onSuccess(CursorAssetAndSettingListsResult result) {
                ClientData.getInstance().updateFrameAssets(appContext, frameId, result.getAssetSettingList(), result.getAssetList(), currentTimeMillis);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
            @Override
            public void handleError(APIClient.APIException error) {
                // Errors are recorded in the session cache under the frame id text before the
                // optional callback runs.
                ClientData.getInstance().getSessionCache().setError(frameId.toString(), error);
                if (callback != null) {
                    callback.handleError(error);
                }
            }
        }, null);
    }

    public static void saveAssets(Collection<DisplayableAsset> assets, Context context, Store store) {
        // Delegates with a fixed override priority of 20.
        saveAssetsWithPriority(assets, 20, context, store);
    }

    /**
     * Non-local assets are skipped. Each local asset computes its priority values first, then the
     * whole batch is saved in one store call that looks up each asset's values in the map. An
     * empty selection saves nothing.
     */
    public static void saveAssetsWithPriority(Collection<DisplayableAsset> assets, int overridePriority, Context context, Store store) {
        List<LocalAsset> selection = new ArrayList<>();
        for (DisplayableAsset asset: assets) {
            if (asset instanceof LocalAsset) {
                selection.add((LocalAsset) asset);
            }
        }
        Map<LocalAsset, ContentValues> priorities = new HashMap<>();
        LocalAsset changedFirstLocalAsset = null;
        for (LocalAsset localAsset: selection) {
            ContentValues uploadPriority = localAsset.saveUploadPriority(null, overridePriority);
            priorities.put(localAsset, uploadPriority);
            // Only the first asset in iteration order that still needs uploading is pushed to the
            // upload service.
            if (changedFirstLocalAsset == null && localAsset.needsToBeUploaded()) {
                changedFirstLocalAsset = localAsset;
            }
        }
        if (!selection.isEmpty()) {
            store.save(selection, priorities::get);
            if (changedFirstLocalAsset != null) {
                ImageServiceHelper.prioritizeUploadableAsset(context, changedFirstLocalAsset);
                AppLog.debug("SelectedAssetHelper", "updated priority for local asset: " + changedFirstLocalAsset);
            }
        }
    }

    /**
     * Collects the cache keys that list this frame's selected assets: the frame-wide key, a
     * per-user key when an account model is current, and the caller's key if given, with the set
     * dropping duplicates.
     */
    private Set<String> getIdentifiers(String identifier) {
        final Set<String> identifiers = new HashSet<>();
        identifiers.add(AssetCache.selectedAssetsKey(frameId));
        PushdModel model = ClientData.getInstance().getAccountManager().getCurrentModel();
        if (model != null) {
            identifiers.add(AssetCache.userSelectedAssetsKey(model.getId().toString(), frameId));
        }
        if (identifier != null) {
            identifiers.add(identifier);
        }
        return identifiers;
    }

    /**
     * Returns false only when no frame id is bound; otherwise it returns true at once and the
     * outcome arrives later through the optional callback.
     */
    public boolean removeAsset(final DisplayableAsset asset, String eventName, final boolean remove, final String identifier, final APIClient.ListCallback<String> callback) {
        if (frameId == null) {
            AppLog.warn(TAG, "A frame id is needed for removal");
            return false;
        }

        ClientAnalytics.getInstance().track(eventName, new HashMap(){{
            put(ClientAnalytics.KEY_STRING_IDENTIFIER, asset.getIdentifier());
            put(ClientAnalytics.KEY_STRING_FRAME_ID_CAMEL, frameId.toString());
            put(ClientAnalytics.KEY_STRING_SOURCE, source);
        }});


        ClientData.getInstance().toggleAssetSelection(frameId.toString(), asset, new SelectionStore.SelectionUpdate(Boolean.TRUE, true));

        ClientAPI.getInstance().removeAssetFromFrame(asset, frameId.toString(), remove, new ClientAPI.ApiCallback<String>(context) {

            @Override
            public void onFailure(APIClient.APIException error) {
                ClientData.getInstance().toggleAssetSelection(frameId.toString(), asset, new SelectionStore.SelectionUpdate(Boolean.TRUE, false, error));
                if (callback != null) {
                    callback.handleError(error);
                }
            }

            @Override
            public void handle(Frame frame, List<String> items) {
                ClientData.getInstance().toggleAssetSelection(frameId.toString(), asset, new SelectionStore.SelectionUpdate(Boolean.FALSE, false));

                // The refresh takes a list, so the single asset is wrapped once and the same list
                // goes to every identifier key.
                final List<DisplayableAsset> listOfOneAsset = new ArrayList<DisplayableAsset>() {{
                    add(asset);
                }};

                for (String key : getIdentifiers(identifier)) {
                    ClientData.getInstance().getAssetKeyStore().refreshAssets(key, listOfOneAsset);
                }

                if (callback != null) {
                    callback.handle(frame, items);
                }
            }
        }, null);


        return true;
    }
}
