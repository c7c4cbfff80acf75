package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;

import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.util.AssetUtil;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.APIClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * A loader which processes the loaded assets on a background thread.
 */
public abstract class BackgroundAssetLoader extends AssetLoader {

    /**
     * Setting the flag interrupts nothing by itself. Work has to check cancelled.
     */
    public static abstract class CancelSignal {

        public boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

    }

    /**
     * Holds the handles of one load. cancel() stops each of them and clears it.
     */
    public class LoadTask {
        /**
         * keeps a reference to the actual task loading the assets
         */
        public AsyncTask asyncTask;

        /**
         * keep a reference to an object which can be cancelled, for things like api calls
         */
        public Call cancelable;

        public CancelSignal cancelSignal;

        /**
         * creates a loader with an AsyncTask
         */
        public LoadTask(AsyncTask asyncTask) {
            this.asyncTask = asyncTask;
        }

        public void setAsyncTask(AsyncTask asyncTask) {
            this.asyncTask = asyncTask;
        }

        /**
         * creates a loader based on an ApiCall
         */
        public LoadTask(Call cancelable) {
            this.cancelable = cancelable;
        }

        public void setCancelSignal(CancelSignal signal) {
            this.cancelSignal = signal;
        }

        /**
         * The previous call is cancelled before it is replaced, so at most one call stays live.
         */
        public void setCancelable(final Call cancelable) {
            if (this.cancelable != null) {
                this.cancelable.cancel();
            }
            this.cancelable = cancelable;

        }

        /**
         * Finished tasks are not cancelled, and running ones are cancelled with interruption. All
         * references are cleared, so a second call does nothing.
         */
        public final void cancel() {
            if (asyncTask != null && !asyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                asyncTask.cancel(true);
            }
            asyncTask = null;
            if (cancelable != null) {
                cancelable.cancel();
                cancelable = null;
            }
            if (cancelSignal != null) {
                cancelSignal.cancel();
                cancelSignal = null;
            }
        }
    }

    /**
     * keep a reference to our currentTask so we can cancel it if necessary
     */
    public LoadTask currentTask;

    public abstract LoadTask createTask(Context context, boolean isRefresh, AssetListListener listener, ClientData.ErrorListener errorListener);

    public abstract String getDataKey();

    @Override
    public boolean isReady() {
        return true;
    }

    public BackgroundAssetLoader(UUID sessionId, boolean allowCache) {
        super(sessionId, allowCache);
    }

    public BackgroundAssetLoader(Parcel in) {
        super(in);
    }

    /**
     * Whether a page of the data for this loader's key is still to be loaded, i.e. the last
     * stored page did not mark the end.
     */
    public boolean needsLoad() {
        return !ClientData.getInstance().getAssetKeyStore().isEndReached(getDataKey());
    }

    /**
     * Checks whether more data remains and, if so, creates the load task for the next page.
     *
     * @param context
     * @return whether a load task was created
     */
    @Override
    public boolean canLoad(final Context context) {
        // Only the application context is passed on.
        Context appContext = context.getApplicationContext();

        // we want to avoid creating the task unless necessary
        if (needsLoad()) {
            // Returns true only when more data remains and a task was created.
            loadCompleted = false;
            currentTask = createLoadTask(appContext, false);
            return currentTask != null;
        }

        return false;
    }

    /**
     * Resets the data stored for this loader's key in the key store.
     */
    @Override
    public void onRefresh() {
        ClientData.getInstance().getAssetKeyStore().removeEntry(getDataKey());
    }

    @Override
    public final void doLoad(Context context, boolean refresh) {
        if (refresh) {
            onRefresh();
        }

        final Context appContext = context.getApplicationContext();

        // Fetched results arrive through onAssetsReplaced with replace false. Data already in the
        // key store is processed straight away with replace true.
        if (ClientData.getInstance().getAssetKeyStore().hasNoAssets(getDataKey())) {
            // create the task when we try to load data
            loadCompleted = false;
            currentTask = createLoadTask(appContext, refresh);
        } else {
            loadAssetsAsync(appContext.getApplicationContext(), ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()), true);
        }
    }

    public final LoadTask createLoadTask(final Context context, final boolean isRefresh) {
        return createTask(context, isRefresh, new AssetListListener() {
            @Override
            public void onAssetsReplaced(String key, List<? extends DisplayableAsset> assets) {
                loadAssetsAsync(context, assets, false);
            }

        }, new ClientData.ErrorListener() {
            @Override
            public void handleError(APIClient.APIException exception) {
                reportError(exception);
            }
        });
    }

    public final void loadAssetsAsync(final Context appContext, List<? extends DisplayableAsset> assets, final boolean replace) {
        // Null or empty input still posts an empty list with the given replace flag, so listeners
        // get a result.
        if (assets == null || assets.isEmpty()) {
            // nothing to process, post an empty result
            postResultsFor(new ArrayList<>(), replace);
            return;
        }

        final WeakReference<Context> weakContext = new WeakReference<>(appContext);
        // The background work runs on a copy, which resolveLocalAssets and filterUnloadableAssets
        // may modify without touching the caller's list.
        final List<DisplayableAsset> assetsCopy = new ArrayList<>(assets);
        MainThreadUtils.runOn(() -> loadInBackground(appContext, assetsCopy, weakContext, replace),
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadInBackground(Context appContext, List<DisplayableAsset> assets, WeakReference<Context> weakContext, boolean replace) {
        SelectionStore selectionStore = null;

        // Without a session id, the selection store stays null and is passed on as null.
        if (uuid != null) {
            selectionStore = ClientData.getInstance().getSessionCache().getForFrame(uuid.toString());
        }

        AssetUtil.resolveLocalAssets(appContext, assets);
        // weakContext.get() may return null here.
        filterUnloadableAssets(assets, selectionStore, weakContext.get());

        postResults(assets, selectionStore, replace);
    }

    @Override
    public boolean isLoadPending() {
        return currentTask != null && !loadCompleted;
    }

    @Override
    public final void stopLoading() {
        // Cancels and forgets the current task. Calling this again does nothing.
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }


}
