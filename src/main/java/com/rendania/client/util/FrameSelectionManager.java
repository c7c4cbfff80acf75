/*
 * Sends asset selection changes for one or more frames to the server, tracks each per-frame
 * request until all of them have settled, and then reports once to the request's callback. A
 * SelectionRequest collects the frames, the assets to add, the assets to remove and some options.
 * createSelection starts one bulkSelect and one bulkDeselect per frame, and createDisplayNow
 * starts one resolveAndDisplay per frame and asset. Each started Call is stored in results under a
 * FrameOperation key. Server callbacks move to the main thread and shift that key to removed on
 * success or to errors on failure, calling notifyCallback each time, while notifyAssetsChanged
 * updates local selection state before and after every call.
 */
package com.rendania.client.util;

import android.util.Pair;
import android.content.Context;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.model.Store;
import com.rendania.client.service.asset_list.AssetListRepo;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.APIClient.APIException;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import unnamed.AppPrefs;
import unnamed.AssetCache;
import unnamed.MainThreadUtils;

public class FrameSelectionManager {

    public final String tag = this.getClass().getSimpleName();

    /**
     * Operations whose network call is still outstanding. notifyCallback does nothing until this
     * map is empty.
     */
    public Map<FrameOperation, Call> results;
    /**
     * Operations that finished successfully. If this set is non-empty once nothing is pending, the
     * whole request counts as a success, even when other operations failed.
     */
    public Set<FrameOperation> removed;
    public SelectionRequest request;
    /**
     * Failed operations mapped to their exception. The exception is null when no call could be
     * started or when the server returned no key, and these nulls are passed on to the callback
     * with the rest of the values.
     */
    public Map<FrameOperation, APIException> errors;

    /**
     * Identifies one kind of request against one frame. Equality and hashing use both the frame id
     * and the action, so an add and a remove for the same frame are tracked as separate entries.
     */
    public static class FrameOperation {
        public static FrameOperation ofAdd(UUID frameId) {
            return new FrameOperation(frameId, "add");
        }

        public static FrameOperation ofDisplayNow(UUID frameId) {
            return new FrameOperation(frameId, "displayNow");
        }

        public static FrameOperation ofRemove(UUID frameId) {
            return new FrameOperation(frameId, "remove");
        }

        public FrameOperation(UUID frameId, String action) {
            this.frameId = frameId;
            this.action = action;
        }
        public UUID frameId;
        public String action;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FrameOperation that = (FrameOperation) o;
            return Objects.equals(frameId, that.frameId)
                    && Objects.equals(action, that.action);
        }

