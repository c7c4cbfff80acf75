/*
 * Wraps a Glide Resource so a recycle request waits until the holder unlocks it. obtain takes a
 * wrapper from a thread-safe pool keeping up to 20 spares and starts it locked and not recycled. A
 * recycle while locked only records the request; unlock replays it, recycling the inner resource
 * and returning the wrapper to the pool.
 */
package unnamed;

import androidx.core.util.Pools.Pool;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

public final class LockedResource<Z> implements Resource<Z>, FactoryPools.Poolable {
    public static final Pool<LockedResource<?>> POOL =
            FactoryPools.threadSafe(
                    20,
                    new FactoryPools.Factory<LockedResource<?>>() {
                        @Override
                        public LockedResource<?> create() {
                            return new LockedResource<>();
                        }
                    });

    public final StateVerifier stateVerifier = StateVerifier.newInstance();
    public Resource<Z> resource;
    public boolean isRecycled;
    public boolean isLocked;

    @SuppressWarnings("unchecked")
    public static <Z> LockedResource<Z> obtain(Resource<Z> resource) {
        // The pool's factory creates a wrapper when none is spare, so acquire is not expected to
        // return null.
        LockedResource<Z> result = (LockedResource<Z>) Preconditions.checkNotNull(POOL.acquire());
        result.init(resource);
        return result;
    }

    public LockedResource() {}

    public final void init(Resource<Z> resource) {
        isRecycled = false;
        isLocked = true;
        this.resource = resource;
    }

    private void release() {
        // Dropping the reference first keeps a pooled wrapper from holding the inner resource.
        this.resource = null;
        POOL.release(this);
    }

    @Override
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        isRecycled = true;
        if (!isLocked) {
            resource.recycle();
            release();
        }
    }

    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }

    public synchronized void unlock() {
        stateVerifier.throwIfRecycled();
        // A second unlock throws, so each obtain allows one unlock.
        if (!isLocked) {
            throw new IllegalStateException("Already unlocked");
        }
        isLocked = false;
        if (isRecycled) {
            // With isLocked now false, this recycle call recycles the inner resource and releases
            // the wrapper.
            recycle();
        }
    }
}
