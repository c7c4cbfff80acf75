/*
 * Turns an inbound shared uri into a local asset and reports progress through a Callback on the
 * main thread. run resolves the uri through assetRepository on whatever thread executes it, then
 * processAsset posts the asset as ready and either uploads it with an AssetUploadManager
 * (fromShare) or gives it upload priority 20 and starts image sync. Upload results reach this
 * object as an UploadListener and are posted to the main thread. Every notify method reads
 * callback once and skips a null one, so cancel silences any notification that runs afterwards.
 * Failures are wrapped in Result2.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.rendania.client.imagesync.ImageServiceHelper;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.io.IOException;
import java.util.Map;

/**
 * Resolves an inbound shared uri to a local asset and either uploads it right away
 * or queues it for image sync.
 */
public class InboundShareLoader implements Runnable, AssetUploadManager.UploadListener {
    public static final String TAG = "kq8";

    public AssetUploadManager task;
    public Uri uri;
    public boolean fromShare;
    public final AssetResolver assetRepository;
    public Callback callback;
    public Context context;

    public InboundShareLoader(Context context, Uri uri, boolean fromShare,
                              AssetResolver assetRepository, Callback callback) {
        this.uri = uri;
        this.fromShare = fromShare;
        this.assetRepository = assetRepository;
        this.callback = callback;
        // Keeps the application context rather than the one passed in, so the loader does not hold
        // a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAssetIdReceived(String assetId) {
        MainThreadUtils.post(() -> notifyMessage(assetId));
    }

    @Override
    public void onError(APIClient.APIException exception, Map<String, Object> metadata, S3AssetUploader.UploadFailure failure) {
        MainThreadUtils.post(() -> notifyApiError(exception, failure));
    }

    public void cancel() {
        // Clearing the callback first means notifications already posted to the main thread find
        // null and do nothing.
        this.callback = null;
        AssetUploadManager task = this.task;
        // task is only set on the fromShare path, so it is null otherwise or before processAsset
        // runs.
        if (task != null) {
            task.cancel();
        }
    }

    public final void processAsset(LocalAsset asset) {
        Store store = Store.getInstance(context);
        // Posted before the upload or sync starts, so the callback learns of the asset before it
        // receives an id.
        postAssetReady(asset);
        if (fromShare) {
            task = new AssetUploadManager(asset, context, this);
            task.upload();
        } else {
            // Not from a share: the asset is stored with priority 20 and left to background image
            // sync instead of being uploaded here.
            asset.saveUploadPriority(store, 20);
            ImageServiceHelper.startImageSync(context);
            // Reports the asset's existing id at once without waiting for sync; the call still
            // posts to the main thread.
            onAssetIdReceived(asset.getAssetId());
        }
    }

    public final void notifyMessage(String message) {
        // A local copy keeps a cancel between the null check and the call from causing a
        // NullPointerException.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    public final void notifyAssetReady(DisplayableAsset asset) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onAssetReady(asset);
        }
    }

    public final void notifyApiError(APIClient.APIException exception, S3AssetUploader.UploadFailure failure) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onError(new Result2(exception, failure));
        }
    }

    public final void notifyError(Exception exception) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onError(new Result2(exception));
        }
    }

    /* Notifies the callback through the main thread */
    public final void postAssetReady(DisplayableAsset asset) {
        MainThreadUtils.post(() -> notifyAssetReady(asset));
    }


    @Override
    public void run() {
        try {
            processAsset(assetRepository.findLocalAsset(uri, "inbound_share"));
        } catch (IOException | SecurityException | IllegalStateException e) {
            AppLog.warnThrowable(TAG, "error handling uri", e);
            MainThreadUtils.post(() -> notifyError(e));
        }
    }

    public interface Callback {
        void onMessage(String message);

        void onAssetReady(DisplayableAsset asset);

        void onError(Result2 result);
    }

    /**
     * Wraps one of three kinds of failure: a plain exception, an API exception,
     * or an upload failure.
     */
    public static class Result2 {
        public Exception exception;
        public APIClient.APIException apiException;
        public S3AssetUploader.UploadFailure apiResponse;

        public Result2(Exception exception) {
            this.exception = exception;
        }

        public Result2(APIClient.APIException apiException, S3AssetUploader.UploadFailure apiResponse) {
            this.apiException = apiException;
            this.apiResponse = apiResponse;
        }

        /**
         * Prefers the upload failure's reason, then the message of getException, then "unknown". A
         * Result2 built from an exception whose message is null returns null, not "unknown".
         */
        public String getErrorMessage() {
            if (apiResponse != null) {
                return apiResponse.getReason();
            } else {
                Throwable exception = getException();
                if (exception != null) {
                    return exception.getMessage();
                }
            }
            return "unknown";
        }

        /**
         * Precedence is upload failure, then API exception, then plain exception; when apiResponse
         * is set its exception is returned even if it is null.
         */
        public Exception getException() {
            if (apiResponse != null) {
                return apiResponse.getException();
            } else if (apiException != null) {
                return apiException;
            } else if (exception != null) {
                return exception;
            }
            return null;
        }
    }
}
