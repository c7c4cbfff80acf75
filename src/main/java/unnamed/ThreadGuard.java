package unnamed;

import java.io.Closeable;

public final class ThreadGuard implements Closeable {
    public final ThreadOwner guard;

    // Claims the owner for the current thread; the owner must not already be claimed.
    public ThreadGuard(ThreadOwner threadOwner, Token token) {
        this.guard = threadOwner;
        Checks.checkState((Thread) ThreadOwner.getThreadRef(threadOwner).getAndSet(Thread.currentThread()) == null);
    }

    @Override
    public final void close() {
        // The claim is cleared before release, so another guard can claim the owner once release
        // runs.
        ThreadOwner.getThreadRef(this.guard).set(null);
        ThreadOwner.release(this.guard);
    }
}
