package unnamed;

import android.annotation.SuppressLint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

/**
 * A size-limited resource cache.
 */
public class ResourceLruCache extends LruCache<Key, Resource<?>>
        implements MemoryCache {
    public MemoryCache.ResourceRemovedListener listener;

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
    public void trimMemory(int level) {
        // Clear everything on background trims, halve the cache when the UI is hidden or memory is critical.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSize(Resource<?> value) {
        return value == null ? super.getSize(null) : value.getSize();
    }

    @Override
    public void onItemEvicted(Key key, Resource<?> value) {
        if (listener != null && value != null) {
            listener.onResourceRemoved(value);
        }
    }
}
