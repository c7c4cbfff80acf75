package unnamed;


import com.rendania.client.R;
import okhttp3.Call;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.results.PlaylistExcludedDetailsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the local assets of a playlist, skipping the local identifiers that the backend lists as
 * excluded.
 */
public class LocalPlaylistCollection extends BackgroundAssetLoader {

    public static final Parcelable.Creator<LocalPlaylistCollection> CREATOR = new Parcelable.Creator<LocalPlaylistCollection>() {
        @Override
        public LocalPlaylistCollection createFromParcel(Parcel parcel) {
            return new LocalPlaylistCollection(parcel);
        }

        @Override
        public LocalPlaylistCollection[] newArray(int size) {
            return new LocalPlaylistCollection[size];
        }
    };
    public final String playlistId;
    public final String playlistName;
    public final boolean localOnly;
    public boolean skipVideos;
    public String totalCount;
    public List<String> excludedIds;

    /**
     * A playlist not managed by the user and having an id uses the server id. Every other playlist
     * uses the derived playlist key.
     */
    public LocalPlaylistCollection(Playlist playlist,  String playlistName, boolean skipVideos, boolean useStaticCache) {
        super(null, useStaticCache);
        this.localOnly = PlaylistUtilsKt.isManagedByUser(playlist);
        this.skipVideos = skipVideos;
        if (!this.localOnly && playlist.getId() != null)
            this.playlistId = playlist.getId().toString();
        else
            this.playlistId = PlaylistUtilsKt.getPlaylistKey(playlist);
        this.playlistName = playlistName;
    }

    /**
     * Pages hold 1000 assets. A full page means more may follow: offset 2000 with 1000 found gives
     * "3000". Fewer than 1000 found gives null, meaning no further page.
     */
    public static String nextPageTokenOf(int requestOffset, int found) {
        String nextPageToken         = null;
        if (found >= 1000) {
            nextPageToken = String.valueOf(requestOffset + 1000);
        }
        return nextPageToken;
    }

    /**
     * A null token means the first page, offset 0. A non-numeric token throws
     * NumberFormatException.
     */
    public static int parseOffset(String tmpToken) {
        return parseIntOrZero(tmpToken);
    }

    @Override
    public String getDataKey() {
        return AssetCache.playlistKey(this.playlistId);
    }

