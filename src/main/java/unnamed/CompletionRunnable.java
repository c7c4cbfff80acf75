/*
 * Delivers a finished task to the owner's listener, holding the owner's lock so the listener
 * cannot change mid-call; if no listener is set, nothing happens.
 */
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final Task task;
    public final TaskCompletionOwner owner;
    
    public CompletionRunnable(final TaskCompletionOwner owner, final Task task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public final void run() {
        synchronized (TaskCompletionOwner.getLock(this.owner)) {
            if (TaskCompletionOwner.getListener(this.owner) != null) {
                TaskCompletionOwner.getListener(this.owner).onComplete(this.task);
            }
        }
    }
}
