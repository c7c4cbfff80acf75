/*
 * Decides how classification work is launched. Nothing runs unless the user setting or the feature
 * flag enables it. Otherwise a background app schedules a JobScheduler job, and a foreground app
 * starts ClassificationService directly. The priority variant works only in the foreground. It
 * packs identifiers and a priority into the start intent. The service's onStartCommand reads them
 * back after the base class has started ClassificationController, which both the job service and
 * the started service use.
 */
package com.rendania.client.image_sync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.ClientData;
import com.rendania.frame.util.Logger;

import java.util.ArrayList;

import unnamed.ClassificationState;
import unnamed.FeatureFlags;

/**
 * Helper class to start the classification service
 */
public class ClassificationServiceHelper {

    public ClassificationServiceHelper() {
    }


    /**
     * start classification, as a job in the background or as a service in the foreground
     */
    public static void startClassification(Context context) {

        // Returns only when both switches are off, so either the setting or the flag alone is
        // enough to run classification.
        if (!ClientData.getInstance().getSettings().isClassificationEnabled()
                && !FeatureFlags.CLASSIFICATION.isEnabled()) {
            return;
        }
        // In the background the work goes to the scheduler; in the foreground the service is
        // started at once.
        if (!ClientApplication.appLifecycle.isInForeground()) {
            ClassificationJobService.scheduleClassificationJob(context);
        } else {
            try {
                context.startService(new Intent(context, ClassificationService.class));
            } catch (IllegalStateException e) {
                // The failure is only logged, and no job is scheduled in its place.
                Logger.error("ClassificationServiceHelper", "Error starting service TODO: find the cause", e);
            }
        }

    }

    public static void startClassificationWithPriority(Context context, ArrayList<String> identifiers, int priority) {
        if (!ClientData.getInstance().getSettings().isClassificationEnabled()
                && !FeatureFlags.CLASSIFICATION.isEnabled()) {
            return;
        }
        if (!ClientApplication.appLifecycle.isInForeground()) {
            // A priority request made in the background is dropped, and no job is scheduled for
            // it.
            Logger.log("cannot start with priority in the background");
            return;
        } else {
            try {
                Intent intent = new Intent(context, ClassificationService.class);
                intent.setAction(ClassificationService.ACTION_START_WITH_PRIORITY);
                // ClassificationService.onStartCommand reads these keys back with
                // getStringArrayListExtra and getIntExtra.
                intent.putExtra(ClassificationService.EXTRA_ARRAY_LIST_IDENTIFIERS, identifiers);
                intent.putExtra(ClassificationService.EXTRA_INT_PRIORITY, priority);

                context.startService(intent);
            } catch (IllegalStateException e) {
                Logger.error("ClassificationServiceHelper", "Error starting service TODO: find the cause", e);
            }
        }
    }


    public static class ClassificationJobService extends SimpleJobService {

        public static void scheduleClassificationJob(Context context) {
            // Every background schedule goes through the charging-only variant.
            scheduleClassificationJobIfCharging(context);
        }

        public static void scheduleClassificationJobIfCharging(Context context) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 3031 is fixed, so scheduling again replaces any pending classification job
            // instead of adding another. The job waits for both charging and an unmetered network.
            JobInfo jobInfo = new JobInfo.Builder(3031, new ComponentName(context, ClassificationJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .build();

            scheduler.schedule(jobInfo);
        }

        @Override
        public SyncController getController() {
            return ClassificationController.getInstance();
        }

        @Override
        public boolean runJob(JobParameters jobParameters) {
            return ClassificationState.shouldRun(this);
        }

    }


    public static class ClassificationService extends SimpleService {
        @Override
        public SyncController getController() {
            return ClassificationController.getInstance();
        }

        /**
         * Left empty, so a start-sync broadcast handled by SimpleService's syncReceiver just stops
         * this service.
         */
        @Override
        public void onSyncRequested(Context context) {
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The base call comes first so the controller is started with createParams before the
            // prioritization below is applied.
            int result = super.onStartCommand(intent, flags, startId);

            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_START_WITH_PRIORITY.equals(action)) {
                    // A missing priority becomes -1, and a missing list comes back as null; both
                    // are handed to prioritize unchanged.
                    int priority = intent.getIntExtra(EXTRA_INT_PRIORITY, -1);
                    ArrayList<String> identifiers = intent.getStringArrayListExtra(EXTRA_ARRAY_LIST_IDENTIFIERS);
                    ClassificationController.getInstance().prioritize(identifiers, priority);
                }
            }
            return result;
        }

        /**
         * These names are shared by the helper that builds the intent and the service that reads
         * it.
         */
        public static final String ACTION_START_WITH_PRIORITY = "ACTION_START_WITH_PRIORITY";
        public static final String EXTRA_INT_PRIORITY = "EXTRA_INT_PRIORITY";
        public static final String EXTRA_ARRAY_LIST_IDENTIFIERS = "EXTRA_ARRAY_LIST_IDENTIFIERS";

    }

}
