package unnamed;

/**
 * Pooled wrapper that defers recycling while locked. A recycle during the lock only sets the flag,
 * and unlock then performs the recycle.
 */
public final class LockedResource<Z> implements CacheValue<Z>, ObjectPools.Poolable {
    public static final ObjectPool<LockedResource<?>> POOL =
            ObjectPools.newPool(
                    20,
                    new ObjectPools.Factory<LockedResource<?>>() {
                        @Override
                        public LockedResource<?> create() {
                            return new LockedResource<>();
                        }
                    });

    public final StateVerifier stateVerifier = StateVerifier.newInstance();
    public CacheValue<Z> resource;
    public boolean isRecycled;
    public boolean isLocked;

    @SuppressWarnings("unchecked")
    public static <Z> LockedResource<Z> obtain(CacheValue<Z> resource) {
        // Instances come from a pool of 20. init resets the flags, so a reused instance starts
        // locked and unrecycled.
        LockedResource<Z> result = (LockedResource<Z>) Checks.checkNotNull(POOL.acquire());
        result.init(resource);
        return result;
    }

    public LockedResource() {}

    public final void init(CacheValue<Z> resource) {
        isRecycled = false;
        isLocked = true;
        this.resource = resource;
    }

    private void release() {
        // The reference is cleared before pooling, so an idle pooled instance does not hold the
        // resource.
        this.resource = null;
        POOL.release(this);
    }

    @Override
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        isRecycled = true;
        // While locked, only the flag is set; unlock finishes the recycle.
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
        if (!isLocked) {
            // A second unlock throws.
            throw new IllegalStateException("Already unlocked");
        }
        isLocked = false;
        if (isRecycled) {
            recycle();
        }
    }
}
