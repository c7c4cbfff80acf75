/*
 * Base for Android services that act as sync clients of the ImageSyncBase controller their
 * subclass returns. Each start command registers a job key, and destruction unregisters all of the
 * service's keys, so the controller's lifecycle follows the running services. While the service
 * exists it listens for two local broadcasts: one only stops it, the other starts a sync and then
 * stops it. When the controller ends a round of work it calls onStopJob2, which also stops the
 * service.
 */
package com.rendania.client.imagesync;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rendania.client.R;
import com.rendania.frame.util.AppLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class SimpleService extends Service implements ImageSyncBase.SyncClient {

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startSync(context);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter closeFilter = new IntentFilter(getString(R.string.broadcast_action_finish_service));
        manager.registerReceiver(stopReceiver, closeFilter);

        IntentFilter startFilter = new IntentFilter(getString(2131952803));
        manager.registerReceiver(syncReceiver, startFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(stopReceiver);
        manager.unregisterReceiver(syncReceiver);

        // A null key removes every key this service registered, which triggers the controller's
        // last stop if no other client remains.
        getController().unregisterListener(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command registers a key; default keys all have null params and compare
        // equal, so repeated starts leave one key for this service.
        getController().registerListener(this, createJobKey());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        AppLog.error(getClass().getSimpleName(), "onTrimMemory [level: " + level + "]");
        getController().dispatchTrimLevel(level);
    }


    /**
     * Subclasses can return a JobKey subclass, such as ImageScanService.ScanJob, to carry a
     * progress value.
     */
    public ImageSyncBase.JobKey createJobKey() {
        return new ImageSyncBase.JobKey();
    }

    public abstract void startSync(Context context);

    public abstract ImageSyncBase getController();

    @Override
    public void onStopJob2(JobParameters params, boolean wantsReschedule, boolean willRetryJob) {
        stopSelf();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
