/*
 * Loads Google Photos media items one page at a time under the fixed data key GooglePhotos:All.
 * createTask starts a paged fetch from the stored cursor. Each returned page gets crop data from
 * the server's matching assets, is stored with the next-page cursor, and is passed to the listener
 * as the full stored list. Fetch errors go straight to the error listener. The class is Parcelable
 * but adds no fields of its own to the parent's parcel.
 */
package unnamed;

import okhttp3.Call;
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

public class GooglePhotosSource extends BackgroundAssetLoader {
	public static final String TAG = "ue3";

	@Override
	public String getDataKey() {
		return "GooglePhotos:All";
	}

	@Override
	public LoadTask createTask(Context context, boolean reset, final AssetListListener listener, final ClientData.ErrorListener errorListener) {

		// A null offset starts from the first page, and when reset is false the saved cursor
		// resumes after the last stored page.
		String offset = null;
		if (!reset) {
			offset = ClientData.getInstance().getAssetKeyStore().getCursor(getDataKey());
		}

		Call request = GooglePhotosClient.getInstance(context).fetchMediaItems(offset, new APIClient.PageCallback<GooglePhotosAsset>() {
			@Override
			public void onPage(Frame frame, List<GooglePhotosAsset> list, boolean hasPrevPage, String nextPage) {

				List<String> identifiers = new ArrayList<>();
				for (GooglePhotosAsset googlePhotosAsset : list) {
					identifiers.add(googlePhotosAsset.getIdentifier());
				}

				try {
					if (!identifiers.isEmpty()) {
						// A single lookup covers the whole page. The nested loop then copies crop
						// data onto every page item whose identifier equals a returned asset's
						// local identifier.
						List<Asset> ourAssets = ClientAPI.getInstance().getAssetsForLocalIdentifiers(identifiers);

						for (Asset ourAsset : ourAssets) {
							for (GooglePhotosAsset googlePhotosAsset : list) {
								if (ourAsset.getLocalIdentifier().equals(googlePhotosAsset.getIdentifier())) {
									googlePhotosAsset.copyCropData(ourAsset);
								}
							}
						}
					}
				} catch (APIClient.APIException e) {
					// A failed lookup is only logged, so the page is still stored and delivered,
					// just without crop data.
					AppLog.warnThrowable(getTag(), "Failed to lookup Google Assets for crop data", e);
				}

				ClientData.getInstance().getAssetKeyStore().putAssets(getDataKey(), list, nextPage);
				// The listener gets everything stored under the key, not just this page, which is
				// why the event is a replacement.
				listener.onAssetsReplaced(getDataKey(), ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()));
			}

			@Override
			public void handleError(APIClient.APIException e) {
				errorListener.handleError(e);
			}
		});

		return new LoadTask(request);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getPhotoSource() {
		return "GooglePhotos";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
	}

	public static String getTag() {
		return TAG;
	}

	public GooglePhotosSource() {
		super(null, false);
	}

	public GooglePhotosSource(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<GooglePhotosSource> CREATOR = new Parcelable.Creator<GooglePhotosSource>() {
		@Override
		public GooglePhotosSource createFromParcel(Parcel source) {
			return new GooglePhotosSource(source);
		}

		@Override
		public GooglePhotosSource[] newArray(int size) {
			return new GooglePhotosSource[size];
		}
	};

}
