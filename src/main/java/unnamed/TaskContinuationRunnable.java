/*
 * Runs one step of a task chain: applies the continuation's function to the finished task, then
 * follows the task that function returns. Exceptions thrown by the function go straight to the
 * continuation's completion source. A null returned task is reported as a failure. Otherwise the
 * continuation listens for success, failure and cancellation of the returned task.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

public final class TaskContinuationRunnable implements Runnable {
    public final ContinuationTask continuation;
    public final Task task;

    public TaskContinuationRunnable(ContinuationTask continuation, Task task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        Task then;
        try {
            then = (Task) ContinuationTask.getContinuation(this.continuation).then(this.task);
        } catch (RuntimeExecutionException e) {
            // Reports the original cause instead of the wrapper. If the cause is null or not an
            // Exception, the wrapper itself is reported.
            if (e.getCause() instanceof Exception) {
                ContinuationTask.getCompletionSource(this.continuation).setException((Exception) e.getCause());
                return;
            }
            ContinuationTask.getCompletionSource(this.continuation).setException(e);
            return;
        } catch (Exception e) {
            ContinuationTask.getCompletionSource(this.continuation).setException(e);
            return;
        }
        if (then == null) {
            this.continuation.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        Executor executor = ImmediateExecutors.direct;
        // The continuation is registered as all three listener kinds, so whichever way the
        // returned task ends is passed on.
        then.addOnSuccessListener(executor, this.continuation);
        then.addOnFailureListener(executor, this.continuation);
        then.addOnCanceledListener(executor, this.continuation);
    }
}
