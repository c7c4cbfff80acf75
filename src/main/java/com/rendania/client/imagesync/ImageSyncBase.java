/*
 * Keeps the registry of sync clients and their job keys that drives a service's lifecycle.
 * Registration, unregistration and trim requests are posted to one handler. From there the
 * subclass hooks run: onFirstStart when the map goes from empty to non-empty, onRestart on further
 * registrations, and onLastStop when it empties. The map is guarded by a ReentrantLock because
 * other threads read it, for instance to fetch an application context. SyncWorker gives subclasses
 * a thread whose tasks are counted and reports back on the base handler when the count drains.
 */
package com.rendania.client.imagesync;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.rendania.client.ui.permissions.PermissionPrompt;
import com.rendania.frame.util.AppLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.InitTask;
import unnamed.PermissionStore;
import unnamed.UserAccountRepo;

public abstract class ImageSyncBase {

    private static final String TAG = "c";

    /**
     * Implemented by components that hold jobs; onStopJob2 is called when a round of work ends,
     * and getContext supplies the context the sync code uses.
     */
    public interface SyncClient {
        void onStopJob2(JobParameters params, boolean wantsReschedule, boolean finishedNow);
        Context getContext();
    }

    /**
     * Maps each client to its set of job keys; a client is removed once its set empties, so an
     * empty map means no work is wanted.
     */
    protected volatile HashMap<SyncClient, Set<JobKey>> listeners;
    protected final ReentrantLock lock;
    /**
     * Created with the looper of the constructing thread; register, unregister and trim requests
     * all run on it.
     */
    protected final Handler handler;

    public ImageSyncBase() {
        handler = new Handler();
        listeners = new HashMap<>();
        lock = new ReentrantLock();
    }

    protected abstract void onTrimLevel(int level);

    protected abstract void onFirstStart(Context context);

    protected abstract void onRestart(Context context);

    protected abstract void onLastStop(Context context);

    protected abstract boolean requiresAuth();

