/*
 * Links a task to a continuation step and a completion source. onSubscribe hands the task to the
 * executor wrapped in a TaskContinuationRunnable. The success, cancel and failure callbacks each
 * forward their outcome to the matching try method on completionSource. The static getters expose
 * the continuation and completion source.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContinuationTask<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, CompleteListener, FailureListener, TaskCallback {
    public final Executor executor;
    public final ContinuationFunction continuation;
    public final TaskCompletionSource2 completionSource;

    public ContinuationTask(Executor executor, ContinuationFunction continuation, TaskCompletionSource2 completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onSubscribe(Task task) {
        // The continuation runs on the given executor rather than on the thread that reports the
        // task.
        this.executor.execute(new TaskContinuationRunnable(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.completionSource.trySetResult(result);
    }

    @Override
    public final void onCanceled() {
        this.completionSource.trySetCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.completionSource.trySetException(exception);
    }


    public static ContinuationFunction getContinuation(ContinuationTask task) {
        return task.continuation;
    }

    public static TaskCompletionSource2 getCompletionSource(ContinuationTask task) {
        return task.completionSource;
    }
}
