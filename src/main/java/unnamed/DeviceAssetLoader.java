/*
 * Parcelable loader for every qualifying photo and video on the device, paged by an offset cursor.
 * createTask reads the saved cursor unless reset is set, starts a DeviceLoadTask on AsyncTask's
 * thread pool and returns at once. It returns a LoadTask whose only cancel path is that task. The
 * task queries media with positive width and height and stores the page under "Device:All" with
 * the next-page token. It then hands the listener what the store holds for that key.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.client.data.AssetListListener;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;

import java.util.List;

/**
 * Loads every usable photo and video on the device, newest first, 1000 at a time.
 */
public class DeviceAssetLoader extends BackgroundAssetLoader {

    /**
     * Rebuilds a loader from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceAssetLoader> CREATOR = new Parcelable.Creator<DeviceAssetLoader>() {
        @Override
        public DeviceAssetLoader createFromParcel(Parcel parcel) {
            return new DeviceAssetLoader(parcel);
        }

        @Override
        public DeviceAssetLoader[] newArray(int size) {
            return new DeviceAssetLoader[size];
        }
    };

    public DeviceAssetLoader() {
        super(null, false);
    }

    public DeviceAssetLoader(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String getDataKey() {
        return "Device:All";
    }

    @Override
    public BackgroundAssetLoader.LoadTask createTask(Context context, boolean reset, final AssetListListener listener, ClientData.ErrorListener errorListener) {
        final Context appContext = context.getApplicationContext();
        // A reset ignores the stored cursor and passes a null offset.
        final String offset = reset ? null : ClientData.getInstance().getAssetKeyStore().getCursor(getDataKey());
        final DeviceLoadTask task = new DeviceLoadTask(appContext, offset, listener);
        // The LoadTask wraps no AsyncTask, so cancellation reaches the query only through the
        // signal set next.
        BackgroundAssetLoader.LoadTask loadTask = new BackgroundAssetLoader.LoadTask((AsyncTask) null);
        loadTask.setCancelSignal(task);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return loadTask;
    }

    @Override
    public String getPhotoSource() {
        return "device";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public class DeviceLoadTask extends BackgroundAssetLoader.CancelSignal implements Runnable {
        public final Context context;
        public final String offset;
        public final AssetListListener listener;

        public DeviceLoadTask(Context context, String offset, AssetListListener listener) {
            this.context = context;
            this.offset = offset;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Cancelled is checked before and after the query, so a cancel during the query leaves
            // the store and the listener untouched.
            if (cancelled) {
                return;
            }
            int start = LocalPlaylistCollection.parseIntOrZero(offset);
            // For example, offset "2000" gives LIMIT 1000 OFFSET 2000, the 2001st to 3000th rows.
            // The final _id DESC orders rows with equal dates, so pages do not overlap.
            String orderBy = "date_modified DESC, date_added DESC, datetaken DESC, _id DESC LIMIT 1000 OFFSET " + start;
            List<LocalAsset> assets = AssetQuery.queryLocalAssets(context,
                    "width > '0' AND height > '0'", null, orderBy, null, true);
            if (!cancelled) {
                ClientData.getInstance().getAssetKeyStore().putAssets(getDataKey(), assets, LocalPlaylistCollection.nextPageTokenOf(start, assets.size()));
                // The listener gets the list read back from the store for this key, not the assets
                // variable.
                listener.onAssetsReplaced(getDataKey(), ClientData.getInstance().getAssetKeyStore().getAssets(getDataKey()));
            }
        }
    }
}