    @Override
    public BackgroundAssetLoader.LoadTask createTask(Context context, boolean clearCache, final AssetListListener listener, final ClientData.ErrorListener errorListener) {
        // Held weakly so the pending API call does not keep the context alive. If it has been
        // collected, the result is dropped.
        final WeakReference<Context> weakContext = new WeakReference<>(context);

        Call call = ClientAPI.getInstance().getExcludedPlaylistDetails(this.playlistId, this.localOnly,
                new ClientAPI.ApiCallback2<PlaylistExcludedDetailsResult>(context) {
                    @Override
                    public void onSuccess(PlaylistExcludedDetailsResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(APIClient.APIException ex) {
                        // A 404 means the backend does not know this playlist, so loading
                        // continues with no exclusions instead of reporting an error.
                        if (ex != null && ex.getStatusCode() != null && ex.getStatusCode() == 404) {
                            AppLog.error(logTag, "Did not find playlist " + LocalPlaylistCollection.this.playlistId + " on the backend. Loading all local assets.");
                            handleResult(null);
                        } else {
                            errorListener.handleError(ex);
                        }
                    }

                    public final void handleResult(PlaylistExcludedDetailsResult result) {
                        if (result != null) {
                            ClientData.getInstance().getClientCache().updateSubsetInfo(playlistId, result.getSubsetInfo());
                        }
                        Context context = weakContext.get();
                        // Loading starts only while a current task exists and the context is still
                        // alive.
                        if (LocalPlaylistCollection.this.currentTask != null && context != null) {
                            final LocalAssetLoadTask task = new LocalAssetLoadTask(context, listener);
                            // Registered as the cancel signal, so cancelling the current task can
                            // stop this load.
                            LocalPlaylistCollection.this.currentTask.setCancelSignal(task);

                            if (result != null) {
                                // A copy is taken because shouldSkipAsset removes entries from the
                                // list.
                                excludedIds = new ArrayList<>(result.getExcludedLocalIdentifiers());
                            }
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                        }
                    }
                }, null);

        return new BackgroundAssetLoader.LoadTask(call);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel. excludedIds and totalCount are not parcelled.
     */
    public LocalPlaylistCollection(Parcel parcel) {
        super(parcel);
        this.playlistId = parcel.readString();
        this.playlistName = parcel.readString();
        this.localOnly = parcel.readInt() == 1;
        this.skipVideos = parcel.readInt() == 1;
    }

    @Override
    public boolean shouldSkipAsset(DisplayableAsset asset, SelectionStore selectionStore) {
        if (excludedIds != null && !excludedIds.isEmpty()) {
            if (skipVideos &&
                    asset.isVideo())
                return true;
            // Each matched id is removed, so an excluded id skips one asset and later scans get
            // shorter.
            for (Iterator<String> iterator = excludedIds.iterator(); iterator.hasNext(); ) {
                String id = iterator.next();
                if (asset.getIdentifier().equals(id)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getPhotoSource() {
        return "local_playlist";
    }

    @Override
    public String getSubtitle(Resources resources, int selectionCount) {
        // A count of 1 uses the base text; any other count, including 0, uses the playlist text.
        switch (selectionCount) {
            case 1:
                return super.getSubtitle(resources, selectionCount);
            default:
                return resources.getString(R.string.select_from_playlist);
        }
    }

    @Override
    public String getMessage(Resources resources, int selectionCount) {
        switch (selectionCount) {
            case 1:
                return super.getMessage(resources, selectionCount);
            default:
                return resources.getString(R.string.finish_selecting_for_must_be_connected);
        }
    }

    @Override
    public void postResults(final List<? extends DisplayableAsset> assets, final SelectionStore selectionStore, final boolean cached) {
        // Runs on the main thread. Fresh results are stored before posting, while cached results
        // are not stored again. What is posted is always read back from the key store, not the
        // argument.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!cached) {
                    ClientData.getInstance().getAssetKeyStore().putAssets(getDataKey(), assets, getTotalCount(LocalPlaylistCollection.this));
                }
                LocalPlaylistCollection.super.postResults(ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()), selectionStore, cached);
            }
        });
    }

    public static String getPlaylistId(LocalPlaylistCollection collection) {
        return collection.playlistId;
    }

    public static String getPlaylistName(LocalPlaylistCollection collection) {
        return collection.playlistName;
    }

    public static boolean isSkipVideos(LocalPlaylistCollection collection) {
        return collection.skipVideos;
    }

    public static List setExcludedIds(LocalPlaylistCollection collection, List excludedIds) {
        return collection.excludedIds = excludedIds;
    }

    public static String getTotalCount(LocalPlaylistCollection collection) {
        return collection.totalCount;
    }

    public static String setTotalCount(LocalPlaylistCollection collection, String totalCount) {
        return collection.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.playlistId);
        dest.writeString(this.playlistName);
        dest.writeInt(localOnly?1:0);
        dest.writeInt(this.skipVideos?1:0);
    }

    public class LocalAssetLoadTask extends BackgroundAssetLoader.CancelSignal implements Runnable {
        public final Context context;
        public AssetListListener callback;
        public final String pageOffset;

        public LocalAssetLoadTask(Context context, AssetListListener listener) {
            this.context = context;
            this.callback = listener;
            // The cursor is read when the task is created, so later cursor changes do not affect
            // this run.
            this.pageOffset = ClientData.getInstance().getAssetKeyStore().getCursor(getDataKey());
        }

        @Override
        public void run() {
            // Cancellation is checked before the query and again before the callback, so a cancel
            // during the query suppresses delivery.
            if (cancelled) {
                return;
            }
            int intToken = parseOffset(pageOffset);
            List<LocalAsset> results = AssetQuery.queryFolderAssets(this.context, getPlaylistName(LocalPlaylistCollection.this), String.valueOf(1000), String.valueOf(intToken), false, isSkipVideos(LocalPlaylistCollection.this));
            // totalCount receives the next-page token, which is null when the page was short.
            setTotalCount(LocalPlaylistCollection.this, nextPageTokenOf(intToken, results.size()));
            if (!cancelled) {
                callback.onAssetsReplaced(getDataKey(), results);
            }
        }

    }

    public static int parseIntOrZero(String token) {
        if (token == null) {
            return 0;
        }
        return Integer.parseInt(token);
    }
}
