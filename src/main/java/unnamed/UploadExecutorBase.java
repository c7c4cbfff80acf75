/*
 * Adds a pause gate to a thread pool, shared through one lock and its condition. pauseExecution
 * sets the flag. Each worker checks it in beforeExecute before running its next task and waits
 * there while it is set. resumeExecution clears the flag and wakes every waiting worker.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool that can be paused: while paused, a worker about to start a task waits until the
 * pool is resumed. Tasks already running are not interrupted.
 */
public class UploadExecutorBase extends ThreadPoolExecutor {
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();
    /**
     * Read and written only while pauseLock is held, by beforeExecute, pauseExecution and
     * resumeExecution.
     */
    private boolean paused;

    public UploadExecutorBase(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        pauseLock.lock();
        try {
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait and lets the task run anyway; the interrupt flag is set
            // again on the worker thread so the task or the pool can still see it.
            thread.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pauseExecution() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resumeExecution() {
        pauseLock.lock();
        try {
            paused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }
}
