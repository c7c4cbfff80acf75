/*
 * Moves assets into and out of Android Bundles, swaps remote assets that lack dimensions for
 * matching records from the local database, computes a display aspect ratio, and re-adds a removed
 * asset when the user taps undo. In the undo path, showRemovedAssetSnackbar attaches an action
 * that calls undoRemoveAsset, and undoRemoveAsset calls reAddAsset. If the API call fails, the
 * retry action calls restoreRemovedAsset, which calls reAddAsset again, so the user can retry any
 * number of times. The activity is reached only through a WeakReference, so a callback that
 * arrives after the activity has gone skips all UI work.
 */
package com.rendania.client.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.UriAsset;
import com.rendania.client.ui.AuraActivity;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import unnamed.AssetCache;
import unnamed.AssetImageLoader;
import unnamed.AssetUrlsKt;
import unnamed.AssetQuery;

public class AssetUtil extends unnamed.AssetUtil {

    /**
     * Callback that replaceWithLocalAssets uses to put a found local asset at index i.
     * resolveLocalAssetsInStore supplies substituteLocalAsset as the implementation.
     */
    public interface LocalAssetReplacer<T extends DisplayableAsset> {
        void replace(List<T> list, int i, LocalAsset localAsset);
    }

    /**
     * Returns height divided by width, taken from the rect AssetImageLoader picks for these
     * settings, or from the asset's display size (truncated to int) when no rect is found. The
     * result never goes below 0.5. A 1000×400 asset gives 0.4, which logs an error and returns
     * 0.5, while 800×1200 gives 1.5. A zero width yields NaN or infinity, and both also return
     * 0.5.
     */
    public static float getAssetRatio(DisplayableAsset displayableAsset, AssetImageLoader.LoadSettings settings) {
        Rect toLoad = AssetImageLoader.findRect(displayableAsset, settings);
        if (toLoad == null) {
            toLoad = new Rect(0, 0, (int) unnamed.AssetUtil.getDisplayWidth(displayableAsset), (int) unnamed.AssetUtil.getDisplayHeight(displayableAsset));
        }
        float ratio = ((float) toLoad.height()) / ((float) toLoad.width());
        if (Float.isNaN(ratio) || Float.isInfinite(ratio) || ratio < 0.5f) {
            AppLog.error("ClientAssetUtil", "AssetLoader.getRectToLoad ratio < 0.5");
            return 0.5f;
        }
        return ratio;
    }

    /**
     * Returns null when the bundle is null or the key is absent.
     */
    public static AssetWrapper getAssetWrapper(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return (AssetWrapper) bundle.getParcelable("EXTRA_PARCELABLE_ASSET_WRAPPER");
    }

    public static List<DisplayableAsset> getAssetList(Bundle bundle) {
        // With a null suffix, string concatenation makes the keys end in the literal text "null",
        // so a writer must use that same suffix for these entries to be found.
        return getAssetListFromBundle(bundle, null);
    }

    /**
     * Reads the serializable list first and the parcelable list second, both under keys with the
     * suffix appended. Serializable entries therefore come first in the result. A null bundle
     * gives an empty, mutable list.
     */
    public static List<DisplayableAsset> getAssetListFromBundle(Bundle bundle, String keySuffix) {
        List<DisplayableAsset> assetList = new ArrayList<>();
        if (bundle == null) {
            return assetList;
        }
        // Each part has its own try block, so a bad cast in the serializable part still lets the
        // parcelable part run. Elements added before the failing element stay in the result.
        try {
            ArrayList<Serializable> serializableArrayList = (ArrayList) bundle.getSerializable("EXTRA_SERIALIZABLE_ASSET_ARRAY_LIST" + keySuffix);
            if (serializableArrayList != null && !serializableArrayList.isEmpty()) {
                Iterator<Serializable> it = serializableArrayList.iterator();
                while (it.hasNext()) {
                    assetList.add((DisplayableAsset) it.next());
                }
            }
        } catch (ClassCastException e) {
            AppLog.warn("ClientAssetUtil", "Error in serializable part of getListFromBundle: " + e.toString());
        }
        try {
            ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("EXTRA_PARCELABLE_ASSET_ARRAY_LIST" + keySuffix);
            if (parcelableArrayList != null && !parcelableArrayList.isEmpty()) {
                Iterator<Parcelable> it = parcelableArrayList.iterator();
                while (it.hasNext()) {
                    assetList.add((DisplayableAsset) it.next());
                }
            }
        } catch (ClassCastException e) {
            AppLog.warn("ClientAssetUtil", "Error in parcelable part of getListFromBundle: " + e.toString());
        }
        return assetList;
    }

