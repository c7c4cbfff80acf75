/*
 * Uses a JobScheduler content-trigger job that watches the image and video MediaStore URIs,
 * including their descendants. When the job fires, it only recomputes which image sync jobs are
 * needed and finishes at once, so the scanning itself runs in those jobs.
 */
package com.rendania.client.imagesync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import unnamed.MediaImporter;

/**
 * Listens for changes to the content of the MediaStore.
 * This is used to schedule the image sync jobs.
 */
public class MediaListenerService extends JobService {

    public static void scheduleMediaListener(Context context) {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again under the same id replaces any pending listener job, so repeated calls
        // from startImageSync do not pile up jobs.
        jobScheduler.schedule(new JobInfo.Builder(0x5fe, new ComponentName(context, MediaListenerService.class))
                        .setRequiresDeviceIdle(false)
                        .setRequiresCharging(false)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .addTriggerContentUri(new JobInfo.TriggerContentUri(
                                MediaImporter.imageContentUri(), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                        .addTriggerContentUri(new JobInfo.TriggerContentUri(
                                MediaImporter.videoContentUri(), JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                        .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ImageServiceHelper.ImageJobService.scheduleIfNeeded(this);
        // false tells JobScheduler the work is already done, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks JobScheduler to reschedule the listener if it is stopped early.
        return true;
    }

}