        @Override
        public int hashCode() {
            return Objects.hash(frameId, action);
        }
    }

    /**
     * Starts with no pending, finished or failed operations. The static create methods fill these
     * collections.
     */
    public FrameSelectionManager(SelectionRequest request) {
        this.request = request;
        this.results = new HashMap<>();
        this.removed = new HashSet<>();
        this.errors = new HashMap<>();
    }

    /**
     * Returns null without creating any state when the request has no assets or no frames.
     * Otherwise resolveAndDisplay is started for each frame and asset pair, and a null Call is
     * recorded at once as a failure with no exception.
     */
    public static FrameSelectionManager createDisplayNow(Context context, SelectionRequest request) {
        if (request.getAssets().isEmpty() || framesOf(request).isEmpty()) {
            return null;
        }
        FrameSelectionManager self = new FrameSelectionManager(request);

        for (PushdModel frameModel : framesOf(request)) {
            for (DisplayableAsset displayAsset : request.getAssets()) {
                Call call = self.resolveAndDisplay(displayAsset, frameModel.getId(), context);
                if (call != null) {
                    self.results.put(FrameOperation.ofDisplayNow(frameModel.getId()), call);
                } else {
                    self.errors.put(FrameOperation.ofDisplayNow(frameModel.getId()), null);
                }
            }
        }

        // Runs after every call has been registered. If none could be started, results and removed
        // are both empty, so the callback receives onError right here.
        self.notifyCallback();
        return self;
    }

    /**
     * Returns null when the request has no frames, or has neither assets to add nor assets to
     * exclude. Adds are issued for every frame before any removal, and fullUpdate reaches only the
     * removal calls.
     */
    public static FrameSelectionManager createSelection(Context context,
                                                 final boolean fullUpdate,
                                                 SelectionRequest request) {
        if (!hasFrames(request) || !hasAssets(request)) {
            return null;
        }
        FrameSelectionManager self = new FrameSelectionManager(request);

        for (Frame frame : framesOf(request)) {
            if (frame == null) {
                AppLog.assertFail("null frame in frame list!!!");
                continue;
            }
            // A request that holds only excluded assets makes bulkSelect return null for each
            // frame, so each add lands in errors with a null exception. The removals can still
            // succeed and turn the overall result into a success.
            Call call = self.bulkSelect(assetListOf(request), frame.getId(), isSkipNotify(request), context);
            if (call != null) {
                self.results.put(FrameOperation.ofAdd(frame.getId()), call);
            } else {
                // If request is missing frame or asset, then APICall will be null.
                self.errors.put(FrameOperation.ofAdd(frame.getId()), null);
            }
        }

        for (Frame frame : framesOf(request)) {
            Call call = self.bulkDeselect(excludedOf(request), frame.getId(),
                    isSkipNotify(request), context, fullUpdate);
            if (call != null) {
                self.results.put(FrameOperation.ofRemove(frame.getId()), call);
            } else {
                self.errors.put(FrameOperation.ofRemove(frame.getId()), null);
            }
        }

        // Fires the callback at once only when no add or removal call could be started at all.
        self.notifyCallback();
        return self;
    }

    /**
     * Mutable builder describing a selection change: frames, assets to add, assets to remove, an
     * optional playlist, a callback, a source provider and a notification flag. The add and set
     * methods return this, so calls can be chained.
     */
    public static class SelectionRequest {
        public final String sourceName;
        public final List<Frame> frames;
        public final List<DisplayableAsset> assets;
        public final List<DisplayableAsset> excludedAssets;
        public UUID playlistId;
        public SelectionCallback callback;
        public SelectionSource sourceProvider;
        public boolean skipNotify;

        /**
         * Copies the given frames into its own list and starts with empty asset and excluded
         * lists.
         */
        public SelectionRequest(String sourceName, Collection<Frame> frames) {
            this.sourceName = sourceName;
            this.frames = new ArrayList<>(frames);
            this.assets = new ArrayList<>();
            this.excludedAssets = new ArrayList<>();
        }

        public List<DisplayableAsset> getAssets() {
            return assets;
        }

        public List<Frame> getFrames() {
            return frames;
        }

        public List<DisplayableAsset> getExcludedAssets() {
            return excludedAssets;
        }

        /**
         * True when there is anything to add or anything to remove.
         */
        public final boolean hasAssetEntries() {
            return !getAssets().isEmpty() || !getExcludedAssets().isEmpty();
        }

        public final boolean hasFrameEntries() {
            return !getFrames().isEmpty();
        }

        /**
         * Uses the five-argument constructor, so the copy shares the original's frame, asset and
         * excluded lists instead of duplicating them. The copy leaves playlistId, callback and
         * skipNotify at their defaults.
         */
        public static SelectionRequest copy(SelectionRequest original) {
            return new SelectionRequest(
                    original.sourceName,
                    original.frames,
                    original.assets,
                    original.excludedAssets,
                    original.sourceProvider
            );
        }

        /**
         * Keeps the passed lists as they are, so later calls to the add methods are visible to
         * every holder of the same lists.
         */
        public SelectionRequest(String sourceName, List<Frame> frames, List<DisplayableAsset> assets,
                         List<DisplayableAsset> excludedAssets, SelectionSource sourceProvider) {
            this.sourceName = sourceName;
            this.frames = frames;
            this.assets = assets;
            this.excludedAssets = excludedAssets;
            this.sourceProvider = sourceProvider;
        }

        public SelectionRequest addAsset(DisplayableAsset asset) {
            assets.add(asset);
            return this;
        }

        /**
         * Each wrapper contributes only its representative asset.
         */
        public SelectionRequest addAssetWrappers(final Collection<AssetWrapper> assets) {
            for (AssetWrapper assetWrapper : assets) {
                this.assets.add(assetWrapper.getRepresentativeAsset());
            }
            return this;
        }

        public SelectionRequest addAssets(final Collection<DisplayableAsset> assets) {
            this.assets.addAll(assets);
            return this;
        }

        public SelectionRequest addExcludedWrappers(final Collection<AssetWrapper> assets) {
            for (AssetWrapper assetWrapper : assets) {
                this.excludedAssets.add(assetWrapper.getRepresentativeAsset());
            }
            return this;
        }

        public SelectionRequest setPlaylistId(UUID playlistId) {
            this.playlistId = playlistId;
            return this;
        }

        public SelectionRequest setCallback(SelectionCallback selectionCallback) {
            this.callback = selectionCallback;
            return this;
        }

        public SelectionRequest setSkipNotify(boolean skipNotify) {
            this.skipNotify = skipNotify;
            return this;
        }

        public SelectionRequest setSourceProvider(SelectionSource sourceProvider) {
            this.sourceProvider = sourceProvider;
            return this;
        }
    }

    /**
     * Supplies an extra asset-key-store key for a frame, together with the flag used when merging
     * assets under that key.
     */
    public interface SelectionSource {
        String sourceFor(UUID frameId);
        boolean isFlagged();
    }

    /**
     * Called once no operation is pending. onSuccess runs if at least one operation finished,
     * otherwise onError runs, and both receive the recorded exceptions, nulls included.
     */
    public interface SelectionCallback {
        void onSuccess(Collection<APIException> errors);
        void onError(Collection<APIException> errors);
    }

    /**
     * Does nothing while any call is outstanding, so the callback waits for the last operation to
     * settle. Example: one frame with an add and a removal. The add fails first, and results still
     * holds the removal, so nothing happens. The removal then succeeds, leaving results empty and
     * removed with one entry, so onSuccess receives a collection that contains the add's
     * exception.
     */
    public final void notifyCallback() {
        if (getCallback(request) == null) {
            return;
        }
        if (!results.isEmpty()) {
            return;
        }
        if (removed.isEmpty()) {
            getCallback(request).onError(errors.values());
        } else {
            getCallback(request).onSuccess(errors.values());
        }
    }

    /**
     * Resolves text based asset to key based asset before displaying
     */
    public final Call resolveAndDisplay(final DisplayableAsset asset, final UUID frameId,
                                      final Context context) {
        // When the asset has no server id, its local identifier and clockwise rotation are
        // uploaded as a one-element array, and the returned Call is that upload. displayNow runs
        // only from the success callback, after the first returned key has been stored as the
        // asset id. An empty response or an error records a display-now failure for the frame.
        if (asset.getAssetId() == null) {

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("local_identifier", asset.getIdentifier());
                jsonObject.put("orientation", asset.getRotationCw());
            } catch (JSONException e) {
                // An encoding failure is only logged. The object is still sent with whatever
                // fields were set before the failure.
                AppLog.errorThrowable(tag, "JSON Encoding error", e);
            }

            jsonArray.put(jsonObject);
            return ClientAPI.getInstance().updateAssets(jsonArray, new APIClient.ListCallback<String>() {
                @Override
                public void handle(Frame fm, List<String> responseE) {
                    if (responseE.isEmpty()) {
                        recordFailure(FrameOperation.ofDisplayNow(frameId), null);
                        return;
                    }
                    String remoteKey = responseE.get(0);
                    asset.setAssetId(remoteKey);
                    displayNow(asset, frameId, context);
                }

                @Override
                public void handleError(APIException e) {
                    notifyAssetsChanged(new ArrayList<DisplayableAsset>() {{
                        add(asset);
                    }}, frameId, false, false, e, true);
                    recordFailure(FrameOperation.ofDisplayNow(frameId), e);
                }
            }, null);
        }
        // Assets that already have a server id go straight to display.
        return displayNow(asset, frameId, context);
    }

    /**
     * Asks the frame to show one asset, replacing its current content, and marks the asset locally
     * as in progress first. Returns null when frameId is null; otherwise returns the goToAsset
     * Call, which may itself be null.
     */
    public final Call displayNow(final DisplayableAsset asset, final UUID frameId,
            final Context context) {

        if (frameId == null) {
            AppLog.warn(tag, "A frame id is needed for display now");
            return null;
        }

        ClientAnalytics.getInstance().track("DisplayNow", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_STRING_FRAME_ID_CAMEL, frameId.toString());
                put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName(request));
            }
        });

        // Records that the user now has photos and switches off the add-photos reminder, before
        // the server call is made.
        AppPrefs.getPrefs(context).edit()
                .putBoolean("PREFERENCE_HAS_PHOTOS", true)
                .putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", false)
                .apply();

        final List<DisplayableAsset> collection = new ArrayList<DisplayableAsset>() {
            {
                add(asset);
            }
        };

        // A null status with progress on marks the asset as pending until the server answers.
        notifyAssetsChanged(collection, frameId, null, true, null, false);

        final UUID msgId = UUID.randomUUID();

        Call call = ClientAPI.getInstance().goToAsset(
                frameId,
                asset.getAssetId(),
                msgId,
                null,
                true,
                ClientAPI.ReplaceMode.REPLACE,
                new APIClient.ListCallback<Asset>() {
                    @Override
                    public void handle(Frame f, List<Asset> response) {
                        FrameAssetManager.saveAssets(
                                collection, context,
                                Store.getInstance(context));
                        ImageServiceHelper.startImageSync(context);


                        // Sets the status to true and turns progress off, with notifications
                        // skipped for this update.
                        notifyAssetsChanged(collection, frameId, true, false, null, true);
                        boolean updatedPlaylist = false;

                        // When the request names a playlist, updatedPlaylist becomes true only if
                        // the frame has a playlist with that id. Playlists whose id is null are
                        // ignored.
                        if (getPlaylistId(request) != null) {
                            List<Playlist> playlists = ClientData.getInstance()
                                    .getFrameManager()
                                    .getFrame(frameId)
                                    .getPlaylists();

                            for (Playlist p : playlists) {
                                if (p.getId() == null) {
                                    continue;
                                }
                                updatedPlaylist = p.getId().equals(
                                        getPlaylistId(request));
                                if (updatedPlaylist) {
                                    break;
                                }
                            }
                        }

                        if (getSourceProvider(request) != null) {
                            String sourceName = getSourceProvider(request).sourceFor(frameId);
                            ClientData.getInstance().getAssetKeyStore().mergeAssets(
                                    sourceName,
                                    collection,
                                    getSourceProvider(request).isFlagged()
                            );
                        }

                        ClientData.getInstance().getFrameManager().setTopAssets(frameId,
                                true, collection);

                        // The asset is merged into the frame's selected-assets key unless a
                        // playlist was named and found on the frame.
                        if (!updatedPlaylist) {
                            ClientData.getInstance().getAssetKeyStore().mergeAssets(
                                    AssetCache.selectedAssetsKey(frameId), collection, true);
                        }

                        // Moves the display-now operation from pending to finished on the main
                        // thread.
                        scheduleRemoval(FrameOperation.ofDisplayNow(frameId), context);
                    }

                    @Override
                    public void handleError(APIException e) {
                        // Sets the status to false and records the error for the asset.
                        notifyAssetsChanged(collection, frameId, false, false, e, false);
                        recordFailure(FrameOperation.ofDisplayNow(frameId), e);
                    }
                }
        );

        // No call was made, so the pending marker set above is cleared by setting a null status
        // with progress off.
        if (call == null) {
            notifyAssetsChanged(collection, frameId, null, false, null, false);
        }

        return call;
    }

    /**
     * Builds the asset-key-store keys that a frame's selection belongs to, each paired with the
     * flag to merge with. The frame's selected-assets key is always included with true, the
     * current user's per-frame key is added when a user is signed in, and the provider's key is
     * added with the provider's own flag. Pairs compare by both key and flag, so one key given
     * with two different flags appears twice.
     */
    public final Set<Pair<String, Boolean>> buildSourceSet(SelectionSource sourceSupplier, UUID frameId) {
        Set<Pair<String, Boolean>> sourceSet = new HashSet<>();
        sourceSet.add(new Pair<>(AssetCache.selectedAssetsKey(frameId), true));
        PushdModel user = ClientData.getInstance().getAccountManager().getCurrentUser();
        if (user != null) {
            sourceSet.add(new Pair<>(AssetCache.userSelectedAssetsKey(user.getId().toString(), frameId), true));
        }
        if (sourceSupplier != null) {
            sourceSet.add(new Pair<>(sourceSupplier.sourceFor(frameId), sourceSupplier.isFlagged()));
        }
        return sourceSet;
    }

    /**
     * Changes the maps on the main thread, so the update runs after the network callback returns.
     * The exception may be null, and notifyCallback runs after the move, so the last failure
     * triggers the callback.
     */
    public final void recordFailure(final FrameOperation frameOperation, final APIException apiException) {
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                results.remove(frameOperation);
                errors.put(frameOperation, apiException);
                notifyCallback();
            }
        });
    }

    public final void scheduleRemoval(final FrameOperation frameOperation, Context context) {
        MainThreadUtils.runOnMainThread(
            () -> markRemoved(frameOperation)
        );
    }

    /**
     * Moves an operation from pending to finished, then checks whether the callback can now run.
     */
    public final void markRemoved(final FrameOperation frameOperation) {
        results.remove(frameOperation);
        removed.add(frameOperation);
        notifyCallback();
    }

    /**
     * Writes one SelectionUpdate per asset for the frame into the local selection store, then
     * notifies that frame's listeners once, even when the collection is empty. frameId must not be
     * null, because its string form is used. The callers here pass a status of true after a
     * successful select or display, false after a successful removal or a failed select, and null
     * while a call is pending or after it could not be made.
     */
    public static void notifyAssetsChanged(final Collection<? extends DisplayableAsset> assets,
            UUID frameId, Boolean updateStatus, boolean updateProgress,
            APIException error, boolean skipNotify) {
        // Update local dataset
        for (DisplayableAsset asset : assets) {
            ClientData.getInstance().setAssetSelected(
                    frameId.toString(),
                    asset,
                    new SelectionStore.SelectionUpdate(updateStatus, updateProgress, error),
                    skipNotify
            );
        }
        ClientData.getInstance().getSessionCache().notifyFrameListeners(frameId.toString());
    }

    public final Call bulkSelect(Collection<DisplayableAsset> assets, UUID frameId,
            boolean skipNotify, final Context context) {

        // Returns null with no side effects when frameId is null or assets is empty.
        if (frameId == null || assets.isEmpty()) {
            AppLog.warn(tag, "A frame id and assets are needed for selection");
            return null;
        }

        ClientAnalytics.getInstance().track("BulkSelectAsset", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_INT_COUNT, assets.size());
                put(ClientAnalytics.KEY_STRING_FRAME_ID_CAMEL, frameId.toString());
                put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName(request));
            }
        });

        AppPrefs.getPrefs(context).edit()
                .putBoolean("PREFERENCE_HAS_PHOTOS", true)
                .putBoolean("ELIGIBLE_FOR_ADD_PHOTOS_REMINDER", false)
                .apply();

        // Optimistic update before the call. With skipNotify, the assets are shown as selected at
        // once, without progress and without notifying. Otherwise the status stays null and
        // progress is shown. The success update below inverts the flag, so exactly one of the two
        // updates goes out with notifications on.
        notifyAssetsChanged(assets, frameId, skipNotify ? true : null, !skipNotify, null, skipNotify);

        final Collection<DisplayableAsset> collection = assets;

        Call call = ClientAPI.getInstance().selectAssets(assets, frameId.toString(),
                new ClientAPI.ApiCallback<String>(context) {
                    @Override
                    public void handle(Frame f, List<String> response) {
                        FrameAssetManager.saveAssets(collection, context,
                                Store.getInstance(context));
                        ImageServiceHelper.startImageSync(context);
                        notifyAssetsChanged(collection, frameId, true, false, null, !skipNotify);
                        // Adds the assets under every key from buildSourceSet, each with that
                        // key's own flag.
                        for (Pair<String, Boolean> sourceSetItem : buildSourceSet(
                                getSourceProvider(request), frameId)) {
                            ClientData.getInstance().getAssetKeyStore().mergeAssets(
                                    sourceSetItem.first,
                                    collection,
                                    sourceSetItem.second
                            );
                        }
                        ClientData.getInstance().getFrameManager().setTopAssets(frameId,
                                true, collection);
                        AssetListRepo.Companion.sendRefreshAll(context);
                        scheduleRemoval(FrameOperation.ofAdd(frameId), context);
                    }

                    @Override
                    public void onFailure(APIException e) {
                        // Sets the status to false along with the error. The skip flag here is the
                        // caller's value, unlike on the success path.
                        notifyAssetsChanged(collection, frameId, false, false, e, skipNotify );
                        recordFailure(FrameOperation.ofAdd(frameId), e);
                    }
                }, null);

        // Clears the pending state when no call was made.
        if (call == null) {
            notifyAssetsChanged(assets, frameId, null, false, null, skipNotify);
        }

        return call;
    }

    /**
     * Works like bulkSelect, but removes the assets; full is passed to the server call unchanged.
     * Returns null when frameId is null or assets is empty, which is what happens for a request
     * with no excluded assets.
     */
    public final Call bulkDeselect(Collection<DisplayableAsset> assets, UUID frameId,
            boolean skipNotify, final Context context, boolean full) {

        if (frameId == null || assets.isEmpty()) {
            AppLog.warn(tag, "A frame id and assets are needed for removal");
            return null;
        }

        ClientAnalytics.getInstance().track("BulkDeselectAsset", new HashMap<String, Object>() {
            {
                put(ClientAnalytics.KEY_INT_COUNT, assets.size());
                put(ClientAnalytics.KEY_STRING_FRAME_ID_CAMEL, frameId.toString());
                put(ClientAnalytics.KEY_STRING_SOURCE, getSourceName(request));
            }
        });

        // With skipNotify, the assets are shown as deselected at once. Otherwise the status stays
        // null and progress is shown.
        notifyAssetsChanged(assets, frameId, skipNotify ? false : null, !skipNotify, null, skipNotify);

        final Collection<DisplayableAsset> collection = assets;

        Call call = ClientAPI.getInstance().removeAssetsFromFrame(assets, frameId.toString(), full,
                new ClientAPI.ApiCallback<String>(context) {
                    @Override
                    public void handle(Frame f, List<String> response) {
                        // The removal succeeded, so mark the assets as deselected.
                        notifyAssetsChanged(collection, frameId, false, false, null, !skipNotify);
                        for (Pair<String, Boolean> sourceSetItem : buildSourceSet(
                            getSourceProvider(request),
                                frameId
                        )) {
                            // Only the keys matter here. Each key is refreshed with the removed
                            // assets, whatever its flag.
                            ClientData.getInstance().getAssetKeyStore().refreshAssets(sourceSetItem.first, collection);
                        }
                        ClientData.getInstance().getFrameManager().setTopAssets(frameId,
                                false, collection);
                        scheduleRemoval(FrameOperation.ofRemove(frameId), context);
                    }

                    @Override
                    public void onFailure(APIException e) {
                        // A failed removal sets the status back to true, so the assets are
                        // recorded as still selected, along with the error.
                        notifyAssetsChanged(collection, frameId, true, false, e, skipNotify);
                        recordFailure(FrameOperation.ofRemove(frameId), e);
                    }
        }, null);

        if (call == null) {
            notifyAssetsChanged(assets, frameId, null, false, null, skipNotify);
        }

        return call;
    }

    /**
     * These static accessors read fields of a request. The instance methods always pass the
     * manager's own request.
     */
    private static SelectionCallback getCallback(SelectionRequest request) {
        return request.callback;
    }

    private static List<Frame> framesOf(SelectionRequest request) {
        return request.frames;
    }

    private static List<DisplayableAsset> assetListOf(SelectionRequest request) {
        return request.assets;
    }

    private static boolean hasFrames(SelectionRequest request) {
        return request.hasFrameEntries();
    }

    private static boolean hasAssets(SelectionRequest request) {
        return request.hasAssetEntries();
    }

    private static List<DisplayableAsset> excludedOf(SelectionRequest request) {
        return request.excludedAssets;
    }

    private static UUID getPlaylistId(SelectionRequest request) {
        return request.playlistId;
    }

    private static boolean isSkipNotify(SelectionRequest request) {
        return request.skipNotify;
    }

    private static SelectionSource getSourceProvider(SelectionRequest request) {
        return request.sourceProvider;
    }

    private static String getSourceName(SelectionRequest request) {
        return request.sourceName;
    }

}
