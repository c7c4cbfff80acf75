/*
 * Coordinates a device media scan for registered sync jobs. The first registration, or a later one
 * more than two minutes after the previous start, posts a ScanStartRunnable to a dedicated
 * image-scan thread. That runnable imports device media and fans work out to two SyncWorker
 * threads: one for server upload bookkeeping and one for folder sync. It also posts
 * TrimLevelRunnable back to the base handler to create or nudge the UploadManager. On a sync check
 * or upload error the upload manager is destroyed, and listeners are told to stop once both
 * workers are idle. The last stop quits all three threads and replaces the singleton.
 */
package com.rendania.client.imagesync;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.frame.model.User;
import com.rendania.frame.util.AppLog;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AssetQuery;
import unnamed.AppPrefs;
import unnamed.AssetSync;
import unnamed.FolderSyncHelper;

import unnamed.MainThreadUtils;
import unnamed.MediaImporter;
import unnamed.PeopleManager;
import unnamed.PermissionStore;
import unnamed.UploadManager;
import unnamed.UserAccountRepo;

public class ImageScanService extends ImageSyncBase {

    private static final String SCAN_TAG = "b";

    /**
     * Wall-clock time of the last scan start; onRestart compares against it to throttle rescans.
     */
    private long lastStartMillis;

    /**
     * Handler on the image-scan thread that runs ScanStartRunnable, separate from the base handler
     * that handles registrations.
     */
    private final Handler scanHandler;
    private final ServerSyncWorker serverSync;
    private final FolderSyncWorker folderSync;
    private final MediaImporter mediaCleaner;

    /**
     * Created by TrimLevelRunnable on the base handler; destroyed by the sync and error runnables
     * and by the last stop.
     */
    private UploadManager imageScanner;

    /**
     * Set only by attachSession; this and uploadManager must both be non-null for people scanning
     * to be enabled after a scan.
     */
    private UserAccountRepo session;
    private PeopleManager uploadManager;
    private static class ImageScanHolder {

        private static volatile ImageScanService instance = new ImageScanService();

        public static ImageScanService getInstance() {
            return instance;
        }

        // Replaces the instance and carries the attached session over to the new one.
        public static void resetInstance() {
            ImageScanService instance = ImageScanHolder.instance;

            ImageScanHolder.instance = new ImageScanService();

            if (instance != null && instance.session != null && instance.uploadManager != null) {
                ImageScanHolder.instance.attachSession(instance.session, instance.uploadManager);
            }
        }
    }

    /**
     * Each instance starts three threads (image-scan plus the two workers), which onLastStop
     * quits; the base handler is bound to the looper of the constructing thread.
     */
    private ImageScanService() {
        HandlerThread thread = new HandlerThread("image-scan");
        thread.start();

        scanHandler = new Handler(thread.getLooper());

        serverSync = new ServerSyncWorker();
        folderSync = new FolderSyncWorker();
        mediaCleaner = new MediaImporter();
    }

    public static ImageScanService getInstance() {
        return ImageScanHolder.getInstance();
    }

    @Override
    protected void onTrimLevel(int level) {
        if (imageScanner != null) {
            imageScanner.updateThreadPoolLevel(level);
        }
    }

    @Override
    protected void onFirstStart(Context context) {
        lastStartMillis = System.currentTimeMillis();
        // The scan runs off the base handler, so the import does not hold up registration and
        // listener handling queued there.
        scanHandler.post(new ScanStartRunnable(context));
    }

    @Override
    protected void onRestart(Context context) {
        // A registration within two minutes of the last start is ignored: one 90 s after the start
        // does nothing, while one 150 s after restarts the scan and resets the timer.
        if(System.currentTimeMillis() - lastStartMillis > TimeUnit.MINUTES.toMillis(2)) {
            AppLog.error(SCAN_TAG, "onStartWithExistingService, it's been more than 2 min, going to start again");

            lastStartMillis = System.currentTimeMillis();

            scanHandler.post(new ScanStartRunnable(context));
        }
    }