    /**
     * Asks ClientAPI to go to the asset in REPLACE mode with a fresh random UUID. On success, the
     * asset is merged into the frame's selected-assets key store, marked selected, and a success
     * message is shown if the activity is still alive. On failure, the error is tracked and a
     * retry action is offered. A null frame id or asset only logs a warning.
     */
    public static void reAddAsset(UUID frameId, DisplayableAsset assetToReAdd, final WeakReference<AuraActivity> activity) {
        if (frameId != null && assetToReAdd != null) {
            final UUID uuid = frameId;
            final DisplayableAsset displayableAsset = assetToReAdd;
            ClientAPI.getInstance().goToAsset(uuid, displayableAsset.getAssetId(), UUID.randomUUID(), null, true, ClientAPI.ReplaceMode.REPLACE, new APIClient.ListCallback<Asset>() {
                @Override
                public void handle(Frame frame, List<Asset> list) {
                    // A one-element list, built with an anonymous subclass, so that mergeAssets
                    // can take the single asset.
                    List arrayList = new ArrayList<DisplayableAsset>() {
                        {
                            add(displayableAsset);
                        }
                    };
                    String selectedAssetsKey = AssetCache.selectedAssetsKey(uuid);
                    ClientData.getInstance().getAssetKeyStore().mergeAssets(selectedAssetsKey, arrayList, true);
                    ClientData.getInstance().toggleAssetSelection(uuid.toString(), displayableAsset, new SelectionStore.SelectionUpdate(Boolean.valueOf(true), false));
                    AuraActivity auraActivity = activity.get();
                    if (auraActivity != null) {
                        AppMessages.showActivityMessageWithOptions(auraActivity.getString(R.string.asset_undo_remove_success), auraActivity, AppMessages.longOptions()).show();
                    }
                }

                @Override
                public void handleError(APIClient.APIException apiException) {
                    AppLog.warn("ClientAssetUtil", "error undo-ing remove");
                    ClientAnalytics.getInstance().track("RemoveAsset: UndoError");
                    AuraActivity auraActivity = activity.get();
                    if (auraActivity != null) {
                        AppMessages.Message2 message2 = AppMessages.showActivityMessageWithOptions(auraActivity.getString(R.string.asset_undo_remove_failed), auraActivity, AppMessages.longOptions());
                        // A retry goes through restoreRemovedAsset, which tracks nothing itself,
                        // so the "UndoRetry" event here is the only record of the retry.
                        message2.setAction(R.string.retry, view -> {
                            ClientAnalytics.getInstance().track("RemoveAsset: UndoRetry");
                            restoreRemovedAsset(uuid, displayableAsset, activity);
                        });
                        message2.show();
                    }
                }
            });
            return;
        }
        AppLog.warn("ClientAssetUtil", "cannot goto asset, null object");
    }

    /**
     * A local asset with a null id first inherits the asset id of the entry it replaces, so the
     * list position keeps the same asset id. idx must be a valid index, and the existing element
     * must be a DisplayableAsset.
     */
    public static void substituteLocalAsset(List assets, int idx, LocalAsset localAsset) {
        if (localAsset.getId() == null) {
            localAsset.setAssetId(((DisplayableAsset) assets.get(idx)).getAssetId());
        }
        assets.set(idx, localAsset);
    }

