package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ListenerList<T>(
    private val callbackInvoker: (T) -> Unit,
    private val invalidGetter: (() -> Boolean)? = null
) {

    private val lock = ReentrantLock()
    private val callbacks = mutableListOf<T>()

    private var invalid = false
    val isInvalid: Boolean
        get() = invalid

    fun invalidate() {
        if (invalid) return
        // Double-check isInvalid after taking the lock in case it was just invalidated.
        val oldCallbacks = lock.withLock {
            if (isInvalid) return
            invalid = true
            // Snapshot taken before clearing so each callback runs exactly once.
            callbacks.toList().also {
                callbacks.clear()
            }
        }
        // Run after releasing the lock, so a slow callback blocks no other caller.
        oldCallbacks.forEach { callback ->
            callbackInvoker(callback)
        }
    }

    fun add(callback: T) {
        // Lets an external condition invalidate the list on the next add.
        if (invalidGetter?.invoke() == true) {
            invalidate()
        }
        // Once invalid, new callbacks run immediately and are never stored.
        if (invalid) {
            callbackInvoker(callback)
            return
        }
        val success = lock.withLock {
            if (!isInvalid) {
                callbacks.add(callback)
                true
            } else false
        }
        if (!success) {
            // If the listener was invalidated in the meantime, invoke it
            // right away but don't add it
            callbackInvoker(callback)
        }
    }

    fun remove(callback: T) {
        // Has no effect after invalidation, since the list is then empty.
        lock.withLock {
            callbacks.remove(callback)
        }
    }
}
