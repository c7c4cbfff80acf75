/*
 * Pools released objects through weak references, so the garbage collector can still reclaim them;
 * acquire returns the most recently released object that is still alive.
 */
package unnamed

import androidx.compose.runtime.collection.MutableVector
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class WeakPool<T>() {

    private val refs = MutableVector<Reference<T>>(16)
    /**
     * The garbage collector enqueues cleared references here, and drainQueue removes them from
     * refs.
     */
    private val queue = ReferenceQueue<T>()

    @Suppress("UNCHECKED_CAST")
    private fun drainQueue() {
        var ref: Reference<out T>?
        do {
            ref = queue.poll()
            if (ref != null) refs.remove(ref as Reference<T>)
        } while (ref != null)
    }

    fun acquire(): T? {
        drainQueue()
        // Also discards cleared references that have not been enqueued yet; returns null once the
        // pool is empty.
        while (refs.isNotEmpty()) {
            val ref = refs.removeAt(refs.size - 1)
            val item = ref.get()

            if (item != null) {
                return item
            }
        }

        return null
    }

    fun release(item: T) {
        drainQueue()
        refs.add(WeakReference(item, queue))
    }

}
