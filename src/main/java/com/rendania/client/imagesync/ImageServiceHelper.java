/*
 * Drives image scanning and upload through local broadcasts, a started service, and three
 * scheduled jobs split by upload priority. startImageSync first makes sure the media listener is
 * scheduled, then starts the service in the foreground or schedules the jobs otherwise.
 * scheduleIfNeeded cancels the three image jobs and reschedules only those that match the pending
 * work, counted with a SQL selection over upload state and priority. Each job carries its priority
 * cap in its extras, and createJobParams and shouldReschedule read it back.
 */
package com.rendania.client.imagesync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.rendania.client.R;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.UriAsset;
import com.rendania.frame.util.AppLog;

import unnamed.AssetQuery;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MediaImporter;
import unnamed.UploadItem;

/**
 * Provides methods to start the {@link ImageService}.
 */
public class ImageServiceHelper {

    /**
     * Broadcasts an update for the given local asset.
     */
    public static void sendLocalAssetUpdate(Context context, LocalAsset asset) {
        // Action and extra key come from string resources, so receivers must use the same
        // resources to match.
        Intent intent = new Intent(context.getString(R.string.intent_local_asset_update));
        intent.putExtra(context.getString(R.string.extra_local_asset_id), asset.getTableId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uri assets and local assets get different actions but the same id extra; any other kind of
     * upload item sends nothing and is only logged.
     */
    public static void prioritizeUploadableAsset(Context context, UploadItem asset) {
        Intent intent = null;
        if (asset instanceof UriAsset) {
            intent = new Intent(context.getString(R.string.intent_uri_asset_update));
        } else if (asset instanceof LocalAsset) {
            intent = new Intent(context.getString(R.string.intent_local_asset_update));
        }
        if (intent != null) {
            intent.putExtra(context.getString(R.string.extra_local_asset_id), asset.getTableId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            AppLog.warn("ImageServiceHelper", "prioritizeUploadableAsset failed - intent is null: " +
                    asset);
        }
    }

    public static void startImageSync(Context context) {
        // Ensure that the media listener is scheduled to fire when the media content changes.
        MediaListenerService.scheduleMediaListener(context);

        // When the app is not in the foreground the service is not started; jobs are scheduled instead.
        if (!ClientApplication.Companion.getAppLifecycle().isInForeground()) {
            ImageJobService.scheduleIfNeeded(context);
        } else {
            try {
                context.startService(new Intent(context, ImageService.class));
            } catch (IllegalStateException e) {
                // A background service start can throw here. The error is logged, and the jobs
                // are scheduled as a fallback.
                AppLog.errorThrowable("ImageServiceHelper", "Error starting service TODO: find the cause", e);
                ImageJobService.scheduleIfNeeded(context);
            }
        }
    }

    public static class ImageService extends SimpleService {
        @Override
        public ImageSyncBase getController() {
            return ImageScanService.getInstance();
        }

        @Override
        public ImageSyncBase.JobKey createJobKey() {
            // The started service has no job parameters and uses an unbounded priority cap, the
            // same as the catch-all job.
            return new ImageScanService.ScanJob(null, Integer.MAX_VALUE);
        }

        @Override
        public void startSync(Context context) {
            // startSync on this service schedules the image jobs.
            ImageJobService.scheduleIfNeeded(context);
        }
    }

    public static class ImageJobService extends SimpleJobService {

        private static final String EXTRA_INT_MAX_PRIORITY = "EXTRA_INT_MAX_PRIORITY";

        public static void scheduleIfNeeded(Context context) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Only the image jobs are cancelled: the media listener and classification jobs stay.
            jobScheduler.cancel(0x3f2);
            jobScheduler.cancel(0x7e4);
            jobScheduler.cancel(0xbd6);

            // Any media change since the last scan counts as urgent work, the same as an upload at
            // priority 20 or lower.
            boolean hasUnSynced = MediaImporter.countChangesSinceLastScan(context) > 0;
            AppLog.debug("ImageJobService", "startNeeded [hasUnSynced: " + hasUnSynced + "]");
            // E.g. with no media changes, nothing at or under 20 and two uploads at or under 50,
            // only the medium job and the catch-all job are scheduled.
            if (hasUnSynced || countPendingUploads(context, 20) > 0) {
                // handle assets with upload_priority <= 20
                scheduleHighPriorityJob(context, jobScheduler);
                // handle assets with upload_priority <= 50
                scheduleMediumPriorityJob(context, jobScheduler);
            } else if (countPendingUploads(context, 50) > 0) {
                // handle assets with upload_priority <= 50
                scheduleMediumPriorityJob(context, jobScheduler);
            }

            // handle all assets with no upper upload_priority limit
            scheduleMaxPriorityJob(context, jobScheduler);
        }

        @Override
        public ImageSyncBase.JobKey createJobParams(JobParameters params) {
            // A job without the extra is treated as capped at 20, the high priority cap.
            int maxUploadPriority = params.getExtras().getInt(EXTRA_INT_MAX_PRIORITY, 20);
            return new ImageScanService.ScanJob(params, maxUploadPriority);
        }

        @Override
        public boolean shouldReschedule(JobParameters params) {
            // A job with id 3030 is always rescheduled; any other job only while uploads under its
            // cap remain.
            if (params.getJobId() == 3030) {
                return true;
            }
            int maxUploadPriority = params.getExtras().getInt(EXTRA_INT_MAX_PRIORITY, 20);
            return countPendingUploads(this, maxUploadPriority) > 0;
        }

        @Override
        public ImageSyncBase getController() {
            return ImageScanService.getInstance();
        }

        public static PersistableBundle createPriorityExtras(int priority) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putInt(EXTRA_INT_MAX_PRIORITY, priority);
            return bundle;
        }

        /**
         * Counts local and uri assets at or under the cap that are in an in-progress upload state, or that
         * failed the S3 upload or the sync fewer than 3 times. Each ? binds to args by position.
         * States are compared by enum ordinal, so reordering UploadState changes which rows match.
         */
        public static long countPendingUploads(Context context, int maxUploadPriority) {
            String selection = "upload_priority <= ? AND " +
                    "(upload_state = ? OR upload_state = ? OR upload_state = ? OR " +
                    "upload_state = ? OR upload_state = ? OR upload_state = ? OR " +
                    "(upload_state = ? AND upload_state_failure_count < ?) OR " +
                    "(upload_state = ? AND upload_state_failure_count < ?))";
            // The eleven values bind in order to the eleven placeholders above, so they must stay
            // in the same order as the selection; "3" is the failure count cap for both failed
            // states.
            String[] args = {
                    String.valueOf(maxUploadPriority),
                    String.valueOf(LocalAsset.UploadState.NEW.ordinal()),
                    String.valueOf(LocalAsset.UploadState.ENQUEUED.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOADING_S3.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal()),
                    String.valueOf(LocalAsset.UploadState.TRANSCODING.ordinal()),
                    String.valueOf(LocalAsset.UploadState.TRANSCODED.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOAD_S3_FAILED.ordinal()),
                    "3",
                    String.valueOf(LocalAsset.UploadState.SYNC_FAILED.ordinal()),
                    "3"
            };
            return AssetQuery.countAllAssets(context, selection, args, false);
        }

        public static void scheduleHighPriorityJob(Context context, JobScheduler jobScheduler) {
            // Cap 20: runs on any network and without charging, so urgent uploads go out soonest.
            jobScheduler.schedule(new JobInfo.Builder(0x3f2, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(createPriorityExtras(20))
                    .build()
            );
        }

        public static void scheduleMediumPriorityJob(Context context, JobScheduler jobScheduler) {
            // Cap 50: needs an unmetered network but not charging.
            jobScheduler.schedule(new JobInfo.Builder(0x7e4, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setExtras(createPriorityExtras(50))
                    .build()
            );
        }

        public static void scheduleMaxPriorityJob(Context context, JobScheduler jobScheduler) {
            // Runs only while the device is charging and on an unmetered network.
            jobScheduler.schedule(new JobInfo.Builder(0xbd6, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setExtras(createPriorityExtras(Integer.MAX_VALUE))
                    .build()
            );
        }
    }
}