    public boolean canRun() {
        Context context = getAppContext();
        if (context == null) {
            return false;
        }

        // Returns false without a registered client or without a login; true when a token is
        // already present.
        if (!UserAccountRepo.Companion.isLoggedIn()) {
            AppLog.debug(TAG, "not an authorized user");
            return false;
        }

        if (!UserAccountRepo.Companion.hasAuthToken()) {
            // InitTask.isAuthenticated is only called off the main thread; on the main thread an
            // assertion is reported and the answer is false.
            if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
                boolean hasUser = InitTask.isAuthenticated(context);
                return hasUser;
            } else {
                AppLog.assertFail("cannot initAuth, on main thread");
            }

            return false;

        } else {
            return true;
        }
    }

    /**
     * Posted by dispatchTrimLevel so the subclass hook runs on the base handler's thread.
     */
    protected class TrimRunnable implements Runnable  {
        private final int level;

        TrimRunnable(int level) {
            this.level = level;
        }

        @Override
        public void run() {
            onTrimLevel(level);
        }
    }

    /**
     * Returns the application context of the first client the HashMap yields, so with several
     * clients the choice is unspecified; null when none is registered or the lock wait is
     * interrupted.
     */
    public Context getAppContext() {
        try {
            lock.lockInterruptibly();
            try {
                for (SyncClient client : listeners.keySet()) {
                    return client.getContext().getApplicationContext();
                }
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {}

        return null;
    }

    public void dispatchTrimLevel(int level) {
        handler.post(new TrimRunnable(level));
    }

    /**
     * Runs inline when already on the base handler's thread and posts otherwise, so the wrapped
     * code runs on that thread either way.
     */
    private void runOnSyncThread(Runnable runnable) {
        if (Thread.currentThread().equals(handler.getLooper().getThread())) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Posted, so the caller returns before the permission check and the lifecycle hook run.
     */
    public void registerListener(SyncClient client, JobKey params) {
        handler.post(new RegisterRunnable(client, params));
    }

    public void unregisterListener(SyncClient client, JobKey params) {
        handler.post(new UnregisterRunnable(client, params));
    }

    protected  class RegisterRunnable implements Runnable {

        private SyncClient client;
        private JobKey key;

        RegisterRunnable(SyncClient client, JobKey key) {
            this.client = client;
            this.key = key;
        }

        @Override
        public void run() {
            // For services that require auth, a registration without a context or the photo
            // permission is ignored: nothing is stored and no hook runs.
            if (requiresAuth()) {
                if (client.getContext() == null) {
                    AppLog.warn(TAG, "no context to check permission from");
                    return;
                }

                PermissionStore permissionStore = new PermissionStore(client.getContext());
                if (permissionStore.isUseCaseMissing(PermissionPrompt.PhotoPrompt.Companion.getInstance())) {
                    return;
                }
            }

            boolean alreadyRunning;

            try {
                lock.lockInterruptibly();

                try {
                    // Read before the key is added, so only a registration into an empty map
                    // counts as a first start.
                    alreadyRunning = !listeners.isEmpty();

                    Set<JobKey> jobList = listeners.get(client);

                    if (jobList == null) {
                        jobList = new HashSet<>();
                        listeners.put(client, jobList);
                    }

                    // Keys compare by params, so adding an equal key leaves the set unchanged but
                    // still leads to onRestart.
                    jobList.add(key);

                } finally {
                    lock.unlock();
                }

            } catch (InterruptedException e) {
                // Interrupted while waiting for the lock, the registration is dropped without
                // calling a hook.
                return;
            }

            Context context = client.getContext();

            if (!alreadyRunning) {
                onFirstStart(context);
            } else {
                onRestart(context);
            }
        }
    }

    /**
     * Identifies a job by its JobParameters; keys of the same class with null params are all equal
     * to each other.
     */
    public static class JobKey {

        public JobParameters params;

        public JobKey(JobParameters params) {
            this.params = params;
        }

        public JobKey() {
            this(null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Requires the exact same class, so a subclass key never equals a base JobKey.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            JobKey jobKey = (JobKey) o;
            return params != null ? params.equals(jobKey.params) : jobKey.params == null;
        }

        @Override
        public int hashCode() {
            return params != null ? params.hashCode() : 0;
        }
    }

    private class UnregisterRunnable implements Runnable {

        private SyncClient client;
        private JobKey key;

        UnregisterRunnable(SyncClient client, JobKey key) {
            this.client = client;
            this.key = key;
        }

        @Override
        public void run() {
            boolean shouldStop;

            try {
                lock.lockInterruptibly();

                try {
                    // A null key removes every job of the client.
                    if (key == null) {
                        listeners.remove(client);

                    } else {
                        Set<JobKey> keys = listeners.get(client);

                        if (keys != null) {
                            keys.remove(key);

                            if (keys.isEmpty()) {
                                listeners.remove(client);
                            }
                        }
                    }

                    // Computed inside the lock, with onLastStop run outside it; true even when the
                    // client had no entry, as long as no client remains.
                    shouldStop = listeners.isEmpty();

                } finally {
                    lock.unlock();
                }

            } catch (InterruptedException e) {
                return;
            }

            if (!shouldStop) {
                return;
            }

            // Passes the departing client's context, since getAppContext would now find no
            // registered client.
            onLastStop(client.getContext());
        }

    }

    /**
     * Owns a HandlerThread for its tasks and counts them, so the base handler can learn when the
     * worker has drained.
     */
    abstract class SyncWorker {

        /**
         * Callback run on the base handler when the count reaches zero after a task; set and
         * cleared by the subclass.
         */
        private Runnable pendingTask;
        // Number of submitted tasks that have not finished yet.
        private volatile AtomicInteger pendingCount;
        private Handler handler;

        SyncWorker(String threadName) {
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            handler = new Handler(thread.getLooper());
            pendingCount = new AtomicInteger(0);
        }

        final boolean isIdle() {
            return pendingCount.get() <= 0;
        }

        /**
         * Hops back to the base handler and decrements the count without letting it go below zero;
         * if a callback is set and the count is now zero, it runs it. Two submitted tasks give a
         * count of 2: the first finish leaves 1 and does nothing, the second leaves 0 and runs the
         * callback.
         */
        private void runPendingTask() {
            ImageSyncBase.this.runOnSyncThread(new Runnable() {
                @Override
                public void run() {
                    if (pendingCount.get() > 0) {
                        pendingCount.addAndGet(-1);
                    }

                    if (pendingTask == null) {
                        return;
                    }

                    if (isIdle()) {
                        pendingTask.run();
                    }
                }
            });
        }

        final void setPendingTask(Runnable pendingTask) {
            this.pendingTask = pendingTask;
        }

        /**
         * The count is raised on the base handler before the task is posted to the worker thread,
         * so isIdle reads false from the moment the submit is processed there.
         */
        final void submit(Runnable task) {
            ImageSyncBase.this.runOnSyncThread(new Runnable() {
                @Override
                public void run() {
                    pendingCount.addAndGet(1);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.run();
                            runPendingTask();
                        }
                    });
                }
            });
        }

        /**
         * Quitting the looper discards tasks still queued on the worker thread.
         */
        final void shutdown() {
            handler.getLooper().getThread().interrupt();
            handler.getLooper().quit();
        }
    }
}
