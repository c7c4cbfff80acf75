/*
 * Starts image classification either as a started service or as a scheduled job, depending on
 * whether the app is in the foreground. Both entry points do nothing unless an account is logged
 * in or a user is set. The service and the job service both register with the same
 * ClassifierService controller; the service also handles a priority action whose identifiers and
 * priority travel as intent extras.
 */
package com.rendania.client.imagesync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.ClientData;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;

import unnamed.ClassificationScheduler;
import unnamed.UserAccountRepo;

/**
 * Provides methods to start the {@link ClassificationService}.
 */
public class ClassificationServiceHelper {

    /**
     * Does nothing unless an account is logged in or available. When the app is not in the foreground, the
     * work goes to a job that needs charging and an unmetered network. Otherwise the service
     * starts directly.
     */
    public static void startClassification(Context context) {
        if (ClientData.getInstance().getAccountManager().isLoggedIn() ||
                UserAccountRepo.Companion.isUserSet()) {
            if (!ClientApplication.Companion.getAppLifecycle().isInForeground()) {
                ClassificationJobService.enqueueJob(context);
            } else {
                try {
                    // Android can throw IllegalStateException for a service start it does not
                    // allow; it is logged, and no job is queued in its place.
                    context.startService(new Intent(context, ClassificationService.class));
                } catch (IllegalStateException e) {
                    AppLog.errorThrowable("ClassificationServiceHelper", "Error starting service TODO: find the cause", e);
                }
            }
        }
    }

    /**
     * Priority requests need the running service. In the background this only reports
     * an assertion failure and nothing is queued.
     */
    public static void startClassificationWithPriority(Context context, ArrayList<String> identifiers, int priority) {
        if (ClientData.getInstance().getAccountManager().isLoggedIn() ||
                UserAccountRepo.Companion.isUserSet()) {
            if (!ClientApplication.Companion.getAppLifecycle().isInForeground()) {
                AppLog.assertFail("cannot start with priority in the background");
            } else {
                try {
                    Intent intent = new Intent(context, ClassificationService.class);
                    intent.setAction(ClassificationService.ACTION_START_WITH_PRIORITY);
                    intent.putExtra(ClassificationService.EXTRA_ARRAY_LIST_IDENTIFIERS, identifiers);
                    intent.putExtra(ClassificationService.EXTRA_INT_PRIORITY, priority);
                    context.startService(intent);
                } catch (IllegalStateException e) {
                    AppLog.errorThrowable("ClassificationServiceHelper", "Error starting service TODO: find the cause", e);
                }
            }
        }
    }

    /**
     * Started-service host for classification; its startSync hook does nothing.
     */
    public static class ClassificationService extends SimpleService {
        private static final String ACTION_START_WITH_PRIORITY = "ACTION_START_WITH_PRIORITY";
        private static final String EXTRA_ARRAY_LIST_IDENTIFIERS = "EXTRA_ARRAY_LIST_IDENTIFIERS";
        private static final String EXTRA_INT_PRIORITY = "EXTRA_INT_PRIORITY";

        @Override
        public ImageSyncBase getController() {
            return ClassifierService.getInstance();
        }

        @Override
        public void startSync(Context context) {}

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The base handling runs first, and its result is returned whether or not the priority
            // action is present.
            int result = super.onStartCommand(intent, flags, startId);
            if (intent != null && ACTION_START_WITH_PRIORITY.equals(intent.getAction())) {
                // A missing priority extra becomes -1, and a missing identifier list arrives as
                // null.
                int priority = intent.getIntExtra(EXTRA_INT_PRIORITY, -1);
                ArrayList<String> identifiers = intent.getStringArrayListExtra(EXTRA_ARRAY_LIST_IDENTIFIERS);
                ClassifierService.getInstance().classify(identifiers, priority);
            }
            return result;
        }

    }

    /**
     * Job-based host for classification, run while charging on an unmetered network.
     */
    public static class ClassificationJobService extends SimpleJobService {

        public static void enqueueJob(Context context) {
            scheduleJob(context);
        }

        @Override
        public ImageSyncBase getController() {
            return ClassifierService.getInstance();
        }

        @Override
        public boolean shouldReschedule(JobParameters params) {
            // After a stop, the job is rescheduled only while the scheduler reports pending
            // classification work.
            return ClassificationScheduler.hasPendingWork(this);
        }

        public static void scheduleJob(Context context) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling again with the same id replaces the pending job.
            jobScheduler.schedule(new JobInfo.Builder(3031, new ComponentName(context, ClassificationJobService.class))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .build());
        }

    }
}
