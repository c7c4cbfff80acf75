/*
 * An AssetLoader that fetches every asset of one frame from the server in a single request and
 * posts the list, leaving videos out when asked. doLoad starts the call and keeps it so
 * stopLoading can cancel it. The frame id and the video flag travel through a Parcel along with
 * the base loader's state.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.SelectionStore;
import com.rendania.client.model.results.CursorAssetAndSettingListsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.APIClient;

import java.util.UUID;

/**
 * Loads all the assets on one frame.
 */
public class FrameAssetFetcher extends AssetLoader {
    private final UUID frameId;
    private final boolean skipVideos;
    /**
     * The running request: null before doLoad and after stopLoading.
     */
    private okhttp3.Call assetRequest;
    /**
     * Rebuilds a fetcher through the private Parcel constructor, which must read fields in the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<FrameAssetFetcher> CREATOR = new Parcelable.Creator<FrameAssetFetcher>() {
        @Override
        public FrameAssetFetcher createFromParcel(Parcel parcel) {
            return new FrameAssetFetcher(parcel);
        }

        @Override
        public FrameAssetFetcher[] newArray(int i) {
            return new FrameAssetFetcher[i];
        }
    };

    public FrameAssetFetcher(UUID frameId, boolean persistent, boolean skipVideos) {
        // Each new instance gets a random UUID as its loader id, so two fetchers for the same
        // frame still have different ids.
        super(UUID.randomUUID(), persistent);
        this.frameId = frameId;
        this.skipVideos = skipVideos;
    }

    private FrameAssetFetcher(Parcel parcel) {
        super(parcel);
        frameId = (UUID) parcel.readSerializable();
        // The flag travels as an int, so 1 means true and any other value false.
        skipVideos = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base state is written first because the Parcel constructor calls super(parcel)
        // before reading frameId and the flag.
        super.writeToParcel(parcel, i);
        parcel.writeSerializable(frameId);
        parcel.writeInt(skipVideos ? 1 : 0);
    }

    @Override
    public boolean shouldSkipAsset(DisplayableAsset asset, SelectionStore selectionStore) {
        // With skipVideos false nothing is skipped; the selection store plays no part here.
        return skipVideos && asset.isVideo();
    }

    @Override
    public String getPhotoSource() {
        return "frame";
    }

    @Override
    public void stopLoading() {
        if (assetRequest != null) {
            assetRequest.cancel();
            // Clearing the field makes a second stopLoading call do nothing.
            assetRequest = null;
        }
    }

    @Override
    public void doLoad(Context context, boolean ignored) {
        // The boolean parameter is ignored. Each call replaces assetRequest, so stopLoading can
        // cancel only the most recent request.
        assetRequest = ClientAPI.getInstance().getAllFrameAssets(frameId, null, new APIClient.ObjectCallback<CursorAssetAndSettingListsResult>() {
            @Override
            public void onSuccess(CursorAssetAndSettingListsResult result) {
                // The frame's whole asset list is posted in a single call.
                postResultsFor(result.getAssetList(), false);
            }

            @Override
            public void handleError(APIClient.APIException e) {
                reportError(e);
            }
        }, null);
    }
}
