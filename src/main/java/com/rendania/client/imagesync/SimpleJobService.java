/*
 * Base for job services that hand their work to an ImageSyncBase controller. onStartJob registers
 * the service with the controller under a key built from the job parameters and keeps the job
 * open; the controller ends it through onStopJob2, which calls jobFinished. A local stop
 * broadcast, registered in onCreate and removed in onDestroy, stops the service, and onDestroy
 * also unregisters it from the controller. Subclasses supply the controller and the reschedule
 * rule.
 */
package com.rendania.client.imagesync;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Simple JobService that registers itself with a sync controller while a job runs.
 * The job finishes when the controller notifies it; a local broadcast stops the service.
 */
public abstract class SimpleJobService extends JobService
        implements ImageSyncBase.SyncClient {

    public abstract ImageSyncBase getController();
    public abstract boolean shouldReschedule(JobParameters params);

    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onStopJob2(JobParameters jobParameters, boolean shouldReschedule, boolean stillWorking) {
        // Rescheduling is requested only when the controller asks for it and work still remains.
        jobFinished(jobParameters, shouldReschedule && stillWorking);
    }

    public ImageSyncBase.JobKey createJobParams(JobParameters params) {
        return new ImageSyncBase.JobKey(params);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(getString(R.string.intent_stop_sync));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stopReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(stopReceiver);
        // A null key is passed here, since no job parameters are at hand when the service is
        // destroyed.
        getController().unregisterListener(this, null);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        getController().registerListener(this, createJobParams(params));
        // true keeps the job running until the controller calls onStopJob2.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A fresh key is built from the same parameters to identify this job to the controller.
        getController().unregisterListener(this, createJobParams(params));
        return shouldReschedule(params);
    }

    @Override
    public void onTrimMemory(int level) {
        AppLog.error("ImageJobService", "onTrimMemory [level: " + level + "]");
        // The memory trim level is handed on to the controller.
        getController().dispatchTrimLevel(level);
    }
}