    /**
     * Only entries that are not LocalAsset and have a width or height ≤ 0 are considered. For
     * each, the resolved file path is looked up first among local assets by file_name, then among
     * URI assets by uri, and the first match goes to the replacer. The size is read once, so the
     * loop relies on the replacer keeping the list's length unchanged.
     */
    public static <T extends DisplayableAsset> void replaceWithLocalAssets(Store store, List<T> assetList, LocalAssetReplacer<T> replacer) {
        int assetCount = assetList.size();
        for (int idx = 0; idx < assetCount; idx++) {
            DisplayableAsset displayableAsset = assetList.get(idx);
            // Only remote assets without valid dimensions are looked up locally
            if (!(displayableAsset instanceof LocalAsset) && (displayableAsset.getWidth() <= 0.0f || displayableAsset.getHeight() <= 0.0f)) {
                if (AssetUrlsKt.resolveLocalFilePath(displayableAsset) == null) {
                    AppLog.verbose("ClientAssetUtil", "invalid remote asset dimensions and not a local asset [assetId: " + displayableAsset.getAssetId() + "]");
                } else {
                    String[] filePathArgs = new String[]{AssetUrlsKt.resolveLocalFilePath(displayableAsset)};
                    List<LocalAsset> localAssets = AssetQuery.queryLocalAssetsFromStore(store, "file_name = ?", filePathArgs, null, null, true);
                    if (localAssets.isEmpty()) {
                        List<UriAsset> uriAssets = AssetQuery.queryUriAssets(store, "uri = ?", filePathArgs, null, null);
                        if (uriAssets.isEmpty()) {
                            AppLog.warn("ClientAssetUtil", "invalid remote asset dimensions with a file path, but not found in local db [assetId: " + displayableAsset.getAssetId() + "]");
                        } else {
                            replacer.replace(assetList, idx, uriAssets.get(0));
                        }
                    } else {
                        replacer.replace(assetList, idx, localAssets.get(0));
                    }
                }
            }
        }
    }

    /**
     * Resolves against the Store instance obtained for this context.
     */
    public static void resolveLocalAssets(Context context, List<DisplayableAsset> assetsToResolve) {
        resolveLocalAssetsInStore(Store.getInstance(context), assetsToResolve);
    }

    public static void resolveLocalAssetsInStore(Store store, List<DisplayableAsset> assetsToResolve) {
        replaceWithLocalAssets(store, assetsToResolve, (list, i, localAsset) -> substituteLocalAsset(list, i, localAsset));
    }

    /**
     * The message is always shown, but the undo action is attached only when there is an asset to
     * restore. The closure holds the activity weakly, so a pending action does not keep it alive.
     */
    public static void showRemovedAssetSnackbar(DisplayableAsset asset, UUID frameId, String message, AuraActivity activity) {
        AppMessages.Message2 message2 = AppMessages.showActivityMessageWithOptions(message, activity, AppMessages.longOptions());
        WeakReference<AuraActivity> weakReference = new WeakReference<>(activity);
        if (asset != null) {
            message2.setAction(R.string.undo, view -> undoRemoveAsset(frameId, asset, weakReference, view));
        }
        message2.show();
    }

    /**
     * Tracks the first undo separately from retries before re-adding the asset.
     */
    public static void undoRemoveAsset(UUID frameId, DisplayableAsset asset, WeakReference<AuraActivity> weakActivity, View v) {
        ClientAnalytics.getInstance().track("RemoveAsset: Undo");
        reAddAsset(frameId, asset, weakActivity);
    }

    public static void restoreRemovedAsset(UUID frameId, DisplayableAsset asset, WeakReference<AuraActivity> weakActivity) {
        reAddAsset(frameId, asset, weakActivity);
    }

    public static void putAssetWrapper(Bundle bundle, AssetWrapper assetWrapper) {
        if (assetWrapper == null) {
            return;
        }
        bundle.putParcelable("EXTRA_PARCELABLE_ASSET_WRAPPER", assetWrapper);
    }

    /**
     * An asset that is Parcelable goes to the parcelable slot, and any other asset goes to the
     * serializable slot. Exactly one slot is written, and a null asset writes nothing.
     */
    public static void putAsset(Bundle bundle, DisplayableAsset asset) {
        if (asset == null) {
            return;
        }
        if (asset instanceof Parcelable) {
            bundle.putParcelable("EXTRA_PARCELABLE_ASSET", (Parcelable) asset);
        } else {
            bundle.putSerializable("EXTRA_SERIALIZABLE_ASSET", asset);
        }
    }

    /**
     * Checks the parcelable slot before the serializable one, mirroring putAsset. Returns null
     * when neither slot is set.
     */
    public static DisplayableAsset getAsset(Bundle bundle) {
        DisplayableAsset asset = (DisplayableAsset) bundle.getParcelable("EXTRA_PARCELABLE_ASSET");
        return asset != null ? asset : (DisplayableAsset) bundle.getSerializable("EXTRA_SERIALIZABLE_ASSET");
    }
}