    @Override
    protected void onLastStop(Context context) {
        if (imageScanner != null) {
            imageScanner.destroy(context);
            imageScanner = null;
        }

        // Interrupting and then quitting the looper ends the image-scan thread; this instance
        // cannot scan again, which is why it is replaced below.
        scanHandler.getLooper().getThread().interrupt();
        scanHandler.getLooper().quit();

        serverSync.shutdown();
        folderSync.shutdown();

        MainThreadUtils.execute(ImageScanHolder::resetInstance);
    }

    @Override
    protected boolean requiresAuth() {
        return false;
    }

    /**
     * Returns the highest progress among registered ScanJob keys, e.g. 75 for jobs at 30 and 75.
     * Plain JobKey entries are skipped, and 0 is returned when none exist or the lock wait is
     * interrupted.
     */
    public int getMaxProgress() {
        try {
            lock.lockInterruptibly();
            try {
                int progress = 0;

                for (SyncClient client : listeners.keySet()) {
                    Set<JobKey> scanJobs = listeners.get(client);
                    for (JobKey key : scanJobs) {
                        if (key instanceof ScanJob) {
                            int jobProgress = ((ScanJob) key).progress;
                            if (jobProgress > progress) {
                                progress = jobProgress;
                            }
                        }
                    }

                }

                return progress;

            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {}

        return 0;
    }

    public void attachSession(UserAccountRepo session, PeopleManager imageRetriever) {
        this.session = session;
        this.uploadManager = imageRetriever;
    }

    /**
     * The analytics event is tracked on the calling thread; the teardown and forced listener
     * notification are posted to the base handler.
     */
    public void reportUploadError(boolean isImportError, String message, String shortMessage) {
        ClientAnalytics.getInstance().track(new AEvent.Background.UploadError(isImportError, message, shortMessage));
        handler.post(new ErrorSyncRunnable(isImportError));
    }

    public void scheduleSync() {
        // A non-forced check: it first submits the upload accounting, then notifies listeners once
        // both workers drain.
        handler.post(new SyncCheckRunnable(false, false));
    }

    /**
     * JobKey that also carries a progress value; equality is inherited, so progress is ignored and
     * a ScanJob never equals a plain JobKey with the same params.
     */
    static class ScanJob extends JobKey {

        private final int progress;

        public ScanJob(JobParameters params, int progress) {
            super(params);
            this.progress = progress;
        }
    }

    private class ScanStartRunnable implements Runnable {

        private Context context;

        ScanStartRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            PermissionStore permissionStore = new PermissionStore(context);
            // Without the photo permission nothing is imported, but the upload manager is still
            // created or nudged.
            if (permissionStore.isUseCaseMissing(PermissionPrompt.PhotoPrompt.Companion.getInstance())) {
                handler.post(new TrimLevelRunnable());
                return;
            }

            // May return null; null and zero both count as no new media below.
            Integer importCount = mediaCleaner.importDeviceMedia(context);

            // Posted after the import, so a waiting uploader takes up the newly imported assets.
            handler.post(new TrimLevelRunnable());

            // canRun may call InitTask.isAuthenticated, which it does only off the main thread;
            // this runs on the image-scan thread. scheduleUpload caps the count at 1,000.
            if (canRun()) {
                serverSync.scheduleUpload(context, importCount != null ? importCount : 0);
            }

            // Reports the import count, possibly null, through ClientData's account object.
            ClientData.getInstance().getGoogleAccount().postSynced(importCount);

            boolean hasPending = importCount != null && importCount > 0;

            // With new imports the folder sync is submitted at once; otherwise the three-hour rule
            // in syncFolders decides.
            folderSync.syncFolders(context, hasPending);

            // A second folder sync request when the importer still reports pending media; it
            // passes the same three-hour check, so it may be skipped.
            if (mediaCleaner.hasPendingMedia(context, canRun())) {
                folderSync.syncFolders(context, hasPending);
            }

            // The preference flag makes the removal of unsupported images a one-time step per
            // preference store.
            if (!AppPrefs.getPrefs(context).getBoolean("PREFERENCE_BOOLEAN_HAS_DELETED_UNSUPPORTED_MIME", false)) {
                MediaImporter.removeUnsupportedImages(context);
                AppPrefs.getPrefs(context).edit().putBoolean("PREFERENCE_BOOLEAN_HAS_DELETED_UNSUPPORTED_MIME", true).apply();
            }

            ClassificationServiceHelper.startClassification(context);

            // People scanning is enabled only with an attached session, a current user with smart
            // suggestions on, and access to either people-search feature.
            if (session != null && uploadManager != null) {
                User currentUser = session.getCurrentUser();
                if (currentUser != null
                        && !currentUser.areSmartSuggestionsOff()
                        && (currentUser.hasAccess(User.Feature.PEOPLE_SEARCH)
                            || currentUser.hasAccess(User.Feature.PEOPLE_SEARCH_ONLY_SCAN))) {
                    uploadManager.enableScanning();
                }
            }
        }
    }

    /**
     * Ends the current round of sync jobs by dropping the upload manager and notifying every
     * listener once both workers are idle.
     */
    private class SyncCheckRunnable implements Runnable {
        /**
         * force skips finishUpload and notifies at once when both workers are already idle.
         */
        private final boolean force;
        private final boolean allowUpload;

        SyncCheckRunnable(boolean force, boolean allowUpload) {
            this.force = force;
            this.allowUpload = allowUpload;
        }

        /**
         * Calls onStopJob2 for each registered key, passing finishedNow and allowUpload as its
         * second and third arguments, then empties the map. A SimpleService client stops itself
         * here; its onDestroy later unregisters, which finds the map empty and triggers onLastStop
         * unless a new job registered in between.
         */
        private void notifyListeners(boolean finishedNow, boolean allowUpload) {
            lock.lock();

            try {
                for (SyncClient client : listeners.keySet()) {
                    for (JobKey jobKey : listeners.get(client)) {
                        client.onStopJob2(jobKey.params, finishedNow, allowUpload);
                    }
                }

                listeners.clear();

            } finally {
                lock.unlock();
            }
        }

        @Override
        public void run() {
            // The upload manager is dropped first; a later TrimLevelRunnable builds a fresh one.
            if (imageScanner != null) {
                imageScanner.destroy(getAppContext());
                imageScanner = null;
            }

            // Notifies the listeners once both workers have run out of tasks.
            Runnable checkForCompletion = new Runnable() {
                @Override
                public void run() {
                    if (serverSync.isIdle() && folderSync.isIdle()) {
                        notifyListeners(force, allowUpload);
                    }
                }
            };

            // Both workers share one completion check, so whichever drains last triggers the
            // notification; runPendingTask runs it on the base handler.
            folderSync.setPendingTask(checkForCompletion);
            serverSync.setPendingTask(checkForCompletion);

            Context context = getAppContext();

            // On this path finishUpload keeps the server worker busy, so the notification waits
            // for that task to complete.
            if (!force && context != null && canRun()) {
                serverSync.finishUpload(context);

            } else {
                // If either worker is still busy the check stays installed and fires when it
                // drains; otherwise it is cleared so a later worker task does not notify a second
                // time.
                if (folderSync.isIdle() && serverSync.isIdle()) {
                    folderSync.setPendingTask(null);
                    serverSync.setPendingTask(null);
                    notifyListeners(force, allowUpload);
                }
            }
        }
    }

    /**
     * Turns a reported upload error into a forced sync check, passing whether it was an import
     * error on as allowUpload.
     */
    private class ErrorSyncRunnable implements Runnable {
        private boolean hasError;

        ErrorSyncRunnable(boolean hasError) {
            this.hasError = hasError;
        }

        @Override
        public void run() {
            if (imageScanner != null) {
                imageScanner.destroy(getAppContext());
                imageScanner = null;
            }

            // Run inline on the base handler rather than posted, so the teardown and the check
            // happen in one step.
            new SyncCheckRunnable(true, hasError).run();
        }
    }

    /**
     * Runs on the base handler; the first run reads the process's last trim level so the
     * UploadManager starts at the current memory pressure.
     */
    private class TrimLevelRunnable implements Runnable {

        @Override
        public void run() {
            if (getAppContext() != null) {
                if (imageScanner == null) {
                    ActivityManager.RunningAppProcessInfo myMemoryState = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(myMemoryState);

                    imageScanner = new UploadManager(ImageScanService.this, myMemoryState.lastTrimLevel);
                } else {
                    // An uploader still waiting for more uploads takes up what this scan imported.
                    imageScanner.scheduleBatch();
                }
            }
        }
    }

    private class ServerSyncWorker extends SyncWorker {

        /**
         * Upper bound on how many assets one scan asks initUpload to sync.
         */
        private final int batchSize = 1_000;

        ServerSyncWorker() {
            super("server-image-sync");
        }

        /**
         * Counts local assets whose upload_state column holds the SYNCED ordinal.
         */
        private long countSyncedAssets(Context context) {
            return AssetQuery.countLocalAssets(
                    context,
                    "upload_state = ?",
                    new String[]{String.valueOf(LocalAsset.UploadState.SYNCED.ordinal())},
                    false);
        }

        private void initUpload(Context context, int batchSize) {
            long synced = countSyncedAssets(context);

            SharedPreferences prefs = AppPrefs.getPrefs(context);
            // -1 means no baseline yet; an existing baseline is kept, so repeated scans measure
            // from the first one until finishUpload removes it.
            if (prefs.getLong("PREFERENCE_LONG_ASSETS_SYNCED_BEFORE_UPLOAD", -1) == -1) {
                prefs.edit().putLong("PREFERENCE_LONG_ASSETS_SYNCED_BEFORE_UPLOAD", synced).apply();
            }

            AssetSync.syncAssetsIfStale(context, batchSize);
        }

        void finishUpload(Context context) {
            submit(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefs = AppPrefs.getPrefs(context);
                    // Subtracts the baseline from the current count, e.g. baseline 400 and 650 now
                    // gives 250 newly synced assets, narrowed to int for syncAssetsIfStale.
                    long before = prefs.getLong("PREFERENCE_LONG_ASSETS_SYNCED_BEFORE_UPLOAD", Integer.MAX_VALUE);
                    long currentCount = countSyncedAssets(context);
                    long synced = currentCount - before;
                    AssetSync.syncAssetsIfStale(context, ((int) synced));

                    // Removing the baseline lets the next initUpload record a new one.
                    prefs.edit()
                            .remove("PREFERENCE_LONG_ASSETS_SYNCED_BEFORE_UPLOAD")
                            .apply();
                }
            });
        }

