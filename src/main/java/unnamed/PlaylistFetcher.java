/*
 * Loads playlist assets from one of two sources, chosen in the constructor: a local folder key or
 * a remote playlist id. doLoad starts either a ClientAPI network call or a background AsyncTask.
 * Either path hands its assets to postResultsFor or reports failure through reportError.
 * stopLoading cancels whichever one is active. The fetcher is Parcelable: writeToParcel and the
 * private Parcel constructor write and read the superclass state first, then the remote id, the
 * local key and the skip flag, in that order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Loads the assets of a remote or a local playlist.
 */
public class PlaylistFetcher extends AssetLoader {
    private boolean skipVideos;
    private String localPlaylistKey;
    private String remotePlaylistId;
    private okhttp3.Call assetRequest;
    private AsyncTask<Void, Void, Void> localLoadTask;
    public  static final Parcelable.Creator<PlaylistFetcher> CREATOR = new Parcelable.Creator<PlaylistFetcher>() {
        @Override
        public PlaylistFetcher createFromParcel(Parcel parcel) {
            return new PlaylistFetcher(parcel);
        }

        @Override
        public PlaylistFetcher[] newArray(int i) {
            return new PlaylistFetcher[i];
        }
    };

    public PlaylistFetcher(UUID playlistId, Playlist playlist, Context context, boolean skipVideo) {
        super(playlistId);
        skipVideos = skipVideo;
        // A local identifier wins. The remote id is used only when stripDeviceId returns null. If
        // neither is set, both fields stay null and doLoad starts nothing.
        String localKey = DeviceIdUtil.stripDeviceId(playlist.getLocalIdentifier(), true);
        if (localKey != null){
            localPlaylistKey = localKey;
        } else if (playlist.getId() != null) {
            remotePlaylistId = playlist.getId().toString();
        } else {
            AppLog.assertFail("Attempt to get playlist fetcher with no valid id");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void stopLoading() {
        if (assetRequest != null){
            // The remote call is cleared after cancelling, while the local task reference is kept.
            assetRequest.cancel();
            assetRequest = null;
        }
        if (localLoadTask != null){
            localLoadTask.cancel(true);
        }
    }

    @Override
    public boolean shouldSkipAsset(DisplayableAsset asset, SelectionStore selectionStore) {
        // Videos are skipped only when skipVideos was set. Other assets are never skipped here.
        return skipVideos && asset.isVideo();
    }

    @Override
    public String getPhotoSource() {
        // Any fetcher without a remote id reports "local_playlist", including one that has neither
        // id.
        return remotePlaylistId != null ?
            "remote_playlist" :
            "local_playlist";
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void doLoad(final Context context, boolean ignored) {
        if (remotePlaylistId != null){
            // The returned call is kept so that stopLoading can cancel it. Both the success and
            // the error callback end in the shared result or error path.
            assetRequest = ClientAPI.getInstance().getPlaylistAssets(remotePlaylistId, new APIClient.ListCallback<Asset>() {
                @Override
                public void handle(Frame frame, List<Asset> assets) {
                    postResultsFor(assets, false);
                }

                @Override
                public void handleError(APIClient.APIException e) {
                    AppLog.warnThrowable(logTag, "error getting assets for notification", e);
                    reportError(e);
                }
            }, null);
        } else if (localPlaylistKey != null){
            // The background task holds only a weak reference to the Context. If the Context has
            // been collected by the time the task runs, it reports an error with null instead of
            // loading.
            final WeakReference<Context> weakContext = new WeakReference<>(context);
            localLoadTask = new AsyncTask<Void, Void, Void>(){

                @Override
                public Void doInBackground(Void... params) {
                    Context localContext = weakContext.get();
                    if (localContext == null){
                        reportError(null);
                        return null;
                    }
                    // skipVideos is passed to the query, so videos can already be filtered out
                    // there as well as in shouldSkipAsset.
                    List<LocalAsset> assets = AssetQuery.listFolderAssets(localContext, localPlaylistKey, null, false, skipVideos);
                    // The count check receives the size of the list that is then posted.
                    AssetQuery.checkFolderAssetCount(localContext, localPlaylistKey, assets.size());
                    postResultsFor(assets, false);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(remotePlaylistId);
        parcel.writeString(localPlaylistKey);
        // The boolean is stored as 1 or 0. The constructor treats only 1 as true.
        parcel.writeInt(skipVideos ? 1 : 0);
    }

    private PlaylistFetcher(Parcel parcel){
        super(parcel);
        // The read order must match writeToParcel exactly, or the id and key fields would swap.
        remotePlaylistId = parcel.readString();
        localPlaylistKey = parcel.readString();
        skipVideos = parcel.readInt() == 1;
    }
}
