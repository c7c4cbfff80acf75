/*
 * Base class for started services that hand their work to a SyncController. Each start command
 * starts the controller with createParams. The service stops itself when the controller reports
 * onProcessDone, when a stop-sync local broadcast arrives, or right after it handles a start-sync
 * broadcast. Receivers are registered in onCreate and unregistered in onDestroy, which also stops
 * the controller.
 */
package com.rendania.client.image_sync;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rendania.client.R;
import com.rendania.frame.util.Logger;

import unnamed.LocalBroadcastHelper;

/**
 * A simple service that stops automatically when either:
 * * we receive a broadcast to notify we need to stop
 * * a process done notification arrives
 */
public abstract class SimpleService
        extends Service
        implements SyncController.Listener {

    @Override
    public Context getContext() {
        // The service passes itself as the Context the controller uses for this listener.
        return this;
    }

    public abstract SyncController getController();

    public SyncController.Params createParams() {
        return new SyncController.Params();
    }

    public abstract void onSyncRequested(Context context);

    /* *************
     * Life cycle methods
     **************/
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // register "stop" and "start" intent
        LocalBroadcastHelper manager = LocalBroadcastHelper.getInstance(this);
        // Registration happens in onCreate so that it pairs one-to-one with the unregister calls
        // in onDestroy.
        IntentFilter filter = new IntentFilter(getString(R.string.action_stop_sync));
        manager.registerReceiver(stopReceiver, filter);
        filter = new IntentFilter(getString(R.string.action_start_sync));
        manager.registerReceiver(syncReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper manager = LocalBroadcastHelper.getInstance(this);
        manager.unregisterReceiver(stopReceiver);
        manager.unregisterReceiver(syncReceiver);
        // The controller is stopped on every destroy path, including the stopSelf calls made by
        // the receivers and by onProcessDone.
        getController().stop(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command, including repeated ones, calls start again with freshly built
        // params.
        getController().start(this, createParams());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(getClass().getSimpleName(), "onTrimMemory [level: " + level + "]");
        getController().onTrimMemory(level);
    }

    @Override
    public void onProcessDone(JobParameters job, boolean hasNetwork, boolean isStacked) {
        // Any finished process ends the service; hasNetwork and isStacked are not consulted.
        stopSelf();
    }


    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    public final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The subclass hook runs before the service stops, and it receives the receiver's
            // context.
            onSyncRequested(context);
            stopSelf();
        }
    };
}
