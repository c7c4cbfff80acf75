/*
 * Drives asset uploading on a dedicated "uploader" handler thread: AssetBatch or SingleAssetBatch
 * pulls assets from the store and feeds them into a transcoding executor and an upload executor,
 * each backed by a bounded priority queue. Callbacks from transcoding, finished uploads, queue
 * evictions and local broadcasts are reposted to that handler, so batch starts, API syncs and the
 * pendingRunnable wait run there one after another. After each step checkState tries to queue more
 * work; once both queues drain, it either waits a configured timeout and re-checks or asks the
 * host to schedule a sync. Memory trim levels and network changes resize, pause or resume the
 * executors, and destroy stops everything and returns ENQUEUED assets to NEW.
 */
package unnamed;


import com.rendania.client.R;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.s3.AmazonS3Client;
import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.imagesync.ImageScanService;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.model.StoreItem;
import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.Config;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Manages batch uploads of assets: queues transcoding and S3 upload work on its own thread and
 * keeps the API updated with the upload states of the assets.
 */
public class UploadManager implements S3ClientProvider, TranscodeListener, NetworkMonitor.Listener, PriorityTaskQueue.EvictionListener<Runnable> {

    public static final long LONG_FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
    public static final long LONG_ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);
    public static final long LONG_TEN_MINUTES = TimeUnit.MINUTES.toMillis(10);
    public static final long LONG_TEN_MINUTES_RETRY = TimeUnit.MINUTES.toMillis(10);

    public static int MAX_BATCH_SIZE = 200;
    /**
     * Capacities of the upload and transcoding priority queues created in the constructor.
     */
    public static int UPLOAD_QUEUE_CAPACITY = 600;
    public static int TRANSCODING_QUEUE_CAPACITY = 100;

    public final String tag = getClass().getSimpleName();

    /**
     * Supplies the application context, whether running is allowed, the maximum upload priority,
     * error reporting and sync scheduling; the context it returns can be null, so the methods here
     * check it before use.
     */
    public final ImageScanService host;

    public final Handler handler;
    /**
     * Gates the debug, verbose and progress logs in this class; it starts out true.
     */
    public boolean debugLogging = true;
    /**
     * Read once in the constructor for the photo permission use case; without it, local_assets
     * requests in handleSpecificAsset are refused, and it is passed to every AssetBatch.
     */
    public boolean hasPermission = false;
    /**
     * Created in the constructor only when a context is available; destroy unregisters it and
     * clears it.
     */
    public NetworkMonitor networkMonitor;
    /**
     * Cached by getS3Client; it stays null after a failed creation, so the next call tries again.
     */
    public AmazonS3Client s3Client;
    /**
     * Last level passed to updateThreadPoolLevel; onNetworkStateChanged keeps both executors
     * paused while it equals TRIM_MEMORY_COMPLETE.
     */
    public int trimLevel;

    public final UploadQueue uploadQueue;
    /**
     * Runs S3 upload tasks taken from uploadQueue; it starts with 3 core and 5 maximum threads,
     * which updateThreadPoolLevel changes later.
     */
    public final UploadExecutorBase uploadExecutor;

    public final UploadQueue transcodingQueue;
    /**
     * Single-threaded executor for transcoding work; updateThreadPoolLevel only pauses or resumes
     * it and never resizes it.
     */
    public final UploadExecutorBase transcodingExecutor;
    /**
     * Delayed re-check posted by checkState while waiting for more uploads; it is kept so that a
     * newer wait can cancel the older one.
     */
    public Runnable pendingRunnable;

    public UploadManager(ImageScanService host, int level) {
        this.host = host;

        // Everything posted to the handler below runs in posting order on this one thread.
        HandlerThread uploadThread = new HandlerThread("uploader");
        uploadThread.start();
        handler = new Handler(uploadThread.getLooper());

        // Both queues report dropped tasks back to this manager through onItemEvacuated.
        uploadQueue = new UploadQueue(UPLOAD_QUEUE_CAPACITY, this);
        // The arguments are core size, maximum size and the keep-alive time with its unit, passed
        // on to UploadExecutorBase.
        uploadExecutor = new UploadExecutor(3, 5, 5, TimeUnit.SECONDS, uploadQueue);
        transcodingQueue = new UploadQueue(TRANSCODING_QUEUE_CAPACITY, this);
        transcodingExecutor = new UploadExecutor(1, 1, 5, TimeUnit.SECONDS, transcodingQueue);

        final Context ctx = host.getAppContext();
        // Without a context nothing else is set up: networkMonitor stays null, no receiver is
        // registered and no batch is scheduled, and the error is reported from the uploader
        // thread.
        if (ctx == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    host.reportUploadError(true, "null context", "Uploader");
                }
            });
            return;
        }

        hasPermission = new PermissionStore(ctx).isUseCaseGranted(PermissionPrompt.PhotoPrompt.Companion.getInstance());
        networkMonitor = new NetworkMonitor(ctx, this, true);

        // The start event and the store queries behind its stats run on the uploader thread, not
        // the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AEvent.Upload.Stats stats = collectUploadStats();
                ClientAnalytics.getInstance().track(new AEvent.Upload.Start(stats));
            }
        });

        String filter = ctx.getString(R.string.upload_filter_specific_asset);

        // One receiver covers both actions; onReceive tells them apart by the action string.
        IntentFilter intentFilter = new IntentFilter(filter);
        intentFilter.addAction(ctx.getString(R.string.upload_filter_uri_asset));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(uploadResultReceiver,
                intentFilter);

        // Builds and caches the S3 client before the first batch needs it.
        getS3Client();
        scheduleBatch();

        // Runs last because it calls networkMonitor, which is only assigned above.
        updateThreadPoolLevel(level);
    }

    public static String getS3BucketName() {
        return Config.getInstance().isStagingBuild() ? "example-staging-assets" : "images.example";
    }

    public void updateThreadPoolLevel(int level) {
        trimLevel = level;
        // Example: level 0 gives 3 core and 5 maximum upload threads, the two running-low levels
        // give 1 and 1, TRIM_MEMORY_COMPLETE pauses both executors without resizing, and any other
        // value gives 2 and 3; every branch except the complete level resumes both executors.
        switch (level) {
            case 0:
                uploadExecutor.resumeExecution();
                transcodingExecutor.resumeExecution();
                uploadExecutor.setCorePoolSize(3);
                uploadExecutor.setMaximumPoolSize(5);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                uploadExecutor.resumeExecution();
                transcodingExecutor.resumeExecution();
                uploadExecutor.setCorePoolSize(1);
                uploadExecutor.setMaximumPoolSize(1);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                uploadExecutor.pauseExecution();
                transcodingExecutor.pauseExecution();
                break;

            default:
                uploadExecutor.resumeExecution();
                transcodingExecutor.resumeExecution();
                uploadExecutor.setCorePoolSize(2);
                uploadExecutor.setMaximumPoolSize(3);
                break;
        }

        // Each level change asks the network monitor to re-check the network; a null context only
        // logs a warning.
        final Context ctx = host.getAppContext();
        if (ctx != null) {
            networkMonitor.checkNetwork(ctx);
        } else {
            AppLog.warn(tag, "onMemoryTrim cannot check network - context is null");
        }
    }

    /**
     * Provides the upload state values of an item for saving it in the store.
     */
    public static Store.ContentValuesInterface<UploadItem> getUploadStateValuesFactory() {
        // Store callback that supplies the item's own upload state values as the columns to write.
        return new Store.ContentValuesInterface<UploadItem>() {
            @Override
            public ContentValues getContentValues(UploadItem item) {
                return item.getUploadStateValues();
            }
        };
    }

    /**
     * Allows an update only if the stored upload state is not newer than the item's and the remote
     * file names match.
     */
    public static Store.UpdateConditionalInterface<UploadItem> getUploadStateCondition() {
        // The stored row is read with the projected columns and checked against the item before
        // the store writes it.
        return new Store.UpdateConditionalInterface<UploadItem>() {
            @Override
            public String[] getProjectionColumns(Class<? extends StoreItem> type) {
                // Only LocalAsset and its subclasses get columns; any other type logs a warning
                // and gets null.
                if (LocalAsset.class.isAssignableFrom(type)) {
                    return new String[]{
                            "upload_state_at",
                            "remote_file_name"
                    };
                } else {
                    AppLog.warn("Uploader", "ignoring getProjectionColumns#update for class: " + type.getCanonicalName());
                    return null;
                }
            }

            @Override
            public boolean update(Cursor cursor, UploadItem item) {
                // Defaults to allowing the write, so a non-LocalAsset item, an empty cursor or a
                // missing column never blocks it.
                boolean canUpdate = true;
                if (LocalAsset.class.isAssignableFrom(item.getClass()) && cursor.moveToFirst()) {
                    int uploadedDateColumn = cursor.getColumnIndex("upload_state_at");
                    int assetFileNameColumn = cursor.getColumnIndex("remote_file_name");

                    if (uploadedDateColumn != -1 && assetFileNameColumn != -1) {
                        long uploadedAt = cursor.getLong(uploadedDateColumn);
                        String assetFileName = cursor.getString(assetFileNameColumn);
                        // Example: stored upload_state_at 1000 and item time 1200 with equal
                        // remote names allows the write; a stored 1500 blocks it, as do names that
                        // EmailValidator.areEqual reports as different.
                        canUpdate = uploadedAt <= item.getUploadedStateAt() && EmailValidator.areEqual(assetFileName, item.getRemoteFileName());
                    } else {
                        AppLog.debug("LocalAsset", "column is -1");
                    }
                } else {
                    AppLog.warn("Uploader", "ignoring getSyncedConditionalInterface#update for class: " + item.getClass().getCanonicalName());
                }

                return canUpdate;
            }
        };
    }

    /**
     * Return true if the API should be contacted now.
     */
    public final boolean isSyncDue(int remaining) {
        // check if the app is in a state where we are allowed to run
        if (!host.canRun()) {
            return false;
        }

        // A missing context is reported as an error and counts as not due.
        final Context bundleCtx = host.getAppContext();
        if (bundleCtx == null) {
            host.reportUploadError(true, "null context", "shouldSyncWithAPI");
            return false;
        }

        long synced;
        try {
            // A failed count is treated as a very large synced count, which selects the 50-item
            // interval below.
            synced = AssetQuery.countAllAssets(bundleCtx, "upload_state = ?",
                    new String[]{String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, false);
        } catch (RuntimeException e) {
            AppLog.warnThrowable(tag, "Error getting uploaded asset count", e);
            synced = Long.MAX_VALUE;
        }

        // Syncs every 5 items while fewer than 250 assets are synced, otherwise every 50. Example:
        // 100 synced and remaining 10 gives 10 % 5 == 0, so it is due, while remaining 7 is not;
        // with 300 synced only multiples of 50 are due, and remaining 0 is always due.
        int delay = (synced < 250) ? 5 : 50;
        return remaining % delay == 0;
    }

    /**
     * Posts the start of a new upload batch to the upload thread.
     */
    public final void scheduleBatch() {
        // Only posts; startNewUploadBatch itself runs later on the uploader thread.
        if (debugLogging) {
            AppLog.debug(tag, "startNewUploadBatch");
        }
        handler.post(() -> startNewUploadBatch());
    }

    /**
     * Collect data about the state of assets being uploaded by this batch process.
     */
    public final AEvent.Upload.Stats collectUploadStats() {
        // Runs on the calling thread and returns null without a context.
        final Context ctx = host.getAppContext();
        if (ctx == null) {
            AppLog.warn(tag, "not tracking stats since context is null");
            return null;
        }

        // Each count selects one upload_state by the enum ordinal that the column holds.
        final long syncedAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, true);

        final long syncFailedAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.SYNC_FAILED.ordinal())}, true);

        final long uploadedAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal())}, true);

        final long toUploadAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.ENQUEUED.ordinal())}, true);

        final long uploadingAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.UPLOADING_S3.ordinal())}, true);

        final long uploadFailedAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.UPLOAD_S3_FAILED.ordinal())}, true);

        final long transcodingAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.TRANSCODING.ordinal())}, true);

        final long transcodedAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.TRANSCODED.ordinal())}, true);

        final long newAssetCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.NEW.ordinal())}, true);

        // Counts assets that have failed more than 10 times, whatever their current state.
        final long retryAssetCount = AssetQuery.countAllAssets(ctx, "upload_state_failure_count > ?",
                new String[]{String.valueOf(10)}, true);

        // Example: a host value of 80 is logged and counted as 50; values of 50 or below pass
        // through unchanged.
        int maxPriority = host.getMaxProgress();
        if (maxPriority > 50) {
            AppLog.verbose(tag, "The maxPriority for uploading is higher than expected [maxPriority: " + maxPriority + "][UPLOAD_PRIORITY_MAX_FOR_AUTO_UPLOAD_OFF: 50]");
            maxPriority = 50;
        }

        // Both ready counts share one selection: priority at or below the cap, plus any of several
        // state and age conditions whose arguments AssetBatch.buildSelectionArgs fills in for the
        // capped priority.
        final long readyToUploadLocalCount = AssetQuery.countLocalAssets(ctx,
                "upload_priority <= ? AND ( check_for_reupload = ? OR upload_state = ? OR (upload_state = ? AND upload_state_failure_count < ?) OR (upload_state = ? AND upload_state_at < ? - upload_state_failure_count * ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?))",
                AssetBatch.buildSelectionArgs(maxPriority), false);

        final long readyToUploadUriCount = AssetQuery.countUriAssets(ctx,
                "upload_priority <= ? AND ( check_for_reupload = ? OR upload_state = ? OR (upload_state = ? AND upload_state_failure_count < ?) OR (upload_state = ? AND upload_state_at < ? - upload_state_failure_count * ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?) OR (upload_state = ? AND upload_state_at < ?))",
                AssetBatch.buildSelectionArgs(maxPriority));

        return new AEvent.Upload.Stats(hasPermission,
                readyToUploadLocalCount,
                readyToUploadUriCount,
                maxPriority,
                newAssetCount,
                toUploadAssetCount,
                transcodingAssetCount,
                transcodedAssetCount,
                uploadingAssetCount,
                uploadFailedAssetCount,
                uploadedAssetCount,
                syncFailedAssetCount,
                syncedAssetCount,
                retryAssetCount);
    }

    /**
     * Returns the cached client when present; otherwise it builds one from the current context. A
     * null context or an IllegalStateException from the factory reports an error and returns null
     * without caching.
     */
    @Override
    public AmazonS3Client getS3Client() {
        if (s3Client != null) {
            // return the cached client
            return s3Client;
        }

        final Context context = host.getAppContext();
        if (context == null) {
            host.reportUploadError(true, "null context", "getS3Client");
            return null;
        }

        try {
            s3Client = S3ClientFactory.create(context);
        } catch (IllegalStateException exception) {
            AppLog.assertFail("error creating the s3 client during upload: " + exception.toString());
            host.reportUploadError(true, "could not create s3 client", "getS3Client");
            return null;
        }
        return s3Client;
    }

    /**
     * Called when an upload finishes; the decision is made on the uploader thread, using the
     * upload queue size read there.
     */
    @Override
    public void onUploadItem(final UploadItem asset) {
        if (debugLogging) {
            AppLog.verbose(tag, "onUploadAssetFinished [uploadQueueSize: " + uploadQueue.size() + "][transcodingQueueSize" + transcodingQueue.size() + "]");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                int remaining = getUploadQueue(UploadManager.this).size();

                // When a sync is due, the assets are synced with the API; API errors are only
                // logged, so checkState still runs.
                if (isSyncDueFor(UploadManager.this, remaining)) {
                    final Context context = getHost(UploadManager.this).getAppContext();
                    if (isDebugLogging(UploadManager.this)) {
                        AppLog.error(getTag(UploadManager.this), "onUploadAssetFinished sync with api time [remaining: " + remaining + "][ctx: " + (context != null) + "]");
                    }

                    if (context == null) {
                        getHost(UploadManager.this).reportUploadError(true, "null context", "onUploadAssetFinished");
                        return;
                    }

                    try {
                        AssetApiSync.syncAssets(context);
                    } catch (APIClient.APIException e) {
                        AppLog.warn(getTag(UploadManager.this), "exception while updating assets to api: " + e.toString());
                    }

                    checkStateFor(UploadManager.this);
                } else if (remaining == 0) {
                    // Reached with an empty queue only when the host cannot run or no context was
                    // available, because isSyncDue treats remaining 0 as due otherwise.
                    checkStateFor(UploadManager.this);
                }
            }
        });
    }

    @Override
    public void onAssetTranscoded(final UploadItem asset) {
        if (debugLogging) {
            AppLog.verbose(tag, "onAssetTranscoded [size: " + transcodingQueue.size() + "]");
        }

        // Queuing the upload moves onto the uploader thread.
        handler.post(() -> handleTranscodedAsset(asset));
    }

    @Override
    public void onNetworkStateChanged(boolean isOnMobile) {
        // The executors resume only when the flag is true and memory is not at
        // TRIM_MEMORY_COMPLETE; otherwise both pause, whatever pool sizes the trim level set.
        if (isOnMobile && trimLevel != ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            uploadExecutor.resumeExecution();
            transcodingExecutor.resumeExecution();
        } else {
            uploadExecutor.pauseExecution();
            transcodingExecutor.pauseExecution();
        }
    }

    /**
     * Called when a single asset needs an upload started for it.
     */
    public final void handleSpecificAsset(final long localAssetId, final String tableName) {
        if (debugLogging) {
            AppLog.debug(tag, "handleSpecificAsset: " + localAssetId);
        }

        // check for single local id
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Context ctx = getHost(UploadManager.this).getAppContext();
                if (ctx == null) {
                    getHost(UploadManager.this).reportUploadError(true, "null context", "handleSpecificAsset");
                    return;
                }

                // The permission check applies only to local_assets; uri_assets requests go ahead
                // without it.
                if (!hasUploadPermission(UploadManager.this) && Objects.equals(tableName, "local_assets")) {
                    getHost(UploadManager.this).reportUploadError(false, "permission not granted", "handleSpecificAsset");
                    return;
                }

                try {
                    final SingleAssetBatch bw = new SingleAssetBatch(ctx,
                            localAssetId, tableName);

                    // A false result from enqueue leads straight to checkState, which tries a full
                    // batch and may start the idle wait.
                    if (!bw.enqueue(getUploadExecutor(UploadManager.this),
                            getTranscodingExecutor(UploadManager.this),
                            UploadManager.this,
                            UploadManager.this)) {

                        checkStateFor(UploadManager.this);
                    }

                } catch (SecurityException e) {
                    // A SecurityException while building or queuing the batch is logged and
                    // reported, so it does not escape on the uploader thread.
                    AppLog.warn(getTag(UploadManager.this), "Permission denied for upload specific asset: " + e.toString());

                    getHost(UploadManager.this).reportUploadError(false, "security exception", "handleSpecificAsset");
                }
            }
        });
    }

    /**
     * Once an asset has been transcoded, queue it for uploading.
     */
    public final void handleTranscodedAsset(final UploadItem asset) {
        // Only items in the TRANSCODED state go to the upload executor; any other state is dropped
        // here, and checkState runs either way.
        if (LocalAsset.UploadState.TRANSCODED.equals(asset.getUploadedState())) {
            try {
                final S3AssetUploader au =
                        new S3AssetUploader(asset, Store.getInstance(), ClientAnalytics.getInstance(), this);

                uploadExecutor.execute(au);
            } catch (SecurityException e) {
                AppLog.warn(tag, "Permission denied for onAssetTranscoded: " + e.toString());
                host.reportUploadError(false, "security exception", "onAssetTranscoded");
            }
        }

        checkState();
    }

    /**
     * Start a new batch of uploads to be processed.
     */
    public final void startNewUploadBatch() {
        final Context ctx = host.getAppContext();
        if (ctx == null) {
            host.reportUploadError(true, "null context", "startNewUploadBatch");
            return;
        }

        try {
            // API errors are only logged, so the batch still starts after a failed sync.
            AssetApiSync.syncAssets(ctx);
        } catch (APIClient.APIException e) {
            AppLog.warn(tag, "exception while updating assets to api: " + e.toString());
        }

        long syncedCount = AssetQuery.countAllAssets(ctx, "upload_state = ?",
                new String[]{String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())}, false);

        int priority = host.getMaxProgress();
        // Example: with 40 synced assets the batch gets Integer.MAX_VALUE as its priority, while
        // with 150 it gets the host's getMaxProgress value.
        if (syncedCount < 100) {
            priority = Integer.MAX_VALUE;
        }

        try {
            // AssetBatch gets the permission flag and the priority chosen above; the returned
            // count is the number of assets it queued.
            final AssetBatch bw = new AssetBatch(ctx, hasPermission,
                    priority);

            int localCount = bw.enqueue(getUploadExecutor(UploadManager.this),
                    getTranscodingExecutor(UploadManager.this), UploadManager.this,
                    UploadManager.this);

            // check the state if nothing was queued
            if (localCount == 0) {
                checkState();
            }

        } catch (SecurityException e) {
            AppLog.warn(tag, "Permission denied for upload batch assets: " + e.toString());

            host.reportUploadError(false, "security exception", "startNewUploadBatch");
        }
    }

    /**
     * Queues more assets if there are any; otherwise syncs with the API and, once both queues are
     * empty, waits for more uploads or schedules a sync.
     */
    public final void checkState() {
        Context ctx = host.getAppContext();
        if (ctx == null) {
            host.reportUploadError(true, "null context", "checkState");
            return;
        }

        // Unlike startNewUploadBatch, this always uses the host's priority, never
        // Integer.MAX_VALUE.
        final AssetBatch bw = new AssetBatch(ctx, hasPermission,
                host.getMaxProgress());

        final int theCount = bw.enqueue(getUploadExecutor(UploadManager.this),
                getTranscodingExecutor(UploadManager.this),
                UploadManager.this,
                UploadManager.this);

        // new assets were queued, nothing else to do yet
        if (theCount > 0) {
            return;
        }

        if (debugLogging) {
            AppLog.error(tag, "checkState no new assets queued");
        }

        try {
            // Reached only when enqueue added nothing; the API sync runs, with errors only logged,
            // before the method decides whether to wait.
            AssetApiSync.syncAssets(ctx);
        } catch (APIClient.APIException e) {
            AppLog.warn(tag, "exception while updating assets to api: " + e.toString());
        }

        if (debugLogging) {
            AppLog.debug(tag, "checkState waiting queue [uploadQueueSize: " + uploadQueue.size() + "][transcodingQueueSize" + transcodingQueue.size() + "]");
        }
        // Stops here while the uploader is set persistent or either queue still holds tasks;
        // finishing transcodes and uploads lead back into checkState later.
        if (UploadSettings.isPersistent(ctx) || uploadQueue.size() != 0 || transcodingQueue.size() != 0) {
            return;
        }

        long timeoutForMoreUploads = UploadSettings.getTimeoutForMoreUploads(ctx);
        if (debugLogging) {
            AppLog.debug(tag, "checkState empty queue [timeoutForMoreUploads: " + timeoutForMoreUploads + "]");
        }

        // Example: a timeout of 30000 posts one re-check after 30 seconds and removes any earlier
        // pending one, so at most one wait is queued; zero or a negative timeout asks the host to
        // schedule a sync instead.
        if (timeoutForMoreUploads > 0) {
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }

            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first because this wait has already fired.
                    pendingRunnable = null;
                    checkStateFor(UploadManager.this);
                }
            };

            handler.postDelayed(pendingRunnable, timeoutForMoreUploads);
        } else {
            host.scheduleSync();
        }
    }

    /**
     * Shuts down the uploader and puts enqueued assets back to NEW.
     */
    public void destroy(Context ctx) {
        if (debugLogging) {
            AppLog.debug(tag, "destroy uploader");
        }
        // Executors and the looper are stopped before the context check, so shutdown happens even
        // without a context; posts to the quit looper do not run.
        uploadExecutor.shutdownNow();
        transcodingExecutor.shutdownNow();
        handler.getLooper().quit();
        handler.getLooper().getThread().interrupt();

        // Without a context, the network monitor, receiver, stop event and state reset are all
        // skipped.
        if (ctx == null) {
            AppLog.warn(tag, "cannot complete destroy of uploader with null context");
            return;
        }

        if (networkMonitor != null) {
            networkMonitor.unregister(ctx);
            networkMonitor = null;
        }
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(uploadResultReceiver);

        // Stats are gathered on the caller's thread, since the uploader thread has been stopped.
        AEvent.Upload.Stats stats = collectUploadStats();
        ClientAnalytics.getInstance().track(new AEvent.Upload.Stop(stats));

        // Assets still ENQUEUED in either table are set back to NEW, with the current time as
        // upload_state_at, so they are not left marked as queued after shutdown.
        String[] whereArgs = new String[]{String.valueOf(LocalAsset.UploadState.ENQUEUED.ordinal())};
        ContentValues values = new ContentValues();
        values.put("upload_state", LocalAsset.UploadState.NEW.ordinal());
        values.put("upload_state_at", System.currentTimeMillis());

        int localCount = Store.getInstance(ctx).getReadableDatabase().update("local_assets", values,
                "upload_state = ?", whereArgs);

        int uriCount = Store.getInstance(ctx).getReadableDatabase().update("uri_assets", values,
                "upload_state = ?", whereArgs);

        if (debugLogging) {
            AppLog.debug(tag, "Destroy uploader complete. Changed " +
                    localCount + " local and " +
                    uriCount + " uri assets back to NEW.");
        }
    }

    /**
     * Called by either bounded queue when it drops a task; only AssetWorker tasks carry an item,
     * and other runnables are ignored.
     */
    @Override
    public void onItemEvacuated(Runnable task) {
        // an evicted upload task puts its item back to NEW
        if (task instanceof AssetWorker) {
            final UploadItem item = ((AssetWorker) task).getItem();

            if (debugLogging) {
                AppLog.verbose(tag, "onItemEvacuated: " + item);
            }

            // reset the upload state of the item
            item.saveUploadState(null, LocalAsset.UploadState.NEW);

            // The in-memory state changes at once, but writing it to the store waits for the
            // uploader thread and needs a context there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Context context = getHost(UploadManager.this).getAppContext();
                    if (context == null) {
                        getHost(UploadManager.this).reportUploadError(true, "null context", "onItemEvacuated");
                        return;
                    }

                    Store.getInstance(context).save(item, item.getUploadStateValues());
                }
            });
        }
    }

    /**
     * Receives requests to upload a specific asset.
     */
    public BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the id extra, or with a negative id, are ignored; the uri action
            // goes to uri_assets and any other action to local_assets.
            long assetId = intent.getLongExtra(context.getString(R.string.extra_id), -1);
            if (assetId >= 0) {
                if (context.getString(R.string.upload_filter_uri_asset).equals(intent.getAction())) {
                    dispatchSpecificAsset(UploadManager.this, assetId, "uri_assets");
                } else {
                    dispatchSpecificAsset(UploadManager.this, assetId, "local_assets");
                }
            }
        }
    };

    /**
     * Static pass-throughs that give the anonymous classes and the receiver access to this
     * instance's members.
     */
    public static void dispatchSpecificAsset(UploadManager uploadManager, long assetId, String tableName) {
        uploadManager.handleSpecificAsset(assetId, tableName);
    }

    public static UploadQueue getUploadQueue(UploadManager uploadManager) {
        return uploadManager.uploadQueue;
    }

    public static boolean isSyncDueFor(UploadManager uploadManager, int remaining) {
        return uploadManager.isSyncDue(remaining);
    }

    public static boolean isDebugLogging(UploadManager uploadManager) {
        return uploadManager.debugLogging;
    }

    public static AEvent.Upload.Stats getUploadStats(UploadManager uploadManager) {
        return uploadManager.collectUploadStats();
    }

    public static ImageScanService getHost(UploadManager uploadManager) {
        return uploadManager.host;
    }

    public static boolean hasUploadPermission(UploadManager uploadManager) {
        return uploadManager.hasPermission;
    }

    public static UploadExecutorBase getUploadExecutor(UploadManager uploadManager) {
        return uploadManager.uploadExecutor;
    }

    public static UploadExecutorBase getTranscodingExecutor(UploadManager uploadManager) {
        return uploadManager.transcodingExecutor;
    }

    public static void checkStateFor(UploadManager uploadManager) {
        uploadManager.checkState();
    }

    public static String getTag(UploadManager uploadManager) {
        return uploadManager.tag;
    }

    public static Runnable setPendingRunnable(UploadManager uploadManager, Runnable runnable) {
        uploadManager.pendingRunnable = runnable;
        return runnable;
    }

    /**
     * AssetWorker tasks rank by their item's upload priority, and every other runnable gets 1000.
     */
    public static class PriorityComparator implements PriorityTaskQueue.Prioritizer<Runnable, Integer> {
        @Override
        public Integer getPriority(Runnable runnable) {
            if (runnable instanceof AssetWorker) {
                return ((AssetWorker) runnable).getItem().getUploadPriority();
            } else {
                return 1000;
            }
        }

        @Override
        public int compare(Integer lhs, Integer rhs) {
            // Negative when lhs is smaller: compare(5, 1000) returns -995, and equal priorities
            // return 0.
            return lhs - rhs;
        }
    }

    /**
     * Bounded by maxSize and ordered by PriorityComparator; dropped tasks go to the listener,
     * which is this manager for both queues.
     */
    public static class UploadQueue extends PriorityTaskQueue<Runnable, Integer> {
        public UploadQueue(int maxSize, PriorityTaskQueue.EvictionListener<Runnable> listener) {
            super(maxSize, new PriorityComparator(), listener);
        }
    }

    public static class UploadExecutor extends UploadExecutorBase {

        public UploadExecutor(int coreSize, int maxSize, long aliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> queue) {
            super(coreSize, maxSize, aliveTime, timeUnit, queue);
        }

        /**
         * Example: priority 20 skips the base step and 21 runs it; runnables that are not
         * AssetWorker instances always run it.
         */
        @Override
        public void beforeExecute(Thread thread, Runnable runnable) {
            // asset workers with an upload priority of 20 or below skip the base pre-execution step
            if (!(runnable instanceof AssetWorker) || ((AssetWorker) runnable).getItem().getUploadPriority() > 20) {
                super.beforeExecute(thread, runnable);
            }
        }
    }
}
