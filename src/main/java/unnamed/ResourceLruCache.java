package unnamed;

import android.annotation.SuppressLint;

/**
 * A size-limited resource cache.
 */
public class ResourceLruCache extends LruCache<CacheKey, CacheValue<?>>
        implements CacheEvictionListener {
    public CacheEvictionListener.EvictionCallback listener;

    /**
     * Creates the cache.
     *
     * @param size The maximum size the in memory cache can use.
     */
    public ResourceLruCache(long size) {
        super(size);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onTrimMemory(int level) {
        // Clear everything on background trims, halve the cache when the UI is hidden or memory is critical.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setListener(CacheEvictionListener.EvictionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getSize(CacheValue<?> value) {
        return value == null ? super.getSize(null) : value.getSize();
    }

    @Override
    public void onItemEvicted(CacheKey key, CacheValue<?> value) {
        if (listener != null && value != null) {
            listener.onEvicted(value);
        }
    }
}
