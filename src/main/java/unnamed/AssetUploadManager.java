/*
 * Drives one item from local storage to the server and reports its server asset id to an
 * UploadListener. upload() picks one of three paths: run an UploadTask in the background, look the
 * id up through ClientAPI, or report an id the item already holds. The task reloads the item from
 * the Store, uploads it to S3 if that step is still due, syncs it with the server, and then
 * onPostExecute either reports the id or starts a lookup whose AssetIdCallback saves the result
 * and notifies the listener. The asset field is shared by all of these and is replaced whenever a
 * fresher copy is loaded. cancel() stops the task and the latest API call.
 */
package unnamed;

import okhttp3.Call;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetUploadManager {
    public Context context;
    /**
     * Kept so cancel() can stop a task that has not finished yet.
     */
    public UploadTask uploadTask;
    /**
     * Replaced by each database reload and by onUploadItem, so readers always get the newest copy;
     * it is written on the background thread and read on the main thread.
     */
    public UploadItem asset;
    public final String TAG = getClass().getSimpleName();
    public final UploadListener callback;
    /**
     * Holds only the most recent asset-id lookup; cancel() cancels this call.
     */
    public Call currentCall;

    public interface UploadListener {
        void onAssetIdReceived(String assetId);

        void onError(APIClient.APIException exception, Map<String, Object> details, S3AssetUploader.UploadFailure uploadFailure);
    }

    /**
     * Handles the server's answer to an asset-id lookup; the UploadFailure given at construction
     * is handed to onError so the listener sees the S3 outcome together with the lookup error.
     */
    public class AssetIdCallback extends ClientAPI.ApiCallback<Asset> {
        public final S3AssetUploader.UploadFailure listener;

        public AssetIdCallback(Context context, S3AssetUploader.UploadFailure uploadFailure) {
            super(context);
            this.listener = uploadFailure;
        }

        @Override
        public void onFailure(APIClient.APIException exception) {
            AppLog.warn(AssetUploadManager.getTag(AssetUploadManager.this), "Error getting asset id: " + exception);
            boolean assetIdFailed = true;
            final boolean uploadFailed = AssetUploadManager.getAsset(AssetUploadManager.this).getUploadedState().equals(LocalAsset.UploadState.UPLOAD_S3_FAILED);
            final boolean syncFailed = AssetUploadManager.getAsset(AssetUploadManager.this).getUploadedState().equals(LocalAsset.UploadState.SYNC_FAILED);
            if (exception == null) {
                assetIdFailed = false;
            }
            final boolean getAssetIdFailed = assetIdFailed;
            HashMap<String, Object> details = new HashMap<String, Object>() {
                {
                    put("uploadFailure", Boolean.valueOf(uploadFailed));
                    put("syncAssetFailure", Boolean.valueOf(syncFailed));
                    put("getAssetIdFailure", Boolean.valueOf(getAssetIdFailed));
                }
            };
            AssetUploadManager.getCallback(AssetUploadManager.this).onError(exception, details, this.listener);
        }

        @Override
        public void handle(Frame frame, List<Asset> list) {
            if (list != null && !list.isEmpty()) {
                String assetId = list.get(0).getAssetId();
                Date glacieredAt = list.get(0).getGlacieredAt();
                AssetUploadManager.getAsset(AssetUploadManager.this).setAssetId(assetId);
                ContentValues contentValues = new ContentValues();
                contentValues.put("asset_id", assetId);
                // A missing glacier date is stored as 0 rather than left out of the row.
                contentValues.put("date_glaciered_at", Long.valueOf(glacieredAt == null ? 0L : glacieredAt.getTime()));
                // The database write runs on the thread pool, and the listener on the next line is
                // told about the id without waiting for that save to finish.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveValuesTask(contentValues));
                AssetUploadManager.getCallback(AssetUploadManager.this).onAssetIdReceived(assetId);
            }
        }
    }

    /**
     * Writes its values against whatever item the manager holds when run() executes, not the item
     * held when the task was created.
     */
    public class SaveValuesTask implements Runnable {
        public ContentValues values;

        public SaveValuesTask(ContentValues contentValues) {
            this.values = contentValues;
        }

        @Override
        public void run() {
            Store.getInstance(AssetUploadManager.getContext(AssetUploadManager.this)).save(AssetUploadManager.getAsset(AssetUploadManager.this), this.values);
        }
    }

    /**
     * Also serves as the S3ClientProvider for S3AssetUploader, so s3Client has to be set before
     * the uploader is constructed.
     */
    public class UploadTask extends AsyncTask<Void, Void, S3AssetUploader.UploadFailure> implements S3ClientProvider {
        public AmazonS3Client s3Client;

        public UploadTask() {
        }

        @Override
        public AmazonS3Client getS3Client() {
            return this.s3Client;
        }

        @Override
        public S3AssetUploader.UploadFailure doInBackground(Void... voids) {
            Store store = Store.getInstance(AssetUploadManager.getContext(AssetUploadManager.this));
            AssetUploadManager manager = AssetUploadManager.this;
            // A null reload (no matching row, or a cursor error) keeps the in-memory item
            // unchanged.
            UploadItem reloaded = AssetUploadManager.reloadAsset(manager, store, AssetUploadManager.getAsset(manager));
            if (reloaded != null) {
                AssetUploadManager.setAsset(AssetUploadManager.this, reloaded);
            }
            // After every run the saved priority is 20, which is below the threshold of 55 that
            // upload() requires to re-run an already synced item.
            AssetUploadManager.getAsset(AssetUploadManager.this).saveUploadPriority(store, 20);
            LocalAsset.UploadState uploadedState = AssetUploadManager.getAsset(AssetUploadManager.this).getUploadedState();
            // With no stored state, a remote file name means the S3 step is already done, so the
            // item is treated as UPLOADED_S3; otherwise it starts as NEW.
            if (uploadedState == null) {
                if (AssetUploadManager.getAsset(AssetUploadManager.this).getRemoteFileName() != null) {
                    uploadedState = LocalAsset.UploadState.UPLOADED_S3;
                } else {
                    uploadedState = LocalAsset.UploadState.NEW;
                }
            } else if (uploadedState.equals(LocalAsset.UploadState.SYNCED) && AssetUploadManager.getAsset(AssetUploadManager.this).checkForReupload()
                    && AssetUploadManager.getAsset(AssetUploadManager.this).shouldReupload()) {
                // A synced item marked for reupload goes back to NEW, and the flag is cleared
                // first so the next check does not schedule it again.
                AssetUploadManager.getAsset(AssetUploadManager.this).setCheckForReupload(false);
                AssetUploadManager.getAsset(AssetUploadManager.this).saveUploadState(store, LocalAsset.UploadState.NEW);
                uploadedState = LocalAsset.UploadState.NEW;
                ClientAnalytics.getInstance().track(new AEvent.Background.AssetReuploadScheduled(1, "get_assetid"));
            }
            LocalAsset.UploadState syncedState = LocalAsset.UploadState.SYNCED;
            boolean isSynced = uploadedState.equals(syncedState);
            S3AssetUploader.UploadFailure uploadFailure = null;
            // The S3 step runs only for states other than SYNCED, SYNC_FAILED and UPLOADED_S3; a
            // SYNC_FAILED item skips straight to the sync below.
            if (!isSynced && !uploadedState.equals(LocalAsset.UploadState.SYNC_FAILED)) {
                LocalAsset.UploadState uploadedS3State = LocalAsset.UploadState.UPLOADED_S3;
                if (!uploadedState.equals(uploadedS3State)) {
                    try {
                        this.s3Client = S3ClientFactory.create(AssetUploadManager.getContext(AssetUploadManager.this));
                    } catch (IllegalStateException e) {
                        AppLog.error(AssetUploadManager.getTag(AssetUploadManager.this), "error creating the s3 client during upload: " + e.toString());
                        // Returning null makes onPostExecute behave as though there was no
                        // failure.
                        return null;
                    }
                    try {
                        S3AssetUploader uploader = new S3AssetUploader(AssetUploadManager.getAsset(AssetUploadManager.this), store, ClientAnalytics.getInstance(), this);
                        uploader.run();
                        uploadFailure = uploader.getFailure();
                        AssetUploadManager currentManager = AssetUploadManager.this;
                        // Reloads so the state the uploader saved is visible to the check below.
                        UploadItem refreshed = AssetUploadManager.reloadAsset(currentManager, store, AssetUploadManager.getAsset(currentManager));
                        if (refreshed != null) {
                            AssetUploadManager.setAsset(AssetUploadManager.this, refreshed);
                        }
                    } catch (SecurityException e) {
                        AppLog.errorThrowable(AssetUploadManager.getTag(AssetUploadManager.this), "Permission not granted to read local data", e);
                        return uploadFailure;
                    }
                    // If the upload did not reach UPLOADED_S3, the sync step is skipped and the
                    // uploader's failure is returned.
                    if (!AssetUploadManager.getAsset(AssetUploadManager.this).getUploadedState().equals(uploadedS3State)) {
                        return uploadFailure;
                    }
                }
            }
            // Any state that gets here other than SYNCED is synced, including UPLOADED_S3 and
            // SYNC_FAILED.
            if (!AssetUploadManager.getAsset(AssetUploadManager.this).getUploadedState().equals(syncedState)) {
                List list = new ArrayList<>();
                list.add(AssetUploadManager.getAsset(AssetUploadManager.this));
                try {
                    if (false) {
                        throw (APIClient.APIException) null;
                    }
                    UploadApi.syncAssets(list, store);
                    AssetSyncNotifier.onAssetSynced(AssetUploadManager.getContext(AssetUploadManager.this), AssetUploadManager.getAsset(AssetUploadManager.this).getIdentifier(), AssetUploadManager.getTag(AssetUploadManager.this));
                } catch (APIClient.APIException e) {
                    AppLog.warn(AssetUploadManager.getTag(AssetUploadManager.this), "Error updating asset: " + e);
                    // Sync errors are turned into an UploadFailure, so they reach onPostExecute
                    // rather than ending the task.
                    return new S3AssetUploader.UploadFailure(false, "Error creating asset on servers", e);
                }
            }
            return uploadFailure;
        }

        @Override
        public void onUploadItem(UploadItem uploadItem) {
            AssetUploadManager.setAsset(AssetUploadManager.this, uploadItem);
        }

        @Override
        public void onPostExecute(S3AssetUploader.UploadFailure uploadFailure) {
            if (AssetUploadManager.getAsset(AssetUploadManager.this).getAssetId() != null) {
                AssetUploadManager.getCallback(AssetUploadManager.this).onAssetIdReceived(AssetUploadManager.getAsset(AssetUploadManager.this).getAssetId());
            } else if (isCancelled()) {
            } else {
                AssetUploadManager manager = AssetUploadManager.this;
                AssetUploadManager.setCurrentCall(manager, ClientAPI.getInstance().getAssetForLocalIdentifier(AssetUploadManager.getAsset(manager).getLocalIdentifier(), manager.new AssetIdCallback(AssetUploadManager.getContext(manager), uploadFailure)));
            }
        }
    }

    /**
     * Keeps the application context rather than the one passed in, so the manager does not hold
     * the shorter-lived context.
     */
    public AssetUploadManager(UploadItem uploadItem, Context context, UploadListener uploadListener) {
        this.asset = uploadItem;
        this.context = context.getApplicationContext();
        this.callback = uploadListener;
    }

    /**
     * These static accessors are how the inner classes read and replace the manager's fields.
     */
    public static Context getContext(AssetUploadManager manager) {
        return manager.context;
    }

    public static UploadItem getAsset(AssetUploadManager manager) {
        return manager.asset;
    }

    public static UploadItem setAsset(AssetUploadManager manager, UploadItem uploadItem) {
        manager.asset = uploadItem;
        return uploadItem;
    }

    public static UploadItem reloadAsset(AssetUploadManager manager, Store store, UploadItem uploadItem) {
        return manager.queryAsset(store, uploadItem);
    }

    public static String getTag(AssetUploadManager manager) {
        return manager.TAG;
    }

    public static Call setCurrentCall(AssetUploadManager manager, Call apiCall) {
        manager.currentCall = apiCall;
        return apiCall;
    }

    /**
     * Looks the item up by its table id in its own table and builds a fresh item from the first
     * row. It returns null when there is no row, and also when an IllegalStateException is raised,
     * which is only logged.
     */
    public final UploadItem queryAsset(Store store, UploadItem uploadItem) {
        String[] selectionArgs = {String.valueOf(uploadItem.getTableId())};
        UploadItem result = null;
        try {
            Cursor query = store.getReadableDatabase()
                    .query(uploadItem.getTableName(), null, "_id = ?", selectionArgs, null, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        result = uploadItem.createFromCursor(query);
                    }
                } catch (Throwable error) {
                    try {
                        query.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (IllegalStateException e) {
            AppLog.errorThrowable(this.TAG, "error creating local asset from cursor", e);
        }
        return result;
    }

    public void upload() {
        // A full run happens when the state is null or not SYNCED, or when a reupload is wanted
        // and the priority is above 55. For example, a SYNCED item with shouldReupload true runs
        // at priority 60 but falls through at priority 20.
        if (this.asset.getUploadedState() == null || !this.asset.getUploadedState().equals(LocalAsset.UploadState.SYNCED) || (this.asset.shouldReupload() && this.asset.getUploadPriority() > 55)) {
            UploadTask uploadTask = new UploadTask();
            this.uploadTask = uploadTask;
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (this.asset.getAssetId() == null) {
            // The item is synced but has no id yet, so only a lookup is needed; no UploadFailure
            // exists to pass along.
            this.currentCall = ClientAPI.getInstance().getAssetForLocalIdentifier(this.asset.getIdentifier(), new AssetIdCallback(this.context, null));
        } else {
            // The listener is called synchronously here, before upload() returns.
            this.callback.onAssetIdReceived(this.asset.getAssetId());
        }
    }

    /**
     * Interrupts the task only while it is unfinished, then cancels the latest lookup; any part
     * that was never started is left alone.
     */
    public void cancel() {
        UploadTask uploadTask = this.uploadTask;
        if (uploadTask != null && !uploadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            this.uploadTask.cancel(true);
        }
        Call apiCall = this.currentCall;
        if (apiCall != null) {
            apiCall.cancel();
        }
    }

    public static UploadListener getCallback(AssetUploadManager manager) {
        return manager.callback;
    }
}
