/*
 * Abstract base for one source of displayable assets that a picker loads and shows. A subclass
 * starts work in doLoad, through the final startLoad, and hands its outcome to postResults,
 * postResultsFor or reportError; these pass deliverResults or deliverError to
 * MainThreadUtils.post, which in turn call the listener. setListener has to run first, because it
 * stamps startTimeMillis for every timing event, and the post methods do nothing while no listener
 * is set. cancel clears the listener, calls stopLoading and, if no results were ever delivered,
 * records an abandoned-load event. Only uuid and the persistent flag travel through a Parcel.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.R;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.Store;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.UUID;

public abstract class AssetLoader implements Parcelable {
    /**
     * Taken from the runtime subclass, so each warning names the concrete loader rather than this
     * base class.
     */
    public final String logTag = getClass().getSimpleName();

    public final UUID uuid;
    public final boolean persistent;
    /**
     * Set only by deliverResults and never cleared; cancel reads it to decide whether the load
     * counts as abandoned.
     */
    public boolean loadCompleted;
    /**
     * Set by deliverError and reported in cancel's abandoned event.
     */
    public boolean failed;
    /**
     * Stamped by setListener; every elapsed time in this file and in LoadedEventParams is measured
     * from it.
     */
    public long startTimeMillis;
    /**
     * When true, filterUnloadableAssets keeps assets whose displayable URL is null.
     */
    public boolean allowMissingUri;
    public AssetLoader.LoadListener listener;
    public List<String> filterIds;

    public AssetLoader(final UUID uuid) {
        this(uuid, false);
    }

    public AssetLoader(final UUID uuid, final boolean persistent) {
        this.uuid = uuid;
        this.persistent = persistent;
    }

    /**
     * Reads in the same order that writeToParcel writes: the serialized uuid, then 1 or 0 for
     * persistent. The listener, the filter and the load flags are not restored.
     */
    public AssetLoader(final Parcel in) {
        this.uuid = (UUID) in.readSerializable();
        persistent = (in.readInt() == 1);
    }

    /**
     * Static accessor that LoadedEventParams uses to compute elapsed time.
     */
    public static long getStartTime(final AssetLoader loader) {
        return loader.startTimeMillis;
    }

    public static boolean hasFailed(final AssetLoader loader) {
        return loader.failed;
    }

    /**
     * Each call restarts the timing clock, so elapsed times count from the most recent listener.
     */
    public void setListener(final AssetLoader.LoadListener listener) {
        this.listener = listener;
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Conservative defaults follow: not ready, not refreshable and no pending fetch until a
     * subclass overrides them.
     */
    public boolean isReady() {
        return false;
    }

    public boolean isRefreshable() {
        return false;
    }

    /**
     * Whether a fetch is still running whose results have not been delivered yet.
     */
    public boolean isLoadPending() {
        return false;
    }

    /**
     * The listener is cleared before stopping, so a delivery that was already posted still runs
     * but finds no listener to call.
     */
    public void cancel() {
        listener = null;
        stopLoading();
        // For example, a cancel 2500 ms after setListener records 2500 ms and 2.5 seconds under
        // both the elapsed and duration keys, with the abandoned flag true.
        if (!loadCompleted) {
            // An anonymous HashMap with an instance initializer; AssetLoader.this reaches the
            // outer loader's fields.
            ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_PHOTOS_LOADED, new HashMap<String, Object>() {{
                long elapsed = System.currentTimeMillis() - AssetLoader.this.startTimeMillis;
                put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, elapsed);
                put(ClientAnalytics.KEY_ELAPSED_TIME, elapsed / 1000D);
                put(ClientAnalytics.KEY_DURATION, elapsed / 1000D);
                put(ClientAnalytics.KEY_ERROR, AssetLoader.this.failed);
                put(ClientAnalytics.KEY_PHOTO_SOURCE, getPhotoSource());
                put(ClientAnalytics.KEY_ABANDONED, true);
            }});
        }
    }

    /**
     * No-op by default; subclasses may append their identifiers to acc.
     */
    public void collectSourceIds(List<String> acc) {

    }

    public abstract void stopLoading();

    public abstract void doLoad(Context context, boolean allowAsync);

    public final void startLoad(final Context context, final boolean allowAsync) {
        doLoad(context, allowAsync);
    }

    /**
     * Defaults to false; subclasses report whether loading is possible.
     */
    public boolean canLoad(final Context context) {
        return false;
    }

    public abstract String getPhotoSource();

    /**
     * Hook that filterUnloadableAssets checks only for assets it kept because they have a URL or
     * because missing URLs are allowed.
     */
    public boolean shouldSkipAsset(final DisplayableAsset asset, final SelectionStore selectionStore) {
        return false;
    }

    /**
     * Removes items in place through the iterator, so the list passed in must support removal and
     * the caller sees it shortened.
     */
    public void filterUnloadableAssets(final List<? extends DisplayableAsset> assets, final SelectionStore selectionStore, final Context context) {
        int rs = 0;
        final List<Asset> needFix = new ArrayList<>();
        for (Iterator<? extends DisplayableAsset> itr = assets.iterator(); itr.hasNext(); ) {
            final DisplayableAsset asset = itr.next();
            // Only these removals are counted in rs; assets dropped by shouldSkipAsset are not.
            if (AssetUrlsKt.displayableUrl(asset) == null && !allowMissingUri) {
                rs++;
                itr.remove();
            } else if (shouldSkipAsset(asset, selectionStore)) {
                itr.remove();
            }
            // local assets without a remote copy are collected for repair
            if (asset instanceof Asset && asset.getRemoteFileName() == null && AssetUrlsKt.resolveLocalFilePath(asset) != null) {
                needFix.add((Asset) asset);
            }
        }
        // Repair needs a store, a current user and a user id; if any is missing, the candidate
        // count is logged and nothing is repaired.
        final PushdModel user = ClientData.getInstance().getAccountManager().getCurrentUser();
        // With no context, the store comes from the no-argument getInstance.
        final Store store = context == null ? Store.getInstance() : Store.getInstance(context);

        if (store == null || user == null || user.getId() == null) {
            AppLog.warn(logTag, "filterUnloadableAssets found " + needFix.size() + " but unable to repair due to a null config object[store: " + store + "][user: " + user + "]");
        } else if (!needFix.isEmpty()) {
            AssetSync.updateLocalAssets(needFix, context, user.getId(), false, getPhotoSource());
            if (context != null) {
                ImageServiceHelper.startImageSync(context);
            }
        }
        if (rs > 0) {
            AppLog.warn(logTag, "Removed " + rs + " assets due to the displaybale uri being null");
        }
    }

    /**
     * A count of exactly 1 gets the empty-photo title; any other count, including 0, gets null.
     */
    public String getTitle(final Resources res, final int count) {
        if (count == 1) {
            return res.getString(R.string.photo_picker_title_empty_photo);
        } else {
            return null;
        }
    }

    /**
     * The reverse of getTitle: the subtitle appears for every count except 1.
     */
    public String getSubtitle(final Resources res, final int count) {
        if (count != 1) {
            return res.getString(R.string.photo_picker_title_photos_subtitle);
        } else {
            return null;
        }
    }

    /**
     * With a count of 1, the plural message is always resolved at quantity 0, whatever the count.
     */
    public String getMessage(final Resources res, final int count) {
        if (count == 1) {
            return res.getQuantityString(R.plurals.photo_picker_get_photos_message, 0);
        } else {
            return res.getString(R.string.photo_picker_title_background_sync);
        }
    }

    /** Limits the delivered assets to these identifiers (the picked people's photos); null or empty shows all. */
    public void setFilter(final List<String> assetIds) {
        filterIds = assetIds;
    }

    /**
     * filterIds is read once into a local variable, so a setFilter call during delivery cannot
     * change the list part way through. For example, loaded [a, b, c] with filter [b] delivers
     * only [b], and the analytics count is 1. A null selectionStore is replaced by a new empty
     * one, so the listener never receives null. The listener is also copied before the null check.
     */
    public final void deliverResults(final boolean fromCache, final List<? extends DisplayableAsset> loaded, final SelectionStore selectionStore) {
        final List<String> ids = filterIds;
        final List<? extends DisplayableAsset> assets = ids == null || ids.isEmpty() ? loaded
                : loaded.stream().filter(asset -> ids.contains(asset.getIdentifier())).collect(Collectors.toList());
        loadCompleted = true;
        ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_PHOTOS_LOADED, new LoadedEventParams(this, fromCache, assets));
        final AssetLoader.LoadListener pickerListener = listener;
        if (pickerListener != null) {
            if (selectionStore == null) {
                pickerListener.onLoaded(assets, new SelectionStore());
            } else {
                pickerListener.onLoaded(assets, selectionStore);
            }
        }
    }

    /**
     * The failure flag is set even when no listener remains to be told.
     */
    public final void deliverError(final Exception e) {
        failed = true;
        final LoadListener pickerListener = listener;
        if (pickerListener != null) {
            pickerListener.onError(e);
        }
    }

    /**
     * Returns early while no listener is set; deliverResults checks again when the posted task
     * runs, because cancel may clear the listener in between.
     */
    public void postResults(final List<? extends DisplayableAsset> assets, final SelectionStore selectionStore, final boolean fromCache) {
        if (listener == null) {
            return;
        }
        MainThreadUtils.post(() -> deliverResults(fromCache, assets, selectionStore));
    }

    public void postResultsFor(final List<? extends DisplayableAsset> assets, final boolean fromCache) {
        if (listener == null) {
            return;
        }
        // The session cache keyed by this loader's uuid string supplies any earlier selection; a
        // null uuid, or nothing cached, ends up as an empty SelectionStore at delivery.
        SelectionStore storedSelection = uuid != null ? ClientData.getInstance().getSessionCache().getForFrame(uuid.toString()) : null;
        postResults(assets, storedSelection, fromCache);
    }

    /**
     * Only persistent loaders refresh, through onRefresh, which does nothing unless a subclass
     * overrides it.
     */
    public final void refreshIfNeeded() {
        if (persistent) {
            onRefresh();
        }
    }

    public void onRefresh() {

    }

    /**
     * Nothing is tracked or delivered without a listener; otherwise the error event, carrying
     * e.getMessage(), is recorded before the error is posted.
     */
    public void reportError(final Exception e) {
        if (listener == null) {
            return;
        }
        ClientAnalytics.getInstance().track(ClientAnalytics.TIMING_PHOTOS_ERROR, new HashMap<String, Object>() {{
            long elapsed = System.currentTimeMillis() - AssetLoader.this.startTimeMillis;
            put(ClientAnalytics.KEY_LONG_TIME_ELAPSED_MILLIS, elapsed);
            put(ClientAnalytics.KEY_ELAPSED_TIME, elapsed / 1000D);
            put(ClientAnalytics.KEY_DURATION, elapsed / 1000D);
            put(ClientAnalytics.KEY_PHOTO_SOURCE, getPhotoSource());
            put(ClientAnalytics.KEY_ERROR, e.getMessage());
        }});
        MainThreadUtils.post(() -> deliverError(e));
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(uuid);
        dest.writeInt((persistent ? 1 : 0));
    }

    /**
     * Receives delivered assets with a non-null SelectionStore, or the exception passed to
     * reportError.
     */
    public interface LoadListener {
        void onLoaded(final List<? extends DisplayableAsset> photos, final SelectionStore selectionStore);

        void onError(final Exception e);
    }
}
