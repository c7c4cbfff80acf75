package unnamed;

import okhttp3.Call;
import com.rendania.client.R;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.GooglePhotosAsset;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Represents a Google Photos album. Used to sync down an album's contents.
 */
public class GooglePhotosAlbum extends BackgroundAssetLoader
{
    /** Log tag for this class. */
    public static final String TAG = "re3";

    /** Get the log tag for this class. */
    public static String getTag() { return TAG; }

    /** The name of this album. */
    public String albumName;

    /**
     * Get the data key for similar assets normally for an album.
     * @return data key for storage.
     */
    @Override
    public String getDataKey()
    {
        // Sync keys and stored assets are looked up by this key, so changing the format leaves
        // earlier stored data unreachable. A null albumName gives "GooglePhotos:null".
        return "GooglePhotos:" + albumName;
    }

    /**
     * Create the class to load data.
     * @param context the context to use for run task.
     * @param ignoreLast if true then ignore the last sync key.
     * @param handleSuccess the handler to call as success.
     * @param handleError the handle to call there is an error.
     * @return the class to load data.
     */
    @Override
    public LoadTask createTask(Context context, boolean ignoreLast, AssetListListener handleSuccess, ClientData.ErrorListener handleError)
    {
        String syncKey;
        // With ignoreLast set, the sync key is null and the search starts from the beginning
        // instead of resuming.
        if (!ignoreLast) {
            syncKey = ClientData.getInstance().getAssetKeyStore().getCursor(getDataKey());
        } else {
            syncKey = null;
        }
        Call call;
        // Any album whose name equals the localised favourites string goes to the favourites
        // search, never to an album-name search. Objects.equals tolerates a null albumName.
        if (Objects.equals(albumName, context.getString(R.string.google_photos_favorite_photos))) {
            // Favourite photos use a separate search
            call = GooglePhotosClient.getInstance(context).searchFavoritePhotos(syncKey,
                    new APIClient.PageCallback<GooglePhotosAsset>() {
                        @Override
                        public void onPage(final Frame frame, final List<GooglePhotosAsset> assets,
                                final boolean isLast, final String nextKey) {
                            final List<String> identifiers = new ArrayList<>();
                            for (final GooglePhotosAsset asset : assets) {
                                identifiers.add(asset.getIdentifier());
                            }

                            // A failed crop-data lookup is only logged. The page is still stored
                            // and reported, just without crop data.
                            try {
                                final List<Asset> cloudAssets = ClientAPI.getInstance()
                                        .getAssetsForLocalIdentifiers(identifiers);
                                // Copy over the crop data from the frame cloud assets.
                                for (final Asset cloudAsset : cloudAssets) {
                                    // Every page asset with a matching identifier gets the crop
                                    // data, so duplicates all receive it. The cost is cloud assets
                                    // times page size.
                                    for (final GooglePhotosAsset asset : assets) {
                                        if (cloudAsset.getLocalIdentifier()
                                                .equals(asset.getIdentifier())) {
                                            asset.copyCropData(cloudAsset);
                                        }
                                    }
                                }
                            } catch (final APIClient.APIException e) {
                                AppLog.warnThrowable(TAG, "Failed to lookup Google Assets for crop data", e);
                            }
                            // Store the assets
                            ClientData.getInstance().getAssetKeyStore().putAssets(getDataKey(), assets, nextKey);
                            // Storing comes first, so the listener gets the full stored list read
                            // back from the key store, not just this page.
                            handleSuccess.onAssetsReplaced(getDataKey(), ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()));

                        }

                        @Override
                        public void handleError(APIClient.APIException e) {
                            // Search errors reach the caller unchanged. Only the crop lookup
                            // failure is swallowed.
                            handleError.handleError(e);
                        }
                    });
        } else {
            // Same page handling as the favourites branch, but the search is by album name.
            call = GooglePhotosClient.getInstance(context).searchMediaItems(
                    this.albumName, syncKey,
                    new APIClient.PageCallback<GooglePhotosAsset>() {
                        @Override
                        public void onPage(final Frame frame, final List<GooglePhotosAsset> assets,
                                final boolean isLast, final String nextKey) {
                            final List<String> identifiers = new ArrayList<>();
                            for (final GooglePhotosAsset asset : assets) {
                                identifiers.add(asset.getIdentifier());
                            }

                            try {
                                final List<Asset> cloudAssets = ClientAPI.getInstance()
                                        .getAssetsForLocalIdentifiers(identifiers);
                                // Copy over the crop data from the frame cloud assets.
                                for (final Asset cloudAsset : cloudAssets) {
                                    for (final GooglePhotosAsset asset : assets) {
                                        if (cloudAsset.getLocalIdentifier()
                                                .equals(asset.getIdentifier())) {
                                            asset.copyCropData(cloudAsset);
                                        }
                                    }
                                }
                            } catch (final APIClient.APIException e) {
                                AppLog.warnThrowable(TAG,"Failed to lookup Google Assets for crop data", e);
                            }
                            // Store the assets
                            ClientData.getInstance().getAssetKeyStore().putAssets(getDataKey(), assets, nextKey);
                            handleSuccess.onAssetsReplaced(getDataKey(), ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()));
                        }

                        @Override
                        public void handleError(APIClient.APIException e) {
                            handleError.handleError(e);
                        }
                    });
        }
        return new LoadTask(call);

    }

    /**
     * Get the photo source key for this photo source.
     * @return photo source key.
     */
    @Override
    public String getPhotoSource()
    {
        return "GooglePhotosAlbum";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first, then albumName, so GooglePhotosAlbum(Parcel) must
        // read through super(source) and then albumName in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(albumName);
    }

    public static final Parcelable.Creator<GooglePhotosAlbum> CREATOR =
            new Parcelable.Creator<GooglePhotosAlbum>() {
                @Override
                public GooglePhotosAlbum createFromParcel(final Parcel source) {
                    return new GooglePhotosAlbum(source);
                }

                @Override
                public GooglePhotosAlbum[] newArray(final int size) {
                    return new GooglePhotosAlbum[size];
                }
            };

    /**
     * Create a new Album for a specific name.
     * @param name the name of the album.
     */
    public GooglePhotosAlbum(String name) {
        super(null, false);
        albumName = name;
    }

    /**
     * Read an existing Google Album.
     * @param source the parcel to read from
     */
    public GooglePhotosAlbum(final Parcel source) {
        super(source);
        albumName = source.readString();
    }
}
