/*
 * Static access point for executors: shared instances from each executor type's getInstance for
 * background, lightweight, main and scheduled work, plus factories that wrap a handler or another
 * executor.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorProvider {
    public static Executor backgroundExecutor() {
        return BackgroundExecutor.getInstance();
    }

    public static Executor lightweightExecutor() {
        return LightweightExecutor.getInstance();
    }

    public static Executor mainExecutor() {
        return MainExecutor.getInstance();
    }

    public static ScheduledExecutorService scheduledExecutor() {
        return DefaultScheduledExecutor.getInstance();
    }

    /**
     * Each call makes a new service bound to the given handler.
     */
    public static ScheduledExecutorService handlerScheduledExecutor(Handler handler) {
        return new HandlerScheduledExecutorService(handler);
    }

    /**
     * Each call returns a new wrapper, so two calls with the same executor give two separate
     * instances.
     */
    public static Executor serialExecutor(Executor executor) {
        return new SerialExecutor(executor);
    }
}
