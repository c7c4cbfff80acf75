package com.rendania.client;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.frame.util.AppLog;

public class ClientLifecycleObserver implements LifecycleObserver {
    public static final String TAG = "ClientLifecycleObserver";
    public Lifecycle lifecycle;
    /**
     * At most one runnable waits at a time; null when none is waiting.
     */
    public Runnable pendingRunnable;

    /**
     * Sets up a lifecycle runner that will run the runnable submitted with runWhenStarted during
     * the next onStart lifecycle event
     * @param lifecycle the lifecycle we'll be observing
     */
    public ClientLifecycleObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    /**
     * Runs the action once the lifecycle reaches at least Lifecycle.State.STARTED.
     * Only one action can wait for onStart at a time.
     *
     * @param startedRunnable Will be run via onStart once the lifecycle is STARTED
     */
    @Deprecated
    public void runWhenStarted(Runnable startedRunnable) {
        // Before CREATED the runnable is dropped and only a log line is written.
        if (!this.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            AppLog.debug(TAG, "Cannot run, lifecycle is not created");
        } else if (this.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Already started: runs at once on the calling thread and is never stored.
            startedRunnable.run();
        } else if (this.pendingRunnable == null) {
            // Between CREATED and STARTED it waits for the next onStart.
            this.pendingRunnable = startedRunnable;
        } else {
            // A second runnable is dropped; the one already waiting is kept.
            AppLog.debug(TAG, "Cannot save runnable, one is already waiting. " +
                            "If this is expected, update to store a list.. carefully.");
        }
    }

    /**
     * Clears the pending runnable once the lifecycle is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // A runnable still waiting at destroy is discarded, not run.
        this.pendingRunnable = null;
    }

    /**
     * Called once onStart is hit in the lifecycle
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if(this.pendingRunnable != null) {
            // Cleared after running so it runs once; if run throws, it stays set and runs again on
            // the next start.
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }
}
