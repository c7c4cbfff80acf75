/*
 * Runs Runnables on the Android main thread or a given Handler, either now or after a delay. The
 * immediate helpers run the code inline when the caller is already on the main thread, and
 * otherwise post it to a Handler. The delayed helpers always post to a new main-looper Handler.
 * DelayedTask records when its scheduled runnable actually began, so a later follow-up can either
 * replace it or be spaced after it. postWhileStarted ties a delayed post to a Lifecycle so that a
 * stop event drops it.
 */
package com.rendania.client.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.Executor;

public class ThreadUtil {

    /**
     * A runnable posted to the main looper on construction, plus a second delay that runAfterDelay
     * uses to space a follow-up action after it.
     */
    public static class DelayedTask {
        /**
         * Stays -1 until the posted task begins; runAfterDelay reads it on the handler's thread to
         * tell whether the task has started.
         */
        public long startTimeMillis = -1;
        public final long delayMillis;
        public final Runnable task;
        public final Handler handler;

        public DelayedTask(long delayBeforeStartMillis, long delayMillis, Runnable runnable) {
            this.delayMillis = delayMillis;
            this.handler = new Handler(Looper.getMainLooper());
            this.task = new Runnable() {
                @Override
                public void run() {
                    startTimeMillis = System.currentTimeMillis();
                    runnable.run();
                }
            };
            // Scheduling happens in the constructor, so every instance is already pending when
            // returned; cancel removes it only if it has not yet run.
            handler.postDelayed(task, delayBeforeStartMillis);
        }

        public void cancel() {
            this.handler.removeCallbacks(task);
        }

        /**
         * If the task has not started, it is removed and action runs at once, with before skipped;
         * otherwise before (when non-null) and then action run delayMillis after this call, not
         * after the task's start.
         */
        public void runAfterDelay(final Runnable action, final Runnable before) {
            ThreadUtil.runOnHandlerThread(new Runnable() {
                @Override
                public void run() {
                    if (startTimeMillis == -1) {
                        handler.removeCallbacks(task);
                        action.run();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (before != null) {
                                    before.run();
                                }
                                action.run();
                            }
                        }, delayMillis);
                    }
                }
            }, handler);
        }
    }

    public static void postWhileStarted(
            final Lifecycle lifecycle,
            final Runnable runnable,
            long millis) {
        // A dedicated Handler, so removeCallbacksAndMessages(null) on stop clears only the post
        // made by this call.
        final Handler h = new Handler(Looper.getMainLooper());

        final LifecycleObserver observer = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void stopExecution() {
                h.removeCallbacksAndMessages(null);
                lifecycle.removeObserver(this);
            }
        };

        final Runnable startedRunnable = new Runnable() {
            @Override
            public void run() {
                // The observer is detached once the delay fires; the runnable is then skipped
                // unless the lifecycle is still at least STARTED at that moment.
                lifecycle.removeObserver(observer);
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    runnable.run();
                }
            }
        };

        lifecycle.addObserver(observer);

        h.postDelayed(startedRunnable, millis);
    }

    public static void postOnMainDelayed(Runnable runnable, long millisDelay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millisDelay);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread()
                .equals(Thread.currentThread());
    }

    public static void runAfterElapsed(
            long startTimeMillis, long minimumElapsed, Runnable runnable) {

        // Example: start 1000, now 1300, minimum 500 gives elapsed 300 and a delay of 200; a
        // negative delay runs right away, while exactly 0 is still posted.
        long timeElapsed = System.currentTimeMillis() - startTimeMillis;

        long timeToDelay = minimumElapsed - timeElapsed;
        if (timeToDelay < 0L) {
            runOnMainThread(runnable);
            return;
        }

        postOnMainDelayed(runnable, timeToDelay);
    }

    /**
     * Dispatches to the executor only when called on the main thread; from any other thread the
     * runnable runs inline on the caller.
     */
    public static void runOnExecutor(Runnable runnable, Executor executor) {
        if (Looper.getMainLooper().getThread()
                .equals(Thread.currentThread())) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        Handler h = new Handler(Looper.getMainLooper());
        runOnHandler(runnable, h);
    }

    public static void runOnHandlerThread(Runnable action, Handler handler) {
        runOnHandler(action, handler);
    }

    /**
     * On the main thread the action runs synchronously, whichever looper handler belongs to; from
     * other threads it is queued on handler.
     */
    public static void runOnHandler(Runnable action, Handler handler) {
        if (isMainThread()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    public static DelayedTask scheduleDelayed(
            long delayBeforeStartMillis, Runnable runnable, long delayMillis) {
        return new DelayedTask(
                delayBeforeStartMillis, delayMillis, runnable);
    }
}