        void scheduleUpload(Context context, int initCount) {
            // e.g. 2,500 imported gives 1,000, while 300 gives 300.
            int max = initCount > batchSize ? batchSize : initCount;
            submit(() -> initUpload(context, max));
        }

    }

    /**
     * Worker thread for folder sync; the caller's change flag decides whether the three-hour limit
     * is bypassed.
     */
    public class FolderSyncWorker extends SyncWorker {

        private FolderSyncWorker() {
            super("folder-sync");
        }

        void syncFolders(Context context, boolean hasChangeMade) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    FolderSyncHelper.saveFolders(context);
                    FolderSyncHelper.syncFoldersToServer(context);
                    // The timestamp is written only after both steps finish on the worker thread,
                    // so a call before then still sees the old time.
                    AppPrefs.getPrefs(context).edit().putLong("PREFERENCE_LONG_LAST_FULL_FOLDER_SYNC", System.currentTimeMillis()).apply();
                }
            };

            if (hasChangeMade) {
                submit(task);

            } else {
                // Defaults to 0, so the first call on a device always submits the task.
                long lastSync = AppPrefs.getPrefs(context).getLong("PREFERENCE_LONG_LAST_FULL_FOLDER_SYNC", 0);

                // Without changes, a full folder sync runs at most every 3 hours.
                if (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3) > lastSync) {
                    submit(task);
                }
            }
        }
    }
}
