/*
 * An AssetLoader that asks the backend for one person's assets and posts the displayable ones, or
 * reports the API error. doLoad starts the request and keeps its Call, which stopLoading cancels;
 * the Parcelable creator rebuilds a loader through the parcel constructor handed to AssetLoader.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.model.results.GetPersonAssetsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.UUID;

import okhttp3.Call;

/**
 * Loads the assets the backend has matched to one person. The person id is the loader's uuid.
 */
public class PersonAssetQuery extends AssetLoader {
    public static final Parcelable.Creator<PersonAssetQuery> CREATOR = new Parcelable.Creator<PersonAssetQuery>() {
        @Override
        public PersonAssetQuery createFromParcel(Parcel parcel) {
            return new PersonAssetQuery(parcel);
        }

        @Override
        public PersonAssetQuery[] newArray(int i) {
            return new PersonAssetQuery[i];
        }
    };

    /**
     * Set by doLoad; null when no request was started or after stopLoading.
     */
    private Call assetRequest;

    public PersonAssetQuery(UUID personId) {
        super(personId);
    }

    private PersonAssetQuery(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void stopLoading() {
        if (assetRequest != null) {
            assetRequest.cancel();
            // Cleared so a second stopLoading call does nothing.
            assetRequest = null;
        }
    }

    @Override
    public String getPhotoSource() {
        return "person";
    }

    @Override
    public void doLoad(Context context, boolean allowAsync) {
        // context and allowAsync are not read here; the request is keyed by the loader's uuid.
        assetRequest = ClientAPI.getInstance().getPersonAssets(uuid, new APIClient.ObjectCallback<GetPersonAssetsResult>() {
            @Override
            public void onSuccess(GetPersonAssetsResult result) {
                postResultsFor(result.getDisplayableAssets(), false);
            }

            @Override
            public void handleError(APIClient.APIException e) {
                // Logs with the person id before handing the exception to reportError.
                AppLog.warnThrowable(logTag, "error getting assets for person " + uuid, e);
                reportError(e);
            }
        }, null);
    }
}
