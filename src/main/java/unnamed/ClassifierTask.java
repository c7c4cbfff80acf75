package unnamed;

/**
 * A unit of classification work with a priority (a lower number runs first) that can be
 * cancelled while it runs; the host hears when it is over.
 */
public abstract class ClassifierTask implements Runnable {
    public final int priority;
    public final ClassifierHost host;
    public volatile boolean cancelled;

    public ClassifierTask(int priority, ClassifierHost host) {
        this.priority = priority;
        this.host = host;
    }

    public int getPriority() {
        return priority;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Does the work, checking isCancelled() between items. */
    public abstract void process();

    @Override
    public final void run() {
        try {
            if (!cancelled) {
                process();
            }
        } finally {
            host.onComplete();
        }
    }
}
