/*
 * Coordinates image upload work. The prioritize methods send local broadcasts tagged with an
 * asset's table id. startImageSync registers a media-change trigger job on API 24 and up. It then
 * starts ImageService directly in the foreground, or schedules jobs in the background, and falls
 * back to jobs if the direct start throws. ImageJobService uses three job ids, each carrying a
 * priority limit in its extras. countPendingAssets counts pending or retryable rows up to that
 * limit, and this count decides both which jobs get scheduled and whether a job does work.
 * MediaListenerService reruns the scheduling when media content changes, while ImageService runs
 * the controller with no priority limit.
 */
package com.rendania.client.image_sync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.rendania.client.R;
import com.rendania.client.app.ClientApplication;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.UriAsset;
import com.rendania.frame.util.Logger;

import unnamed.AssetDatabase;
import unnamed.LocalBroadcastHelper;
import unnamed.MediaStoreHelper;
import unnamed.UploadableAsset;

public class ImageServiceHelper {

    public static void prioritizeLocalAsset(Context context, LocalAsset asset) {
        // The intent carries only an action and the asset's table id, and it goes out as a local
        // broadcast.
        Intent intent = new Intent(context.getString(R.string.action_image_service_start_local));
        intent.putExtra(context.getString(R.string.extra_asset_tableId), asset.getTableId());
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public static void prioritizeUploadableAsset(Context context, UploadableAsset asset) {
        // The UriAsset test runs first, so an asset that is both kinds gets the remote action. An
        // asset of neither kind leaves intent null and only logs a warning.
        Intent intent = null;
        if (asset instanceof UriAsset) {
            intent = new Intent(context.getString(R.string.action_image_service_start_remote));
        } else if (asset instanceof LocalAsset) {
            intent = new Intent(context.getString(R.string.action_image_service_start_local));
        }

        if (intent != null) {
            intent.putExtra(context.getString(R.string.extra_asset_tableId), asset.getTableId());
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        } else {
            Logger.warn("ImageServiceHelper", "prioritizeUploadableAsset failed - intent is null: " + asset);
        }
    }

    public static void startImageSync(Context context) {
        // Content-trigger jobs need API 24 (N), so older devices skip the media listener and rely
        // on the calls below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MediaListenerService.scheduleMediaListener(context);
        }

        if (!ClientApplication.appLifecycle.isInForeground()) {
            ImageJobService.startIfNeeded(context);
        } else {
            try {
                context.startService(new Intent(context, ImageService.class));
            } catch (IllegalStateException e) {
                Logger.error("ImageServiceHelper", "Error starting service TODO: find the cause", e);
                // If the direct start throws, the same job-based path as the background case is
                // used instead.
                ImageJobService.startIfNeeded(context);
            }
        }
    }

    /**
     * Job service to start image processing in background
     */
    public static class ImageJobService extends SimpleJobService {

        /**
         * Picks job tiers from what is waiting. For example, with nothing unsynced in MediaStore
         * and one pending asset at priority 40, the first test fails because 40 > 20. The second
         * test passes because 40 <= 50, so only the medium job is scheduled, plus the max job. The
         * max job is scheduled on every call.
         */
        public static void startIfNeeded(Context context) {
            boolean hasUnSynced = MediaStoreHelper.countUnsynced(context) > 0;
            Logger.debug("ImageJobService", "startNeeded [hasUnSynced: " + hasUnSynced + "]");
            if (hasUnSynced || countPendingAssets(context, 20) > 0) {
                scheduleLocalPriorityJob(context);
                scheduleMediumPriorityJob(context);
            } else if (countPendingAssets(context, 50) > 0) {
                scheduleMediumPriorityJob(context);
            }
            scheduleMaxPriorityJob(context);
        }

        /**
         * Run on charging and unmetered
         */
        public static void scheduleMaxPriorityJob(Context context) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Integer.MAX_VALUE as the limit makes every pending asset count for this job,
            // whatever its priority.
            JobInfo jobInfo = new JobInfo.Builder(PRIORITY_MAX_JOB, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setExtras(buildPriorityExtras(Integer.MAX_VALUE))
                    .build();
            scheduler.schedule(jobInfo);
        }

        public static void scheduleLocalPriorityJob(Context context) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // The loosest constraints (any network, no charger) go with the tightest limit, 20, so
            // only the most urgent assets run without waiting.
            JobInfo jobInfo = new JobInfo.Builder(PRIORITY_LOCAL_JOB, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(buildPriorityExtras(20))
                    .build();
            scheduler.schedule(jobInfo);
        }

