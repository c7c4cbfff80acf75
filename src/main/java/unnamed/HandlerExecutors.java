/*
 * Adapts an Android Handler into a java.util.concurrent Executor, so each task passed to execute
 * is posted to the handler's message queue and runs on that handler's thread.
 */
package unnamed;

import androidx.core.util.Preconditions;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutors {
    public static class HandlerExecutor implements Executor
    {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            // A null handler fails at construction with NullPointerException rather than on the
            // first execute call.
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            // Handler.post returns false when the message queue is quitting, and that case is
            // turned into RejectedExecutionException so the task is not silently lost.
            if (!this.handler.post(Preconditions.checkNotNull(runnable))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    public static Executor newExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }
}
