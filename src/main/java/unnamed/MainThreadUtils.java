package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread. Times passed as a start are {@link System#currentTimeMillis()}
 * values; a "minimum delay" counts from that start, so work that already took long enough runs
 * without further waiting.
 */
public final class MainThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Queues the runnable on the main thread, even when called from it. */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Runs at once when already on the main thread, otherwise queues it there. */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /** Queues the runnable, so it sees state as it is after the current work has finished. */
    public static void run(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runOn(Runnable runnable, Executor executor) {
        executor.execute(runnable);
    }

    /** Queues the runnable for when at least minDelayMillis have passed since startTimeMillis. */
    public static void postAfterMinimumDelay(long startTimeMillis, long minDelayMillis, Runnable runnable) {
        handler.postDelayed(runnable, remaining(startTimeMillis, minDelayMillis));
    }

    /** Like postAfterMinimumDelay, but runs at once on the main thread when no wait is left. */
    public static void runAfterMinimumDelay(long startTimeMillis, long minDelayMillis, Runnable runnable) {
        long wait = remaining(startTimeMillis, minDelayMillis);
        if (wait == 0) {
            runOnMainThread(runnable);
        } else {
            handler.postDelayed(runnable, wait);
        }
    }

    public static void runAfter(long startTimeMillis, long delayMillis, Runnable runnable) {
        runAfterMinimumDelay(startTimeMillis, delayMillis, runnable);
    }

    /**
     * Queues the task after delayMillis. Once it has run, whatever follows it through
     * {@link Cancellable#runOrElse} waits until the task has been shown for minShownMillis.
     */
    public static Cancellable schedule(long delayMillis, Runnable task, long minShownMillis) {
        Cancellable cancellable = new Cancellable(task, minShownMillis);
        handler.postDelayed(cancellable, delayMillis);
        return cancellable;
    }

    private static long remaining(long startTimeMillis, long minDelayMillis) {
        return Math.max(0, startTimeMillis + minDelayMillis - System.currentTimeMillis());
    }

    /** A scheduled task that can still be called off before it runs. */
    public static final class Cancellable implements Runnable {
        private final Runnable task;
        private final long minShownMillis;
        private boolean cancelled;
        private long ranAt = -1;

        Cancellable(Runnable task, long minShownMillis) {
            this.task = task;
            this.minShownMillis = minShownMillis;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            ranAt = SystemClock.uptimeMillis();
            task.run();
        }

        public void cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
        }

        /**
         * Called on the main thread. While the task is still waiting it is called off and
         * ifPending runs; after it ran, ifRan runs once the task has been shown long enough.
         */
        public void runOrElse(Runnable ifPending, Runnable ifRan) {
            if (ranAt < 0) {
                cancel();
                ifPending.run();
                return;
            }
            long wait = Math.max(0, ranAt + minShownMillis - SystemClock.uptimeMillis());
            if (wait == 0) {
                ifRan.run();
            } else {
                handler.postDelayed(ifRan, wait);
            }
        }
    }
}