        /**
         * Will run:
         * - without requiring the device to be idle
         * - when network is unmetered
         * - not necessarily on charger
         */
        public static void scheduleMediumPriorityJob(Context context) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Carries 50 as its limit, between the local job's 20 and the max job's unlimited
            // value.
            JobInfo jobInfo = new JobInfo.Builder(PRIORITY_MEDIUM_JOB, new ComponentName(context, ImageJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setExtras(buildPriorityExtras(50))
                    .build();
            scheduler.schedule(jobInfo);
        }


        @Override
        public SyncController getController() {
            return ImageController.getInstance();
        }

        @Override
        public SyncController.Params createParams(JobParameters params) {
            // A job without the extra falls back to 20, the same default runJob uses.
            int priority = params.getExtras().getInt(EXTRA_INT_MAX_PRIORITY, 20);
            return new ImageController.PriorityParams(params, priority);
        }

        @Override
        public boolean runJob(final JobParameters params) {
            // The max-priority job skips the pending-count check and always reports that it should
            // run.
            if (params.getJobId() == PRIORITY_MAX_JOB) {
                return true;
            }

            int priority = params.getExtras().getInt(EXTRA_INT_MAX_PRIORITY, 20);
            // The other jobs do work only while at least one asset at or below their limit is
            // still pending.
            long count = countPendingAssets(this, priority);
            return count > 0;
        }

        private static final String EXTRA_INT_MAX_PRIORITY = "EXTRA_INT_MAX_PRIORITY";
        /**
         * The job ids differ from each other, from classification's 3031 and from the media
         * listener's 1534. Because of this, rescheduling one tier replaces only that tier's
         * pending job.
         */
        private static final int PRIORITY_MAX_JOB = 3030;
        private static final int PRIORITY_MEDIUM_JOB = 2020;
        private static final int PRIORITY_LOCAL_JOB = 1010;

        public static PersistableBundle buildPriorityExtras(int priority) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putInt(EXTRA_INT_MAX_PRIORITY, priority);
            return bundle;
        }

        public static long countPendingAssets(Context context, int priority) {
            // Six in-progress states count no matter how often they failed. The two failure states
            // count only while upload_state_failure_count is below 3, so an asset stops counting
            // after its third failure.
            final String where = "upload_priority <= ? AND (upload_state = ? OR upload_state = ? OR upload_state = ? OR upload_state = ? OR upload_state = ? OR upload_state = ? OR (upload_state = ? AND upload_state_failure_count < ?) OR (upload_state = ? AND upload_state_failure_count < ?))";

            // The arguments must follow the placeholder order: the priority limit, six state
            // ordinals, then two state/limit pairs. States are matched by enum ordinal, so
            // reordering UploadState would change which rows match.
            return AssetDatabase.count(context, where, new String[]{
                    String.valueOf(priority),
                    String.valueOf(LocalAsset.UploadState.NEW.ordinal()),
                    String.valueOf(LocalAsset.UploadState.ENQUEUED.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOADING_S3.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOADED_S3.ordinal()),
                    String.valueOf(LocalAsset.UploadState.TRANSCODING.ordinal()),
                    String.valueOf(LocalAsset.UploadState.TRANSCODED.ordinal()),
                    String.valueOf(LocalAsset.UploadState.UPLOAD_S3_FAILED.ordinal()), "3",
                    String.valueOf(LocalAsset.UploadState.SYNC_FAILED.ordinal()), "3"
            }, false);
        }

    }

    /**
     * Listen to media changes
     */
    public static class MediaListenerService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            // Each media change re-evaluates which upload jobs to schedule. No work is left
            // running, which is why false follows.
            ImageJobService.startIfNeeded(this);
            // false reports the job as finished once this method returns.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // Returning true asks JobScheduler to reschedule the job if it is stopped while
            // running.
            return true;
        }

        public static void scheduleMediaListener(Context context) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Both content URIs use FLAG_NOTIFY_FOR_DESCENDANTS, so changes to any image or video
            // item below them trigger the job.
            JobInfo jobInfo = new JobInfo.Builder(MEDIA_LISTENER_JOB, new ComponentName(context, MediaListenerService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStoreHelper.getImagesContentUri(), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                    .addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStoreHelper.getVideosContentUri(), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                    .build();
            scheduler.schedule(jobInfo);
        }

        private static final int MEDIA_LISTENER_JOB = 1534;
    }

    /**
     * Run image service when start is requested
     * {@link ImageServiceHelper#startImageSync(Context)}
     */
    public static class ImageService extends SimpleService {
        @Override
        public SyncController getController() {
            return ImageController.getInstance();
        }

        @Override
        public SyncController.Params createParams() {
            // A direct foreground start has no JobParameters and uses no priority limit, so every
            // pending asset is eligible.
            return new ImageController.PriorityParams(null, Integer.MAX_VALUE);
        }

        @Override
        public void onSyncRequested(Context context) {
            // A start-sync broadcast reschedules the upload jobs, and then SimpleService stops
            // this service.
            ImageJobService.startIfNeeded(context);
        }
    }


}
