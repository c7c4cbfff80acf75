/*
 * Holds an executor together with the task to be run on it.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorTask {
    public final Executor executor;
    public final Runnable task;

    public ExecutorTask(Executor executor, Runnable task, TaskToken token) {
        this.executor = executor;
        this.task = task;
    }
}
